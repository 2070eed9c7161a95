/*
 * Swaps the input box's background between a selected and a normal bound drawable as focus arrives
 * at and leaves the view it is attached to.
 */
package customview;

import android.view.View;

import com.example.my.myapplication.R;

class InputBoxFocusListener implements View.OnFocusChangeListener {
    final InputBoxView box;

    InputBoxFocusListener(InputBoxView inputBoxView) {
        box = inputBoxView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            box.setBackgroundResource(R.drawable.inputbox_select_bound);
        } else {
            box.setBackgroundResource(R.drawable.inputbox_normal_bound);
        }
    }
}
