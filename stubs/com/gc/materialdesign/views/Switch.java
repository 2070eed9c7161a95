// Stand-in for the MaterialDesign library's Switch: the framework Switch (android:checked,
// setChecked, isChecked) that tells its OnCheckListener each time it is turned on or off.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class Switch extends android.widget.Switch {

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOncheckListener(final OnCheckListener listener) {
        setOnCheckedChangeListener(listener == null ? null : new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                listener.onCheck(Switch.this, checked);
            }
        });
    }

    public interface OnCheckListener {
        void onCheck(Switch view, boolean check);
    }
}
