package com.gc.materialdesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.widgets.Dialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MaterialDesignTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<View> clicks = new ArrayList<>();
    private final View.OnClickListener recorder = clicks::add;

    @Test
    public void flatButtonFromLayoutAttributesShowsItsTextAndAnswersClicks() {
        ButtonFlat button = new ButtonFlat(activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "Forget password").build());
        button.getTextView().setTextColor(Color.GRAY);
        button.setOnClickListener(recorder);
        button.performClick();
        assertEquals("FORGET PASSWORD", button.getTextView().getText().toString());
        assertEquals(1, clicks.size());
    }

    @Test
    public void dialogAcceptDismissesAndCallsTheListener() {
        Dialog dialog = new Dialog(activity, "提示", "注册成功");
        dialog.addCancelButton("取消");
        dialog.setOnAcceptButtonClickListener(recorder);
        dialog.show();
        dialog.getTitleTextView().setTextColor(Color.parseColor("#ff0000"));
        dialog.getButtonAccept().setText("我知道了");
        assertTrue(dialog.isShowing());
        dialog.getButtonAccept().performClick();
        assertEquals(1, clicks.size());
        assertFalse(dialog.isShowing());
    }
}
