/*
 * Pager in which each position (tab) holds a swipe-refresh layout around a recycler view filled
 * with paged server lists. instantiateItem wires a tab and calls loadPage, which builds signed
 * parameters for the tab's type and position. The request goes out with a PageLoadCallback for
 * that tab, and onDataLoaded takes each loaded list and creates or extends the tab's list adapter
 * or shows an empty hint. ScrollLoadListener advances pageOffsets and calls loadPage again at the
 * end of the list. reset drops all per-tab state, so the next instantiation starts over.
 */
package adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.my.myapplication.R;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import customview.DividerItemDecoration;
import utils.HttpClient;
import utils.MyApplication;
import utils.ScreenUtils;
import utils.SignUtils;

public class RecordPagerAdapter extends PagerAdapter {

    /**
     * loadPage treats 1 as scores, 2 as complaints and any other value as messages. onDataLoaded
     * treats 3 as messages, 2 as complaints and any other value as scores.
     */
    int type;
    Context context;
    private List<View> views;
    /**
     * Per-tab views keyed by position, package-visible so ScrollLoadListener can reach them; reset
     * sets all these arrays to null.
     */
    SparseArray<RecyclerView> recyclerViews;
    SparseArray<SwipeRefreshLayout> refreshLayouts;
    private List<String> titles;
    /**
     * Zero-based page number per tab; a request starts at this value times PAGE_SIZE, so page 2
     * starts at item 10.
     */
    SparseIntArray pageOffsets;
    /**
     * Set false once a response returns fewer than PAGE_SIZE items, which stops further scroll
     * loads for that tab.
     */
    SparseBooleanArray hasMoreFlags;
    private final static int PAGE_SIZE = 5;
    /**
     * Defaults to 0, so complaint pages are appended until reset sets it to 1.
     */
    private short phase;
    private boolean isSeller;

    public RecordPagerAdapter(Context context, List<View> views, List<String> titles, int type, boolean isSeller) {
        this.context = context;
        this.views = views;
        this.titles = titles;
        this.type = type;
        this.isSeller = isSeller;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    /**
     * Nulling the arrays makes the next instantiateItem and loadPage rebuild them with every tab
     * back at page 0, and POSITION_NONE makes notifyDataSetChanged re-instantiate all tabs. Until
     * then ScrollLoadListener sees null flags and does nothing.
     */
    public void reset() {
        phase = 1;
        recyclerViews = null;
        hasMoreFlags = null;
        pageOffsets = null;
        refreshLayouts = null;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);

        if (recyclerViews == null) {
            recyclerViews = new SparseArray<>();
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.refresh_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // The listener keeps this tab's position so its loads update the right offset and flag.
        recyclerView.setOnScrollListener(new ScrollLoadListener(this, position));
        recyclerViews.put(position, recyclerView);

        if (refreshLayouts == null) {
            refreshLayouts = new SparseArray<>();
        }
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        // The start and end of the refresh spinner are both set to 80 pixels short of the screen
        // height, so the indicator shows near the bottom of the screen.
        refreshLayout.setProgressViewOffset(true, ScreenUtils.getScreenHeight(context) - 80,
                ScreenUtils.getScreenHeight(context) - 80);
        refreshLayouts.put(position, refreshLayout);

        // Loading starts as soon as the tab is created, using whatever page offset is stored for
        // it.
        loadPage(position);

        container.addView(view);
        return view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public SparseArray<RecyclerView> getRecyclerViews() {
        return recyclerViews;
    }

    public void loadPage(int position) {
        // Offsets and has-more flags are created together, so one being non-null implies the other.
        if (pageOffsets == null) {
            pageOffsets = new SparseIntArray();
            hasMoreFlags = new SparseBooleanArray();
        }
        // An offset of 0, whether missing or stored, marks the tab as having more data again, so a
        // first-page load always lets scrolling continue.
        if (pageOffsets.get(position) == 0) {
            pageOffsets.put(position, 0);
            hasMoreFlags.put(position, true);
        }
        if(type == 1){
            loadScores(position);
        }else if(type == 2){
            loadComplaints(position);
        }else{
            loadMessages(position);
        }
    }

    private void loadMessages(int position) {
        MyApplication app = MyApplication.getInstance();
        String id = app.getUserAccount();
        if (id != null) {
            Map<String, String> params = new HashMap<>();
            // Every request carries a system key produced by SignUtils.sign.
            params.put("SYS_KEY", SignUtils.sign("YOUR_SYS_KEY"));
            params.put("userid", id);
            // userType is 2 for a seller and 1 otherwise; tab 0 asks for message type 2 and other
            // tabs for type 1.
            if(isSeller == true){
                params.put("userType","2");
            }else{
                params.put("userType","1");
            }

            params.put("limit", "" + PAGE_SIZE);
            // Example: offset 2 gives start 10 with limit 5, covering items 10 to 14.
            params.put("start", "" + (pageOffsets.get(position) * PAGE_SIZE));
            params.put("type", "" + (position == 0 ? 2 : 1));
            requestList("message/getlist.do", params, position);
        }
    }

    private void loadComplaints(int position) {
        MyApplication app = MyApplication.getInstance();
        String id = app.getUserAccount();
        if (id != null) {
            Map<String,String> params = new HashMap<>();
            params.put("SYS_KEY", SignUtils.sign("YOUR_SYS_KEY"));
            params.put("appealuserid",id);
            params.put("limit", ""+PAGE_SIZE);
            params.put("start", ""+pageOffsets.get(position)*PAGE_SIZE);
            if(isSeller == true){
                params.put("userstatus","2");
            }else{
                params.put("userstatus","1");
            }
            // Tab 0 calls the receiveappeal endpoint, and any other tab calls sendappeal.
            if (position == 0) {
                requestList("vblappeal/receiveappeal.do",params,position);
            } else {
                requestList("vblappeal/sendappeal.do",params,position);
            }
        }
    }

    private void loadScores(int position){
        MyApplication app = MyApplication.getInstance();
        String id = app.getUserAccount();
        if(id!=null){
            Map<String,String> params = new HashMap<>();
            params.put("SYS_KEY", SignUtils.sign("YOUR_SYS_KEY"));
            params.put("userid",id);
            params.put("limit", ""+PAGE_SIZE);
            params.put("start", ""+pageOffsets.get(position)*PAGE_SIZE);
            // Tab 0 calls vblusersscore/list.do, and any other tab calls
            // vblusersexperience/list.do.
            if(position == 0){
                requestList("vblusersscore/list.do",params,position);
            }else{
                requestList("vblusersexperience/list.do",params,position);
            }
        }
    }

    /**
     * All three loaders end here: the endpoint is appended to the API base, the parameters go into
     * the request, and the callback is tagged with the tab position.
     */
    private void requestList(String url,Map<String,String> params,int position){
        HttpClient client = HttpClient.getInstance();
        Request request = client.buildRequest("http://api.example/app/"+url,params);
        client.enqueue(context,request,new PageLoadCallback(this,position));
    }

    /**
     * A non-empty list goes to the show method for the type. An empty list shows the no-data hint
     * only on complaint or message tabs that have shown nothing yet. Any list shorter than
     * PAGE_SIZE, including an empty one, clears the tab's has-more flag.
     */
    void onDataLoaded(int position, List list){
        if(list.size() > 0){
            if(type == 3){
                showMessages(position, list);
            }else if(type == 2){
                showComplaints(position, list);
            }else{
                showScores(position,list);
            }
        }else{
            RecyclerView.Adapter adapter = recyclerViews.get(position).getAdapter();
            if((type == 2 || type == 3) && (adapter == null || adapter.getItemCount() == 0)){
                if(type == 2){
                    showHint(position, false);
                }else{
                    showHint(position, false);
                }
            }
        }
        if (list.size() < PAGE_SIZE) {
            hasMoreFlags.put(position, false);
        }
    }

    /**
     * The first non-empty page hides the hint and creates the adapter, passing true for its second
     * flag and whether this is tab 0; later pages are appended.
     */
    private void showMessages(int position, List dataList) {
        RecyclerView recyclerView = recyclerViews.get(position);
        MessageListAdapter adapter = (MessageListAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            showHint(position, true);
            recyclerView.setAdapter(new MessageListAdapter(context, true,
                    dataList, position == 0, isSeller));
        } else {
            adapter.addItems(dataList);
        }
    }

    /**
     * Same as showMessages, but the adapter's second flag is false and the list may be replaced
     * instead of extended.
     */
    private void showComplaints(int position, List dataList) {
        RecyclerView recyclerView = recyclerViews.get(position);
        MessageListAdapter adapter = (MessageListAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            showHint(position, true);
            recyclerView.setAdapter(new MessageListAdapter(context, false,
                    dataList, position == 0, isSeller));
        } else {
            // after a reset the list is replaced until phase wraps back to 0, then items are appended
            if (phase != 0) {
                adapter.setItems(dataList);
                phase++;
                phase = (phase == 3) ? (short) 0 : phase;
            } else {
                adapter.addItems(dataList);
            }
        }
    }

    /**
     * Score tabs never show the empty hint; tab 0 builds its adapter with 1 as the second
     * argument, and other tabs with 2.
     */
    private void showScores(int position, List dataList){
        RecyclerView recyclerView = recyclerViews.get(position);
        IntegralListAdapter adapter = (IntegralListAdapter) recyclerView.getAdapter();
        if(adapter == null){
            recyclerView.setAdapter(position == 0 ? new IntegralListAdapter(context, 1, dataList) :
                    new IntegralListAdapter(context, 2, dataList));
        }else{
            adapter.addItems(dataList);
        }
    }

    /**
     * isData true hides the hint text and shows the refresh layout. false does the reverse and
     * sets a no-messages text for type 3, or a no-complaints text otherwise, with separate texts
     * for tab 0 and the other tabs.
     */
    void showHint(int position, boolean isData) {
        View hintPage = views.get(position);
        SwipeRefreshLayout refreshLayout = refreshLayouts.get(position);
        TextView hintText = (TextView) hintPage.findViewById(R.id.hit_Text);
        if(isData){
            if(hintText.getVisibility() == View.VISIBLE){
                hintText.setVisibility(View.GONE);
            }
            if(refreshLayout.getVisibility() == View.GONE){
                refreshLayout.setVisibility(View.VISIBLE);
            }
        }else{
            if(hintText.getVisibility() == View.GONE){
                hintText.setVisibility(View.VISIBLE);
            }
            if(refreshLayout.getVisibility() == View.VISIBLE){
                refreshLayout.setVisibility(View.GONE);
            }
            if (type == 3) {
                if (position == 0) {
                    hintText.setText(context.getResources().getString(R.string.not_msg_hint_1));
                } else {
                    hintText.setText(context.getResources().getString(R.string.not_msg_hint_2));
                }
            } else {
                if(position == 0){
                    hintText.setText(context.getResources().getString(R.string.not_complaint_hint_1));
                }else{
                    hintText.setText(context.getResources().getString(R.string.not_complaint_hint_2));
                }
            }
        }
    }

}
