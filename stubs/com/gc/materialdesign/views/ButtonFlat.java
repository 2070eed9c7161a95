// Stand-in for the MaterialDesign library's ButtonFlat: a clickable frame around a TextView.
// The text comes from android:text or setText and is shown upper-cased.
package com.gc.materialdesign.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Unlike the library's ButtonFlat, this stub draws no ripple when it is touched.
 */
public class ButtonFlat extends FrameLayout {

    private final TextView textView;

    public ButtonFlat(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        textView.setPadding(2 * pad, pad, 2 * pad, pad);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setClickable(true);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
        String text = a.getString(0);
        a.recycle();
        if (text != null) setText(text);
    }

    public void setText(String text) {
        textView.setText(text.toUpperCase());
    }

    public TextView getTextView() {
        return textView;
    }
}
