/*
 * Click listener that closes the given DimensioActivity by finishing it.
 */
package ralvivel;

import android.view.View;

class DimensioBackListener implements View.OnClickListener {
    final DimensioActivity activity;

    DimensioBackListener(DimensioActivity dimensioActivity) {
        activity = dimensioActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
