/*
 * Shows one tappable list row whose label, icon, side label and detail icon the host sets after
 * creation; a tap opens a configured activity. onCreateView inflates the layout and onViewCreated
 * attaches the click handler. Every setter reaches its views through view!!, so calls must come
 * between view creation and onDestroyView or they throw. Colour arguments are resource ids
 * resolved through resources.getColor.
 */
package com.norvomex.landlord.fragment

import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.norvomex.landlord.R

class ListItemFragment : Fragment() {
    private var activityClass: Class<*>? = null
    private var extraBundle: Bundle? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_list_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindItemClick()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A tap does nothing while activityClass is null; otherwise it starts that activity from the
     * host activity and copies extraBundle into the intent when one is set.
     */
    private fun bindItemClick() {
        view!!.findViewById<View>(R.id.itemBtn).setOnClickListener {
            if (this.activityClass == null) {
                return@setOnClickListener
            }
            val intent = Intent(this@ListItemFragment.activity, activityClass)
            if (extraBundle != null) {
                intent.putExtras(extraBundle)
            }
            startActivity(intent)

        }
    }

    /**
     * A null textColor keeps the colour defined in the layout.
     */
    fun setLabel(itemText: String, textColor: Int? = null) {
        view!!.findViewById<TextView>(R.id.itemLabelTextView).text = itemText
        if (textColor != null) {
            view!!.findViewById<TextView>(R.id.itemLabelTextView).setTextColor(resources.getColor(textColor))
        }
    }

    fun getItemButton(): LinearLayout {
        return view!!.findViewById(R.id.itemBtn)
    }

    /**
     * The image icon is used only when iconResId is positive and both iconFont and typeFace are
     * null, so setIcon(id, null, null, 0) shows the drawable. Any font text or typeface switches
     * to the text icon, where a color of 0 keeps the layout's colour.
     */
    fun setIcon(iconResId: Int, iconFont: String?, typeFace: Typeface?, color: Int) {
        if (iconResId > 0 && iconFont == null && typeFace == null) {
            view!!.findViewById<View>(R.id.itemIconTextView).visibility = View.GONE
            view!!.findViewById<View>(R.id.itemIconImageView).visibility = View.VISIBLE

            view!!.findViewById<ImageView>(R.id.itemIconImageView).setImageDrawable(resources.getDrawable(iconResId))
        } else {
            view!!.findViewById<View>(R.id.itemIconImageView).visibility = View.GONE
            view!!.findViewById<View>(R.id.itemIconTextView).visibility = View.VISIBLE

            view!!.findViewById<TextView>(R.id.itemIconTextView).text = iconFont
            if (typeFace != null) {
                view!!.findViewById<TextView>(R.id.itemIconTextView).typeface = typeFace
            }
            if (color > 0) {
                view!!.findViewById<TextView>(R.id.itemIconTextView).setTextColor(resources.getColor(color))
            }
        }
    }

    /**
     * Each argument applies only when set: colour above 0, size above 0 (in sp), a non-null
     * background. Empty text leaves the side label's text and visibility as the layout has them.
     */
    fun setAttachLabel(labelText: String, textColor: Int, textSize: Float, background: Drawable?) {
        if (textColor > 0) {
            view!!.findViewById<TextView>(R.id.attachLabelTextView).setTextColor(resources.getColor(textColor))
        }
        if (textSize > 0) {
            view!!.findViewById<TextView>(R.id.attachLabelTextView).textSize = textSize
        }
        if (!TextUtils.isEmpty(labelText)) {
            view!!.findViewById<TextView>(R.id.attachLabelTextView).text = labelText
            view!!.findViewById<TextView>(R.id.attachLabelTextView).visibility = View.VISIBLE
        }
        if (background != null) {
            view!!.findViewById<TextView>(R.id.attachLabelTextView).background = background
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space, so the row does not shift.
     */
    fun hideDetailIcon() {
        view!!.findViewById<View>(R.id.itemDetailIcon).visibility = View.INVISIBLE
    }
}
