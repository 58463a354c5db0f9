/*
 * Stand-in for AddSubUtils (com.jmf.addsubutils, not served by any registry), with the members our
 * house wizard calls: a number between a minus and a plus button that the user can also type; each
 * change of the number is told to the listener. The minus button stops at 1.
 */
package com.jmf.addsubutils;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class AddSubUtils extends LinearLayout {

    public interface OnChangeValueListener {
        void onChangeValue(int value, int position);
    }

    private final EditText numberText;
    private OnChangeValueListener listener;

    public AddSubUtils(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        Button minus = new Button(context);
        minus.setText("-");
        numberText = new EditText(context);
        numberText.setInputType(InputType.TYPE_CLASS_NUMBER);
        numberText.setGravity(Gravity.CENTER);
        numberText.setMinEms(3);
        Button plus = new Button(context);
        plus.setText("+");
        addView(minus);
        addView(numberText);
        addView(plus);
        minus.setOnClickListener(v -> setCurrentNumber(Math.max(1, getNumber() - 1)));
        plus.setOnClickListener(v -> setCurrentNumber(getNumber() + 1));
        numberText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onChangeValue(getNumber(), 0);
                }
            }
        });
    }

    /** The number shown; 0 while the field is empty. */
    public int getNumber() {
        try {
            return Integer.parseInt(numberText.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public AddSubUtils setCurrentNumber(int number) {
        numberText.setText(String.valueOf(number));
        return this;
    }

    public AddSubUtils setOnChangeValueListener(OnChangeValueListener listener) {
        this.listener = listener;
        return this;
    }
}
