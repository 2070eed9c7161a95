/*
 * Click handler for the accept button of PersonalFragment's withdraw notice dialog; its click
 * method takes no action.
 */
package app.ui;

import android.view.View;

class DialogAcceptListener implements View.OnClickListener {
    final PersonalFragment fragment;

    DialogAcceptListener(PersonalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
    }
}
