// Stand-in for the MaterialDesign library's ProgressBarCircularIndeterminate: the framework's
// indeterminate circular ProgressBar, shown and hidden by the screens while a request runs.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressBarCircularIndeterminate extends ProgressBar {

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
