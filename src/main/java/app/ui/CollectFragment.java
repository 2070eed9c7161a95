/*
 * Shows the logged-in user's collected items as a paged list, 10 rows per request. The next page
 * is appended when scrolling stops at the list's end. Requests go through the shared HttpClient,
 * and CollectRequestCallback handles the result: it builds or extends the adapter and switches
 * between the list and a hint text. The page, hasMore, adapter and pressedPosition fields are
 * shared state, read and written by that callback and by the listener classes it creates. With no
 * account the hint becomes a clickable login prompt. A later login, or a return with result code
 * 5, reloads from page 0.
 */
package app.ui;

import adapter.CollectListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.example.my.myapplication.R;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.squareup.okhttp.Request;

import customview.DelSlideListView;

import java.util.HashMap;
import java.util.Map;

import utils.HttpClient;
import utils.MyApplication;
import utils.SignUtils;

public class CollectFragment extends NetworkAwareFragment implements AbsListView.OnScrollListener {

    DelSlideListView listView;
    private View rootView;
    CollectListAdapter adapter;

    /**
     * Row under the last long press, set by LongPressListener through listView.pointToPosition. It
     * holds INVALID_POSITION when the press missed every row.
     */
    int pressedPosition;
    /**
     * Zero-based page index. Each request asks for rows starting at page * pageSize, so page 2
     * starts at row 20.
     */
    int page = 0;
    static final int pageSize = 10;

    private TextView hintText;
    ProgressBarCircularIndeterminate progressBar;

    /**
     * reloadPage sets this true. The callback sets it false once a page returns fewer than
     * pageSize rows, and scroll loading stops while it is false.
     */
    boolean hasMore;

    /**
     * Number of rows up to the bottom of the visible window (first visible plus visible count). It
     * is compared with the adapter size to detect reaching the end.
     */
    private int lastVisible = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // The root view is inflated only once and kept across view recreation, so the adapter and
        // scroll state survive. Because a view can have only one parent, it is detached from its
        // old parent before being returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.sideslip_list, container, false);
            initViews();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        listView = (DelSlideListView) rootView.findViewById(R.id.sideslip_list);
        hintText = (TextView) rootView.findViewById(R.id.collect_hit_Text);
        hintText.setOnClickListener(new LoginClickListener(this));
        progressBar = (ProgressBarCircularIndeterminate) rootView.findViewById(R.id.sideslip_progressBar);
        // The first request starts as soon as the views exist.
        reloadPage();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null account means nobody is logged in. The list is then emptied and the hint turned
        // into a clickable login prompt.
        String userId = MyApplication.getInstance().getUserAccount();
        if (userId == null) {
            if (adapter != null) {
                adapter.clearItems();
            }
            showHint();
            hintText.setText("\u8bf7\u70b9\u51fb\u767b\u9646\u54e6");
            hintText.setClickable(true);
        } else if (hintText.isClickable()) {
            // Logged in since the login prompt showed: the first page is loaded.
            page = 0;
            reloadPage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 5 from a started activity, such as the detail screen opened with request
        // code 3, reloads from the first page. Any other code leaves the list unchanged.
        if (resultCode == 5) {
            page = 0;
            reloadPage();
        }
    }

    private void reloadPage() {
        // Makes the hint non-clickable, so onResume later treats it as the empty-collection text
        // rather than the login prompt.
        hintText.setText(getResources().getString(R.string.not_collect_hint));
        hintText.setClickable(false);
        hasMore = true;
        requestCollectPage();
    }


    @Override
    protected void onNetworkConnected() {
        String userId = MyApplication.getInstance().getUserAccount();
        if (userId != null) {
            if (adapter == null) {
                reloadPage();
            }
        }
    }

    private void showList() {
        if (listView.getVisibility() == View.GONE) {
            listView.setVisibility(View.VISIBLE);
        }
        if (hintText.getVisibility() == View.VISIBLE) {
            hintText.setVisibility(View.GONE);
        }
    }

    private void showHint() {
        if (listView.getVisibility() == View.VISIBLE) {
            listView.setVisibility(View.GONE);
        }
        if (hintText.getVisibility() == View.GONE) {
            hintText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by the callback and the delete listener: true shows the list and hides the hint,
     * false does the reverse.
     */
    public void setListVisible(boolean b) {
        if (b) {
            showList();
        } else {
            showHint();
        }
    }

    private void requestCollectPage() {
        String userid = MyApplication.getInstance().getUserAccount();
        // No request is sent without a logged-in account.
        if (userid != null) {
            Map<String, String> param = new HashMap<String, String>();
            String SYS_KEY = SignUtils.sign("YOUR_SYS_KEY");
            param.put("SYS_KEY", SYS_KEY);
            param.put("usersid", userid);
            param.put("limit", pageSize + "");
            // start is a row offset: page 3 with pageSize 10 sends start=30 and limit=10.
            param.put("start", page * pageSize + "");
            post("vblgoodscollec/page.do", param);
        }
    }

    private void post(String api, Map<String, String> params) {
        HttpClient httpClient = HttpClient.getInstance();
        String url = "http://serverapp.example/app/" + api;
        Request request = httpClient.buildRequest(url, params);
        // The callback holds this fragment and updates its fields and views when the response
        // arrives.
        httpClient.enqueue(getContext(), request, new CollectRequestCallback(this));
    }



    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (adapter != null) {
            // lastVisible equals the item count only when the last row is on screen. Example: 10
            // items, first visible 6 and 4 visible gives lastVisible 10, so an idle scroll
            // requests the next page.
            int itemsLastIndex = adapter.getCount();
            // Load the next page once scrolling stops at the end of the list
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && lastVisible == itemsLastIndex) {
                if (hasMore) {
                    // page is advanced before the request so that requestCollectPage computes the
                    // new offset.
                    page++;
                    requestCollectPage();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        lastVisible = firstVisibleItem + visibleItemCount;
    }

}
