/*
 * Shows the user's commission totals and a paged list of commission records, and opens
 * DimensioActivity when the code image is tapped. onCreate sends two signed requests through
 * HttpClient, and onNetworkAvailable sends them again if no list has loaded yet.
 * TuiGuangOweMoneyCallback receives a flag that tells the totals response from the list response.
 * pageIndex decides which page each loadBrokerageList call fetches, and showOweMoneyList creates
 * the adapter for the first page and appends every page after it.
 */
package ralvivel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.my.myapplication.R;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapter.OweMoneyAdapter;

import javabean.OweMoneyListBean;

import customview.DividerItemDecoration;
import utils.HttpClient;
import utils.MyApplication;
import utils.SignUtils;

/**
 * Describe：佣金提成
 */
public class TuiGuangEarnActivity extends NetworkStateChangeActivity implements View.OnClickListener {
    /**
     * Rows per page; sent as limit and used to compute the start offset.
     */
    private static final int PAGE_SIZE = 20;

    private RecyclerView recyclerView;
    private ImageView qrCodeView;
    TextView totalMoneyText, getMoneyText, couldMoneyText;
    TextView hintText;

    /**
     * Zero-based page number; start is pageIndex * PAGE_SIZE, so page 2 starts at row 40.
     */
    int pageIndex;
    boolean hasMore = true;
    OweMoneyAdapter adapter;

    ProgressBarCircularIndeterminate progressBar;
    boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tui_guang_earn);

        Toolbar oweMoneyToolbar = (Toolbar) findViewById(R.id.popularize_toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.popularize_recyclerview);
        totalMoneyText = (TextView) findViewById(R.id.popularize_total_money);
        getMoneyText = (TextView) findViewById(R.id.popularize_get_money);
        couldMoneyText = (TextView) findViewById(R.id.popularize_could_money);
        qrCodeView = (ImageView) findViewById(R.id.popularize_code);
        progressBar = (ProgressBarCircularIndeterminate) findViewById(R.id.popularize_progress);

        qrCodeView.setOnClickListener(this);

        //设置Toolbar标题
        oweMoneyToolbar.setTitle("");
        setSupportActionBar(oweMoneyToolbar);
        oweMoneyToolbar.setNavigationOnClickListener(new TuiGuangFinishListener(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnScrollListener(new TuiGuangLoadMoreScrollListener(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));

        loadTotalMoney();
        loadBrokerageList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.popularize_code) {
            Intent intent = new Intent(getApplicationContext(), DimensioActivity.class);
            startActivity(intent);
        }
    }

    private void loadTotalMoney() {
        String userId = MyApplication.getInstance().getUserAccount();
        // No request is sent when no user account is stored.
        if (userId != null) {
            Map<String, String> params = new HashMap<>();
            // Each request carries a signed SYS_KEY along with the user id.
            params.put("SYS_KEY", SignUtils.sign("YOUR_SYS_KEY"));
            params.put("userid", userId);

            Log.e("TAG", "userid=" + userId);
            requestData("vbluserbrokerage/selectuserbrokerage.do", params, false);
        }
    }

    final void loadBrokerageList() {
        String userId = MyApplication.getInstance().getUserAccount();
        if (userId != null) {
            Map<String, String> params = new HashMap<>();
            params.put("SYS_KEY", SignUtils.sign("YOUR_SYS_KEY"));

            params.put("userid", userId);
            params.put("limit", String.valueOf(PAGE_SIZE));
            params.put("start", pageIndex * PAGE_SIZE + "");

            Log.e("TAG", "PARAMS userid=" + userId + ", start=" + params.get("start"));
            // true marks the response as a list page when the callback handles it.
            requestData("vbluserbrokerage/userbrokerage.do", params, true);
        }
    }

    /**
     * Builds the request from the endpoint path and the params and queues it; the boolean goes to
     * the callback so it can tell the two responses apart.
     */
    private void requestData(String url, Map<String, String> params, boolean isBrokerageList) {
        HttpClient client = HttpClient.getInstance();
        Request request = client.buildRequest("http://backend.example/app/" + url, params);
        client.enqueue(getApplicationContext(), request, new TuiGuangOweMoneyCallback(this, isBrokerageList));
    }

    /**
     * The first page creates and attaches the adapter, and later pages are appended with addItems,
     * so a null adapter means no list has loaded yet.
     */
    final void showOweMoneyList(List<OweMoneyListBean> listBeens) {
        if (adapter == null) {
            adapter = new OweMoneyAdapter(getApplicationContext(), listBeens);
            recyclerView.setAdapter(adapter);
        } else
            adapter.addItems(listBeens);
    }

    /**
     * Replaces the list with the empty-data hint by showing the hint and hiding the RecyclerView.
     */
    final void showEmptyHint() {
        hintText = (TextView) findViewById(R.id.pop_hit_Text);
        hintText.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    protected void onNetworkAvailable() {
        // Reloads only when no list has been shown yet, so regaining the network after data has
        // loaded sends no new requests.
        if (adapter == null) {
            loadTotalMoney();
            loadBrokerageList();
        }
    }
}
