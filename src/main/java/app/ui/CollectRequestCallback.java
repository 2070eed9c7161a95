/*
 * Handles page responses for CollectFragment: it shows the progress bar on start, hides it on
 * finish, and toasts errors. On success it parses the rows array into CollectListBean items. A
 * non-empty later page is appended to the existing adapter. Otherwise a new adapter is created,
 * and the list's scroll, click, delete and long-press listeners are attached, each holding this
 * callback to reach the fragment.
 */
package app.ui;

import adapter.CollectListAdapter;

import android.view.View;
import android.widget.Toast;

import com.example.my.myapplication.R;

import customview.RequestCallback;

import java.util.List;

import javabean.CollectListBean;

import org.json.JSONObject;

import utils.JsonUtils;

class CollectRequestCallback extends RequestCallback {
    final CollectFragment fragment;

    CollectRequestCallback(CollectFragment collectFragment) {
        fragment = collectFragment;
    }


    @Override
    public void onStart() {
        fragment.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String message) {
        Toast.makeText(fragment.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        if (fragment.progressBar.getVisibility() == View.VISIBLE) {
            fragment.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(String response) {
        try {
            // A parse failure or a missing rows array falls through to the catch below. That shows
            // a data-error toast and leaves hasMore and the list unchanged.
            List collectList = JsonUtils.parseList(new JSONObject(response).getJSONArray("rows"), CollectListBean.class);
            if (collectList.size() > 0) {
                // Page 0 always builds a new adapter even if one exists, so a reload replaces the
                // old rows instead of appending to them.
                if ((fragment.adapter != null) && (fragment.page != 0)) {
                    fragment.adapter.addItems(collectList);
                } else {
                    fragment.setListVisible(true);
                    fragment.adapter = new CollectListAdapter(fragment.getContext(), collectList);
                    fragment.listView.setAdapter(fragment.adapter);
                    fragment.listView.setOnScrollListener(fragment);
                    fragment.listView.setOnItemClickListener(new CollectItemClickListener(this));
                    fragment.adapter.setOnDeleteListener(new ItemDeleteListener(this));
                    fragment.listView.setOnLongPressListener(new LongPressListener(this));
                }
            } else if (fragment.page == 0) {
                // An empty first page hides the list, whatever an earlier load left in it.
                fragment.setListVisible(false);
            }
            // A page shorter than pageSize rows is taken as the last, which stops further scroll
            // loading.
            if (collectList.size() < CollectFragment.pageSize)
                fragment.hasMore = false;
        } catch (Exception e) {
            Toast.makeText(fragment.getContext(), fragment.getResources().getString(R.string.data_wrong), Toast.LENGTH_SHORT).show();
        }
    }
}
