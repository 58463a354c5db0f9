/*
 * Shows an empty-state panel made of an icon and a hint text inside a container that starts
 * hidden. Once its view exists, it hides the container and puts in the default hint. The host then
 * drives it through setHint, setWarnImage, showLayout, hideLayout and setIconClickListener. Except
 * for setIconClickListener, those calls use safe calls on view, so before onViewCreated or after
 * the view is destroyed they do nothing.
 */
package com.norvomex.module.base.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.norvomex.module.base.R

class NoFoundFragment : Fragment() {

    /**
     * Default hint, shown until setHint replaces it.
     */
    private val notFoundText = "未找到任何数据"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_no_found, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initHint()
    }

    private fun initHint() {
        // The panel stays hidden until the host calls showLayout.
        view!!.findViewById<LinearLayout>(R.id.noFoundLinearLayout).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.hintTextView).text = notFoundText
    }

    /**
     * textColor is a color resource id and textSize is in sp. Each is applied only when it is
     * above zero, so null or the default 0 keeps what the layout sets; setHint("x") changes only
     * the text.
     */
    fun setHint(hintText: String, textColor: Int? = 0, textSize: Float? = 0F) {
        view?.findViewById<TextView>(R.id.hintTextView)?.text = hintText
        if (textColor != null && textColor > 0) {
            view?.findViewById<TextView>(R.id.hintTextView)?.setTextColor(resources.getColor(textColor))
        }
        if (textSize != null && textSize > 0) {
            view?.findViewById<TextView>(R.id.hintTextView)?.setTextSize(textSize)
            // Consume clicks on the hint text without doing anything
            view?.findViewById<TextView>(R.id.hintTextView)?.setOnClickListener { }
        }
    }

    fun setWarnImage() {
        view?.findViewById<ImageView>(R.id.hintImageView)?.setImageResource(R.drawable.warn)
    }

    fun showLayout() {
        view?.findViewById<LinearLayout>(R.id.noFoundLinearLayout)?.visibility = View.VISIBLE
    }

    fun hideLayout() {
        view?.findViewById<LinearLayout>(R.id.noFoundLinearLayout)?.visibility = View.GONE
    }

    fun setIconClickListener(listener: View.OnClickListener?) {
        // A null listener leaves any listener that is already on the icon in place.
        if(listener != null) {
            view?.findViewById<ImageView>(R.id.hintImageView)!!.setOnClickListener(listener)
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
