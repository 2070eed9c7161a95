/*
 * Opens the login screen when the collection hint is clicked. It starts from the host activity
 * with request code 1, so that activity receives the result.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ralvivel.LoginActivity;

class LoginClickListener implements View.OnClickListener {
    final CollectFragment fragment;

    LoginClickListener(CollectFragment collectFragment) {
        fragment = collectFragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getContext(), LoginActivity.class);
        fragment.getActivity().startActivityForResult(intent, 1);
    }
}
