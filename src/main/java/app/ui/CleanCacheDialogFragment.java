/*
 * Dialog fragment that shows the fragment_clean_cache_dialog layout. onCreateView only inflates it
 * into the given container and adds no listeners or state of its own.
 */
package app.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.my.myapplication.R;

public class CleanCacheDialogFragment extends DialogFragment {
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(R.layout.fragment_clean_cache_dialog, container);
        return rootView;
    }
}
