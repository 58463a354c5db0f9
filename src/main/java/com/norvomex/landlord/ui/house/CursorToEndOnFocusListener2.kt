/*
 * Places the caret after the last character of an EditText as soon as it receives focus.
 */
package com.norvomex.landlord.ui.house

import android.view.View
import android.widget.EditText

val cursorToEndOnFocusListener2 = object : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if(hasFocus && v is EditText){
            v.setSelection(v.text.length)
        }
    }

}
