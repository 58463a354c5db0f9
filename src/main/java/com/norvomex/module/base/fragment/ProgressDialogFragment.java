/*
 * A progress dialog fragment that shows the dialog_norvomex_progressbar layout in a window with no
 * title, a transparent background and no dimming behind it. newInstance stores non-empty text as
 * the "showText" argument, while onCreateView hides the text view regardless of arguments.
 */
package com.norvomex.module.base.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvomex.module.base.R;

/**
 * Progress Dialog Fragment
 */
public class ProgressDialogFragment extends DialogFragment {
    /**
     * Create a new instance of the ProgressDialogFragment
     */
    public static ProgressDialogFragment newInstance(String text) {
        ProgressDialogFragment pdf = new ProgressDialogFragment();

        // The argument bundle is created only for non-empty text, so a null or empty text leaves
        // getArguments() null.
        if (!TextUtils.isEmpty(text)) {
            Bundle args = new Bundle();
            args.putString("showText", text);
            pdf.setArguments(args);
        }

        return pdf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_norvomex_progressbar, container, false);

        TextView textView = (TextView) view.findViewById(R.id.progress_textview);
        textView.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // The no-title feature is requested before super.onActivityCreated, because DialogFragment
        // sets the dialog's content view there and requestFeature is not allowed once content has
        // been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        // A ColorDrawable of 0 is a fully transparent color, so only the inflated layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));

        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.0f; // no dim UI
        window.setAttributes(windowParams);
    }
}
