/*
 * Shows an empty-result panel whose hint text, colour, size, icon and click handling the host can
 * change after the view exists. The panel starts hidden with a default hint set in onViewCreated,
 * and the host shows or hides it with showNoFoundLayout and hideNoFoundLayout. Most public methods
 * use safe calls on view and do nothing once the view is gone.
 */
package com.norvomex.landlord.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.norvomex.landlord.R

class NoFoundFragment: Fragment() {

    /**
     * Default hint placed in the hint text view when the view is first built.
     */
    private val noDataText = "未找到任何数据"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_no_found, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // view is non-null only after onCreateView returns, which setupViews relies on.
        setupViews()
    }


    private fun setupViews(){

        // 隐藏默认的无任何数据提示
        view!!.findViewById<LinearLayout>(R.id.noFoundLinearLayout).visibility = View.GONE

        // 显示默认的无任何数据提示
        view!!.findViewById<TextView>(R.id.hintTextView).text = noDataText
    }


    /**
     * Show hint information
     *
     * @param hintText: hint text string.
     * @param textColor textview hint color.
     * @param textSize text size.
     */
    fun showHint(hintText: String, textColor: Int? = 0, textSize: Float? = 0f) {

        // 设置提示文字
        view?.findViewById<TextView>(R.id.hintTextView)?.text = hintText

        // 自定义提示文字颜色
        textColor?.let {
            // A positive value is treated as a colour resource id; the default 0 keeps the current
            // colour.
            if (it > 0){
                view?.findViewById<TextView>(R.id.hintTextView)?.setTextColor(resources.getColor(it))
            }
        }

        textSize?.let {
            // The default 0 keeps the current size; a positive value is applied in scaled pixels.
            if (it > 0f){

                view?.findViewById<TextView>(R.id.hintTextView)?.textSize = it
                // Setting a listener also marks the text view clickable, so taps on it go to the
                // empty listener.
                view?.findViewById<TextView>(R.id.hintTextView)?.setOnClickListener(NoOpClickListener)
            }
        }
    }


    /**
     * Show warn icon to replace general icon.
     */
    fun showWarnIcon(){

        // Nothing in this class restores the original icon afterwards.
        view?.findViewById<ImageView>(R.id.hintImageView)?.setImageResource(R.drawable.warn)
    }


    /**
     * Show no found layout.
     */
    fun showNoFoundLayout(){

        view?.findViewById<LinearLayout>(R.id.noFoundLinearLayout)?.visibility = View.VISIBLE
    }


    /**
     * Hide no found layout.
     */
    fun hideNoFoundLayout(){

        view?.findViewById<LinearLayout>(R.id.noFoundLinearLayout)?.visibility = View.GONE
    }


    /**
     * Set click listener on the hint image.
     */
    fun setHintImageClickListener(onClickListener: View.OnClickListener?){

        // A null listener is ignored, so an earlier listener stays attached; a non-null one
        // requires the view to exist.
        onClickListener?.let {
            view!!.findViewById<ImageView>(R.id.hintImageView).setOnClickListener(it)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Singleton listener shared by every instance; its onClick does nothing.
     */
    private object NoOpClickListener: View.OnClickListener{

        override fun onClick(v: View?) {

        }
    }
}
