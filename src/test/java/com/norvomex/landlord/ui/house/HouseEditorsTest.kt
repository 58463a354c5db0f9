/*
 * Robolectric tests of three house editors, each started with an intent built the way its caller
 * builds it: the long-stay discount list, the period discount and the map location picker. `open`
 * sets the activity up with the extras each test adds. `laidOut` gives views a size so rows and
 * wheels exist, and `drag` sends a bare down/up gesture. `dialog` waits for a DialogFragment by
 * tag, and `result` reads the intent each editor hands back. Discounts travel as tenths of the 折
 * shown, so 85 is shown as 8.5.
 */
package com.norvomex.landlord.ui.house

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.support.v4.app.DialogFragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.norvomex.landlord.R
import com.norvomex.module.base.model.ConstantDiscount
import com.norvomex.module.base.model.District
import com.norvomex.module.base.model.House
import com.norvomex.module.base.model.PeriodDiscount
import com.norvomex.test.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class HouseEditorsTest {

    @get:Rule
    val host = Host()

    /**
     * The lambda with receiver lets each test add its own extras before the activity is created,
     * started and resumed.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent.() -> Unit = {}): T =
            Robolectric.buildActivity(type, Intent(host.app, type).apply(intent)).setup().get()

    /**
     * A RecyclerView creates its child rows only once it is laid out. The view is returned so the
     * call can be chained.
     */
    private fun View.laidOut(): View = apply {
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 800)
    }

    /**
     * Only a down at (200, 200) and an up moved by dx and dy are sent, at the same instant and
     * with no moves between them.
     */
    private fun drag(view: View, dx: Float, dy: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 200f, 200f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 200 + dx, 200 + dy, 0))
    }

    private fun dialog(activity: AppCompatActivity, tag: String): View {
        // DialogFragment.show commits a transaction that runs later, so the fragment is awaited
        // before its view is read.
        host.await { activity.supportFragmentManager.findFragmentByTag(tag) != null }
        return (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).view!!
    }

    private fun result(activity: Activity): Intent = shadowOf(activity).resultIntent

    @Test
    fun longStayDiscountsAreCheckedSavedAndDeleted() {
        // opened as the discounts step does, with the house's list
        val activity = open(ConstantDiscountEditActivity::class.java) {
            // 90 and 80 are tenths of 折, so the first row shows "9.0".
            putParcelableArrayListExtra(ConstantDiscountEditActivity.listExtraKey, arrayListOf(ConstantDiscount(7, 90), ConstantDiscount(30, 80)))
        }
        val rows = activity.findViewById<RecyclerView>(R.id.constantDiscountRecylerView)
        fun row(i: Int) = rows.laidOut().let { rows.getChildAt(i) }
        assertEquals("连住7天优惠", row(0).findViewById<TextView>(R.id.showDaysTextView).text)
        assertEquals("9.0", row(0).findViewById<EditText>(R.id.valueEditText).text.toString())

        row(0).findViewById<EditText>(R.id.valueEditText).setText("0")
        activity.findViewById<View>(R.id.saveButton).performClick()
        // Zero is refused with a toast, and nothing is returned.
        assertEquals("折扣必须大于0.1", ShadowToast.getTextOfLatestToast())
        row(0).findViewById<EditText>(R.id.valueEditText).setText("8.5")
        activity.findViewById<View>(R.id.saveButton).performClick()
        host.await { ShadowToast.getTextOfLatestToast() == "新的连住优惠已启⽤" }
        val saved = result(activity).getParcelableArrayListExtra<ConstantDiscount>(ConstantDiscountEditActivity.selectListExtraKey)!!
        // "8.5" is stored as 85; the 30-day row keeps 80.
        assertEquals(listOf(7 to 85, 30 to 80), saved.map { it.days to it.value })

        row(1).findViewById<View>(R.id.deleteImageView).performClick()
        // Deleting a row takes effect only after the confirm dialog's button is pressed.
        dialog(activity, "MyConfirmDialog").findViewById<View>(R.id.confirmButton).performClick()
        assertEquals(1, rows.adapter!!.itemCount)
        activity.findViewById<View>(R.id.leftButton).performClick()
        // The back button also returns the current list, here only the 7-day row, and finishes the
        // activity.
        assertEquals(listOf(7), result(activity).getParcelableArrayListExtra<ConstantDiscount>(ConstantDiscountEditActivity.selectListExtraKey)!!.map { it.days })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun periodDiscountNeedsFutureTimesInOrderAndAValue() {
        val activity = open(PeriodDiscountEditActivity::class.java)
        // The add button shows the editor for a new period discount.
        activity.findViewById<View>(R.id.addButton).performClick()
        /** Picks the date some years before or after the one the picker starts at, and confirms. */
        fun pick(row: Int, yearsAhead: Int) {
            activity.findViewById<View>(row).performClick()
            val picker = dialog(activity, "DateChooseDialog")
            val years = picker.findViewById<WheelPicker>(R.id.yearWheelView)
            // One year is taken as a fifth of the wheel's measured height; a negative `yearsAhead`
            // drags downward, towards earlier years.
            if (yearsAhead != 0) drag(years, 0f, -yearsAhead * years.laidOut().measuredHeight / 5f)
            picker.findViewById<View>(R.id.completedDateSelectedButton).performClick()
            host.await { activity.supportFragmentManager.findFragmentByTag("DateChooseDialog") == null }
        }
        pick(R.id.startTimeLinearLayout, -1)
        // A past start time is refused, and the start text stays at its placeholder.
        host.await { ShadowToast.getTextOfLatestToast() == "限时折扣优惠时间不能为已过期时间" }
        assertEquals("请选择>", activity.findViewById<TextView>(R.id.startTimeTextView).text)
        pick(R.id.startTimeLinearLayout, 1)
        pick(R.id.endTimeLinearLayout, 1)
        val start = activity.findViewById<TextView>(R.id.startTimeTextView).text.toString()
        assertTrue(start.startsWith("${LocalDate.now().year + 1}-"))
        activity.findViewById<View>(R.id.saveEditButton).performClick()
        // With the end picked the same way as the start, saving is refused for the order of the
        // times.
        assertEquals("下单开始时间必须早于下单结束时间", ShadowToast.getTextOfLatestToast())
        pick(R.id.endTimeLinearLayout, 1)
        activity.findViewById<View>(R.id.saveEditButton).performClick()
        // Picking the end again gets past the order check, so only the missing discount is
        // refused.
        assertEquals("折扣必须大于0.1", ShadowToast.getTextOfLatestToast())

        activity.findViewById<EditText>(R.id.discountEditText).setText("8.5")
        activity.findViewById<View>(R.id.saveEditButton).performClick()
        val saved = result(activity).getParcelableExtra<PeriodDiscount>(PeriodDiscountEditActivity.periodDiscountKey)!!
        // The result carries the discount with the same start text and value 85, and a delete flag
        // of false.
        assertEquals(listOf<Any?>(start, 85, false), listOf(saved.bookStart, saved.value, result(activity).getBooleanExtra(PeriodDiscountEditActivity.deletePeriodDiscountKey, true)))
        // After saving, the editor is hidden and a summary is shown instead.
        assertNotEquals(View.VISIBLE, activity.findViewById<View>(R.id.editLinearLayout).visibility)
        assertEquals("折扣：8.5折", activity.findViewById<TextView>(R.id.periodDiscountTextView).text)

        activity.findViewById<View>(R.id.deleteButton).performClick()
        dialog(activity, "MyConfirmDialog").findViewById<View>(R.id.confirmButton).performClick()
        // Confirmed deletion returns the delete flag and no discount, and the add button shows
        // again.
        assertTrue(result(activity).getBooleanExtra(PeriodDiscountEditActivity.deletePeriodDiscountKey, false))
        assertFalse(result(activity).hasExtra(PeriodDiscountEditActivity.periodDiscountKey))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.addButton).visibility)
    }

    @Test
    fun pickTheHousesLocationOnTheMap() {
        // opened as the location step does when its map is tapped, with the house being edited
        val house = House(street = "北山街", estate = "葛岭小区", building = "3幢", latitude = 30.259, longitude = 120.141).apply {
            // Each district part is a code and a name joined by "|".
            area = District("330000|浙江省", "330100|杭州市", "330106|西湖区")
        }
        val activity = open(LocationMapActivity::class.java) { putExtra("house", house) }
        // The address shows city, district, street, estate and building; the province name is not
        // shown.
        assertEquals("杭州市西湖区北山街葛岭小区3幢", activity.findViewById<TextView>(R.id.addressTextView).text)
        val mapView = activity.findViewById<MapView>(R.id.mapView)
        assertEquals(listOf(LatLng(30.259, 120.141)), mapView.map.mapScreenMarkers.map { it.position })

        // the user drags the map to put the pin on the house, then confirms
        drag(mapView, -100f, 40f)
        val picked = mapView.map.cameraPosition.target
        // Dragging left and down moves the map's centre east and north, so both coordinates grow.
        assertTrue(picked.longitude > 120.141 && picked.latitude > 30.259)
        // The single marker follows the camera target.
        assertEquals(listOf(picked), mapView.map.mapScreenMarkers.map { it.position })
        activity.findViewById<View>(R.id.saveButton).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The picked point is returned as "location" with RESULT_OK.
        assertEquals(picked, result(activity).getParcelableExtra<LatLng>("location"))
    }
}
