/*
 * Provides a reusable title bar with a left button, a title and a right button that shows either
 * plain text or a font glyph. When the view is created, it wires the left button to send a
 * key-down and then a key-up event for key code 4 to the host activity. Hosts or subclasses then
 * set up the bar through the setters, or take the views from the getters to add their own
 * behaviour. Every setter and getter dereferences view with !!, so they may only be called between
 * onViewCreated and onDestroyView.
 */
package com.norvomex.module.base.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.norvomex.module.base.R

open class TitleBarFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_title_bar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
    }

    private fun setupListeners() {
        // Sending both the down and the up event makes the activity handle it as a full press. The
        // cast fails if the host is not an AppCompatActivity.
        view!!.findViewById<LinearLayout>(R.id.leftButton).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                (activity as AppCompatActivity).dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, 4))
                (activity as AppCompatActivity).dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, 4))
            }
        })
    }

    fun showLeftButton() {
        view!!.findViewById<LinearLayout>(R.id.leftButton).visibility = View.VISIBLE
    }

    fun showRightButton() {
        view!!.findViewById<LinearLayout>(R.id.rightButton).visibility = View.VISIBLE
    }

    /**
     * color is a color resource id that is applied only when it is above zero, so the default 0
     * keeps the layout colour. Passing null throws because of the !!.
     */
    fun setTitleLabel(titleString: String, color: Int? = 0) {
        view!!.findViewById<TextView>(R.id.titleTextView).text = titleString
        if (color!! > 0) {
            view!!.findViewById<TextView>(R.id.titleTextView).setTextColor(resources.getColor(color))
        }
    }

    /**
     * Unlike setTitleLabel, null here means keep the current value. color is a resource id and
     * size is in sp, so setRightButtonForText("Save") changes only the text.
     */
    fun setRightButtonForText(btnText: String, color: Int? = null, size: Float? = null) {
        view!!.findViewById<TextView>(R.id.rightButtonIcon).text = btnText
        if(color != null) {
            view!!.findViewById<TextView>(R.id.rightButtonIcon).setTextColor(resources.getColor(color))
        }
        if(size != null){
            view!!.findViewById<TextView>(R.id.rightButtonIcon).textSize = size
        }
    }

    /**
     * The text is expected to be a glyph that the given typeface draws as an icon. size is an Int
     * converted to sp, and null for size or color leaves that property unchanged.
     */
    fun setRightButtonIcon(fontIconText: String, typeface: Typeface, size: Int?, color: Int?) {
        view!!.findViewById<TextView>(R.id.rightButtonIcon).text = fontIconText
        view!!.findViewById<TextView>(R.id.rightButtonIcon).typeface = typeface
        if (size != null) {
            view!!.findViewById<TextView>(R.id.rightButtonIcon).textSize = size.toFloat()
        }
        if (color != null) {
            view!!.findViewById<TextView>(R.id.rightButtonIcon).setTextColor(resources.getColor(color))
        }
    }

    fun setLeftButtonIcon(iconRes: Int){
        view!!.findViewById<ImageView>(R.id.leftButtonIcon).setImageResource(iconRes)
    }

    /**
     * Callers that set their own click listener on this view replace the key-sending listener
     * installed in setupListeners.
     */
    fun getLeftButton() : LinearLayout{
        return view!!.findViewById(R.id.leftButton)
    }

    fun getRightButton() :LinearLayout{
        return view!!.findViewById(R.id.rightButton)
    }

    fun getRightButtonIcon():TextView{
        return view!!.findViewById(R.id.rightButtonIcon)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
