/*
 * Shows a dialog at the bottom of the screen with four wheel pickers that edit a Layout's bedroom,
 * living room, kitchen and bathroom counts. onCreateView first loads the starting Layout, from the
 * fragment arguments set by newInstance or a fixed default. It then sets each wheel's position
 * from that Layout, and each wheel's listener writes the parsed count back into the same object.
 * Submit hands the edited object to layoutListener and then dismisses, while close only dismisses.
 */
package com.norvomex.landlord.ui.house

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.norvomex.landlord.R
import com.norvomex.module.base.model.Layout
import java.util.ArrayList

class LayoutChooseDialog: DialogFragment(){

    /**
     * Assigned in onAttach; because it is lateinit, reading it before the fragment is attached
     * throws.
     */
    lateinit var hostActivity: Activity
    /**
     * Optional; when it is null, the submit button just dismisses the dialog.
     */
    var layoutListener: OnLayoutSelectedListener? = null
    /**
     * Set by loadLayout; every wheel listener mutates this one instance rather than creating a new
     * Layout.
     */
    private lateinit var selectLayout: Layout
    private var label = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.dialog_layout_choose_picker, container, false)

        // Must run before the setSelectedItemPosition calls below, because they read selectLayout.
        loadLayout()

        val titleView = rootView.findViewById(R.id.titleTextView) as TextView
        titleView.setText("请选择您的户型")

        rootView.findViewById<WheelPicker>(R.id.shiWheelView).setData(bedroomOptions)
        // Bedroom options start at 1, so a count of 3 maps to wheel position 2.
        rootView.findViewById<WheelPicker>(R.id.shiWheelView).setSelectedItemPosition(selectLayout.bedrooms!! - 1)
        rootView.findViewById<WheelPicker>(R.id.shiWheelView).setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener{
            override fun onItemSelected(picker: WheelPicker?, data: Any?, position: Int) {
                // Every bedroom option is one digit followed by a one-character suffix, so the
                // first character is the count; the option built from 4 parses back to 4.
                selectLayout.bedrooms = data.toString().substring(0,1).toInt()
            }
        })

        rootView.findViewById<WheelPicker>(R.id.tingWheelView).setData(livingroomOptions)
        // Living room options start at 0, so the count itself is the position; kitchens below
        // follow the same rule.
        rootView.findViewById<WheelPicker>(R.id.tingWheelView).setSelectedItemPosition(selectLayout.livingrooms!!)
        rootView.findViewById<WheelPicker>(R.id.tingWheelView).setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener{
            override fun onItemSelected(picker: WheelPicker?, data: Any?, position: Int) {
                selectLayout.livingrooms = data.toString().substring(0,1).toInt()
            }
        })

        rootView.findViewById<WheelPicker>(R.id.chuWheelView).setData(kitchenOptions)
        rootView.findViewById<WheelPicker>(R.id.chuWheelView).setSelectedItemPosition(selectLayout.kitchens!!)
        rootView.findViewById<WheelPicker>(R.id.chuWheelView).setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener{
            override fun onItemSelected(picker: WheelPicker?, data: Any?, position: Int) {
                selectLayout.kitchens = data.toString().substring(0,1).toInt()
            }
        })

        rootView.findViewById<WheelPicker>(R.id.weiWheelView).setData(bathroomOptions)
        // Bathroom options start at 1, so a count of 2 maps to wheel position 1.
        rootView.findViewById<WheelPicker>(R.id.weiWheelView).setSelectedItemPosition(selectLayout.bathrooms!! - 1)
        rootView.findViewById<WheelPicker>(R.id.weiWheelView).setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener{
            override fun onItemSelected(picker: WheelPicker?, data: Any?, position: Int) {
                // Values can have two digits, so only the trailing unit is dropped
                selectLayout.bathrooms = data.toString().dropLast(1).toInt()
            }
        })

        val btnSubmit= rootView.findViewById(R.id.completedCitySelectedButton) as Button
        // The listener receives the edited selectLayout before dismiss() runs.
        btnSubmit.setOnClickListener({
            layoutListener?.onLayoutSelected(selectLayout)
            dismiss() })

        (rootView.findViewById(R.id.closeCityPickerButton) as Button).setOnClickListener{dismiss()}

        return rootView

    }

    override fun onActivityCreated(bundle: Bundle?) {
        val window = dialog.window
        // requestFeature has to run before super.onActivityCreated, where DialogFragment sets the
        // dialog's content view; requesting a window feature after that throws.
        window.requestFeature(Window.FEATURE_NO_TITLE)

        super.onActivityCreated(bundle)
        // The transparent background, full width, content height and bottom gravity together
        // anchor the panel to the screen's lower edge.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.attributes.gravity= Gravity.BOTTOM

    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.hostActivity = activity
    }

    interface OnLayoutSelectedListener {

        fun onLayoutSelected(layout: Layout)

    }

    fun loadLayout(){
        // If the arguments hold a Layout passed through newInstance, that one is used; otherwise a
        // fixed default is built.
        if(arguments != null && arguments!!.containsKey(LayoutChooseDialog.INTENT_DATA_LAYOUT))
            selectLayout = arguments!!.getParcelable<Layout>(LayoutChooseDialog.INTENT_DATA_LAYOUT)
        else
            selectLayout = Layout(0,1,0,1)
    }

    companion object LayoutChooseDialogFactory {

        /**
         * Arguments are set only for a non-null layout, which is what triggers the default in
         * loadLayout.
         */
        fun newInstance(layout: Layout?): LayoutChooseDialog {
            return LayoutChooseDialog().apply {
                if(layout != null) {
                    val bundle = Bundle()
                    bundle.putParcelable(LayoutChooseDialog.INTENT_DATA_LAYOUT, layout)
                    arguments = bundle
                }
            }
        }

        val layoutTag: String
            get() =  LayoutChooseDialog.TAG


        private val TAG = "LayoutChooseDialog"

        val intentDataKey: String
            get() =  LayoutChooseDialog.INTENT_DATA_LAYOUT

        private val INTENT_DATA_LAYOUT = "selector_data_list"
    }

    /**
     * These instance properties are filled at construction, before onCreateView gives them to the
     * wheels; each list's starting number decides the offset used with setSelectedItemPosition.
     */
    private val bedroomOptions: ArrayList<String> =
            (1..7).mapTo(ArrayList<String>()) {"${it.toString()}室"}

    private val livingroomOptions: ArrayList<String> =
            (0..6).mapTo(ArrayList<String>()) { "${it.toString()}厅" }

    private val kitchenOptions: ArrayList<String> =
            (0..6).mapTo(ArrayList<String>()) {"${it.toString()}厨"}

    private val bathroomOptions: ArrayList<String> =
            (1..10).mapTo(ArrayList<String>()) {"${it.toString()}卫"}

}
