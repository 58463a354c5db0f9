/*
 * Lets the user choose which stay-length discounts (2, 3, 5, 7, 15 or 30 days) are active, edit
 * each rate, and return the chosen ones to the caller as a parcelable list. The activity owns one
 * fixed list of ConstantDiscount objects. Intent extras mark entries as selected, the adapter
 * shows only the selected entries and writes typed text into editValue, and the save button copies
 * editValue into value. Adding goes through DiscountDaysDialog, which is offered the unselected
 * entries; removal goes through a swipe menu and a confirm dialog. Both rebuild the adapter list
 * from the shared list, and rates are kept as integers in tenths, so 85 is shown as 8.5.
 */
package com.norvomex.landlord.ui.house

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.norvomex.landlord.R
import com.norvomex.landlord.ui.dialog.DiscountDaysDialog
import com.norvomex.landlord.ui.input.DecimalInputFilter
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.model.ConstantDiscount
import com.norvomex.module.base.view.ConfirmDialogFragment

class ConstantDiscountEditActivity : BaseActivity() {

    companion object {
        @SuppressWarnings("unused")
        private val LOG_TAG = "ConstantDiscountEditActivity"
        /**
         * Intent extra keys: EXTRA_LIST is read on entry and EXTRA_SELECT_LIST carries the result;
         * callers reach them through the two getters below.
         */
        private val EXTRA_LIST = "constant_discount_list"
        private val EXTRA_SELECT_LIST = "constant_discount_select_list"

        val listExtraKey: String
            get() = EXTRA_LIST
        val selectListExtraKey: String
            get() = EXTRA_SELECT_LIST
    }

    private var titleBarFragment: TitleBarFragment? = null
    /**
     * Fixed set of six entries. Every other part of the screen finds entries by days here, so
     * incoming objects are never added to it.
     */
    val discounts = arrayListOf<ConstantDiscount>()

    /**
     * Runs before onCreate, so findDiscountByDays can already match the incoming extras.
     */
    init {
        discounts.add(ConstantDiscount(2))
        discounts.add(ConstantDiscount(3))
        discounts.add(ConstantDiscount(5))
        discounts.add(ConstantDiscount(7))
        discounts.add(ConstantDiscount(15))
        discounts.add(ConstantDiscount(30))
    }

    lateinit var constantDiscountAdapter: ConstantDiscountAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_constant_discount_editor)
        // Incoming entries with null days, or with days outside the six, are skipped. value is
        // copied into both value and editValue, so saving without typing keeps the old rate.
        if (intent.hasExtra(EXTRA_LIST)) {
            val list = intent.getParcelableArrayListExtra<ConstantDiscount>(EXTRA_LIST)
            if (list != null && list.size > 0) {
                for (discount in list) {
                    discount.days?.let {
                        findDiscountByDays(it)?.let {
                            it.value = discount.value
                            it.isSelect = true
                            it.editValue = discount.value
                        }
                    }
                }
            }
        }
        // When the caller selected nothing, 3, 7 and 30 days are enabled at 99, 89 and 79 tenths
        // (9.9, 8.9, 7.9). editValue stays null here and is filled only through the row's text
        // watcher.
        if (!discounts.any {
                    it.isSelect
                }) {
            findDiscountByDays(3)?.let {
                it.isSelect = true
                it.value = 99
            }
            findDiscountByDays(7)?.let {
                it.isSelect = true
                it.value = 89
            }
            findDiscountByDays(30)?.let {
                it.isSelect = true
                it.value = 79
            }
        }
        initTitleBar()
        // Shown on every creation, including after recreation.
        showToast("已启用连住优惠")
    }

    private fun initTitleBar() {
        // The cast assumes the layout holds a TitleBarFragment under R.id.titleBar.
        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as
                TitleBarFragment
        titleBarFragment!!.showLeftButton()
        titleBarFragment?.showRightButton()
        val title = this@ConstantDiscountEditActivity.resources
                .getString(R.string.title_constant_discount)
        titleBarFragment!!.setTitleLabel(title)

        // Back button: returns RESULT_OK with selected entries whose committed value is above 0.
        // It reads value, not editValue, so unsaved typing is dropped.
        titleBarFragment?.getLeftButton()?.setOnClickListener {
            val intent = Intent()
            val selectDiscounts = discounts
                    .filter {
                        it.isSelect && (it.value ?: 0) > 0
                    }
            intent.putParcelableArrayListExtra(selectListExtraKey, ArrayList(selectDiscounts))
            setResult(RESULT_OK, intent)
            hideKeyboard(it)
            finish()
        }
        showEditLayout()
        // The adapter gets a filtered snapshot, so later isSelect changes appear only after
        // refreshSelectedDiscounts.
        constantDiscountAdapter = ConstantDiscountAdapter(discounts.filter { it.isSelect })
        val discountRecyclerView = findViewById<RecyclerView>(R.id.constantDiscountRecylerView)
        discountRecyclerView.adapter = constantDiscountAdapter
        val manager = LinearLayoutManager(this, LinearLayout.VERTICAL, false)
        discountRecyclerView.layoutManager = manager
        findViewById<LinearLayout>(R.id.eidtLinearLayout).setOnClickListener {
            // The days dialog opens only while at least one length is still unselected, and is
            // given just those.
            if (discounts.count { item -> !item.isSelect } > 0) {
                val dialog = DiscountDaysDialog.newInstance(ArrayList(discounts.filter { !it.isSelect }))
                dialog.listener = (object : DiscountDaysDialog.OnDiscountSelectedListener {
                    override fun onDiscountSelected(constantDiscount: ConstantDiscount) {
                        // The picked object is matched back by days into the activity's own list,
                        // so changes land on the shared entries even if the dialog hands back a
                        // copy. value is then cleared so the new row starts empty.
                        constantDiscount.days!!.let {
                            findDiscountByDays(it)?.let {
                                it.isSelect = true
                            }
                        }
                        constantDiscount.days!!.let {
                            findDiscountByDays(it)?.let {
                                it.value = null
                            }
                        }
                        // Once all six lengths are selected, the add entry is hidden; deleting a
                        // row shows it again.
                        if (discounts.count { !it.isSelect } == 0) {
                            findViewById<TextView>(R.id.addConstantDiscountTextView).visibility = View.GONE
                        }
                        refreshSelectedDiscounts()
                    }
                })
                dialog.show(supportFragmentManager, DiscountDaysDialog.TAG)
            }
        }

        // Save: when valid, commits editValue to value for selected entries, clears isEdit on all
        // of them, and greys out and disables the right title button. The result is set but the
        // activity stays open. Unlike the back button, it returns every selected entry without
        // checking value.
        findViewById<Button>(R.id.saveButton).setOnClickListener {
            if (isValid()) {
                discounts.forEach {
                    it.isEdit = false
                    if (it.isSelect) {
                        it.value = it.editValue
                    }
                }
                constantDiscountAdapter.notifyDataSetChanged()
                titleBarFragment?.getRightButton()?.isEnabled = false
                titleBarFragment?.getRightButtonIcon()?.setTextColor(resources.getColor(R.color.gray_xa9))
                val intent = Intent()
                val selectDiscounts = discounts
                        .filter {
                            it.isSelect
                        }
                intent.putParcelableArrayListExtra(selectListExtraKey, ArrayList(selectDiscounts))
                setResult(RESULT_OK, intent)
                hideKeyboard(it)
                showToast("新的连住优惠已启⽤")
            } else {
                Toast.makeText(this@ConstantDiscountEditActivity, "折扣必须大于0.1", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Returns false if any selected entry has a null editValue or one under 1 tenth. Typing 0.05
     * gives 0.5, which truncates to 0 and fails. Unselected entries are ignored, and an empty
     * selection passes.
     */
    fun isValid(): Boolean {
        discounts.forEach {
            if (it.isSelect) {
                if (it.editValue == null || it.editValue!! < 1) {
                    return false
                }
            }
        }
        return true
    }

    private fun showEditLayout() {
        findViewById<LinearLayout>(R.id.eidtLinearLayout).visibility = View.VISIBLE
    }

    /**
     * Replaces the adapter's list instead of mutating it, because the list given at construction
     * was a filtered copy.
     */
    private fun refreshSelectedDiscounts() {
        constantDiscountAdapter.items = discounts.filter { it.isSelect }
        constantDiscountAdapter.notifyDataSetChanged()
    }

    /**
     * Returns null when days is not one of the six lengths.
     */
    fun findDiscountByDays(days: Int): ConstantDiscount? = discounts.firstOrNull { it.days == days }


    /**
     * Binds one editable row per selected discount. Edits are written straight onto the shared
     * ConstantDiscount objects, so the activity sees them without a callback.
     */
    public inner class ConstantDiscountAdapter(dataList: List<ConstantDiscount>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var items: List<ConstantDiscount> = dataList

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The RecyclerView is passed as parent only for layout parameters; attachToRoot is
            // false, so the RecyclerView adds the view itself.
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_constant_discount_editor_item, findViewById(R.id.constantDiscountRecylerView), false)
            val viewHolder = ConstantDiscountViewHolder(view)
            return viewHolder
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            //根据item类型，绑定ViewHolder
            val item = items[position]
            when (viewHolder) {
                is ConstantDiscountViewHolder -> {
                    viewHolder.daysTextView.text = String.format("连住%d天优惠", item.days)
                    // The last row's keyboard action is Done and the others are Next, so the IME
                    // moves down the list.
                    if (position != itemCount - 1) {
                        viewHolder.valueEditText.imeOptions = EditorInfo.IME_ACTION_NEXT
                    } else {
                        viewHolder.valueEditText.imeOptions = EditorInfo.IME_ACTION_DONE
                    }
                    viewHolder.valueEditText.apply {
                        // This first text shows "0" for a null value. The setText after the
                        // filters replaces it, so a null value ends up empty.
                        setText(item.value?.let {
                            (it / 10.0f).toString()
                        } ?: "0")
                        onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                            if (hasFocus && v is EditText) {
                                // Moves the cursor to the end of the existing text when the field
                                // gains focus.
                                v.text.also { v.setSelection(it.length) }
                            }
                        }
                        addTextChangedListener(object : TextWatcher {
                            override fun afterTextChanged(s: Editable?) {
                            }

                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                            }

                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                                // Looks the item up by adapterPosition at the moment of typing,
                                // because this holder may be rebound to another row later.
                                val currentDiscount = items[viewHolder.adapterPosition]
                                val value = s?.toString()?.toFloatOrNull()
                                if (value == null) {
                                    currentDiscount.editValue = null
                                } else {
                                    // 折扣以十分之一为单位保存
                                    currentDiscount.editValue = (value * 10).toInt()
                                }
                            }
                        })
                        // The filters are set after the first setText, so they limit later input.
                        // LengthFilter caps the field at three characters, for example "9.9".
                        filters = arrayOf(DecimalInputFilter(0.0, 9.9), InputFilter.LengthFilter(3))
                        // The watcher is already attached, so this setText fires onTextChanged and
                        // sets editValue from the shown text. A default value therefore becomes an
                        // editValue without any typing.
                        item.value?.let {
                            setText((it / 10.0f).toString())
                        } ?: setText("")
                    }

                    // Opens a confirm dialog naming the row's days; closing the swipe menu happens
                    // on both callbacks.
                    viewHolder.deleteImageView.setOnClickListener {
                        val dialog = ConfirmDialogFragment()
                        dialog.setContent(String.format("确认删除：连住%d天优惠？", item.days), false,
                                object : ConfirmDialogFragment.OnConfirmListener {
                                    override fun onConfirm() {
                                        // onConfirm only closes the menu and leaves the discount
                                        // selected.
                                        viewHolder.swipeMenuLayout.smoothClose()
                                    }

                                    // On this callback the entry is deselected and cleared, the
                                    // add entry is shown again, and the list is rebuilt.
                                    override fun onCancel() {
                                        viewHolder.swipeMenuLayout.smoothClose()
                                        item.isSelect = false
                                        item.value = null
                                        findViewById<TextView>(R.id.addConstantDiscountTextView).visibility = View.VISIBLE
                                        refreshSelectedDiscounts()
                                        dialog.dismiss()
                                    }
                                })
                        dialog.show(supportFragmentManager, "MyConfirmDialog")
                    }
                }
            }
        }

        /**
         * Counts the filtered snapshot, not the full list of six.
         */
        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Holds the views of one row; the lookups cast directly, so the row layout must contain
         * each id with the matching type.
         */
        inner class ConstantDiscountViewHolder : RecyclerView.ViewHolder {
            val valueEditText: EditText
            val descriptionTextView: TextView
            val daysTextView: TextView
            val deleteImageView: ImageView
            val swipeMenuLayout: SwipeMenuLayout

            constructor(itemView: View) : super(itemView) {
                daysTextView = itemView.findViewById<View>(R.id.showDaysTextView) as TextView
                descriptionTextView = itemView.findViewById<View>(R.id.showTextView) as TextView
                valueEditText = itemView.findViewById<View>(R.id.valueEditText) as EditText
                deleteImageView = itemView.findViewById<View>(R.id.deleteImageView) as ImageView
                swipeMenuLayout = itemView.findViewById<View>(R.id.swipLayout) as SwipeMenuLayout
            }
        }

    }

    // 触摸点不在当前获得焦点的输入框内时返回 true
    private fun isTouchInsideEditText(v: View?, event: MotionEvent): Boolean {
        // Returns true only when v is an EditText and the touch falls outside its window bounds.
        // Bounds are strict, so a touch exactly on an edge counts as outside. For example, with
        // left 100 and width 200, x 150 lies inside and gives false.
        if (v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val right = left + v.width
            val bottom = top + v.height
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return false
    }

    /**
     * On ACTION_DOWN, hides the keyboard when the touch lands outside the focused field, then
     * dispatches normally through super.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isTouchInsideEditText(v, event)) {
                hideKeyboard(v)
            }
            return super.dispatchTouchEvent(event)
        }
        // Other actions go straight to the window and then to onTouchEvent, skipping the super
        // call.
        return window.superDispatchTouchEvent(event) || onTouchEvent(event)
    }


}
