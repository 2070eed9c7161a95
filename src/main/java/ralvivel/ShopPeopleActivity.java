/*
 * Shows who ordered an activity's goods, loaded a page at a time. The intent gives the goods id
 * and the total and remaining counts; onCreate shows the counts, sets up the list and loads the
 * first page. loadBuyers posts a row offset of page times PAGE_SIZE, and ShopPeopleListCallback
 * gets the reply. showBuyers appends rows to the buyers list that the adapter shares and tells the
 * adapter only about the new rows. page and hasMore are not changed in this class, so the next
 * load depends on page being advanced before loadBuyers is called again.
 */
package ralvivel;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.example.my.myapplication.R;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapter.IntegralListAdapter;
import customview.DividerItemDecoration;
import javabean.IntegalExpericenceBean;
import utils.HttpClient;
import utils.MyApplication;
import utils.SignUtils;

/**
 * Describe：活动下单人数（份数、剩余份数和下单人及其订单状态）
 */
public class ShopPeopleActivity extends AppCompatActivity {
    /**
     * Rows per request and also the step of the start offset, e.g. page 2 starts at row 60.
     */
    private static final int PAGE_SIZE = 30;

    View progressBar;
    boolean hasMore = true;
    int page;

    private String goodsId;
    /**
     * The adapter is given this same list, so appending to it and notifying is how rows appear;
     * the reference is final and must stay the one the adapter holds.
     */
    private final List<IntegalExpericenceBean> buyers = new ArrayList<>();
    private IntegralListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_people);

        Toolbar toolbar = (Toolbar) findViewById(R.id.shop_people_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new ShopPeopleCloseClickListener(this));

        // num and lastNum are shown as given; a missing extra shows as the text null through
        // string concatenation.
        goodsId = getIntent().getStringExtra("goodsId");
        ((TextView) findViewById(R.id.shop_people_num)).setText("份数：" + getIntent().getStringExtra("num"));
        ((TextView) findViewById(R.id.shop_people_last_num)).setText("剩余：" + getIntent().getStringExtra("lastNum"));
        progressBar = findViewById(R.id.shop_people_progress);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.shop_people_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        adapter = new IntegralListAdapter(this, 3, buyers);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new ShopPeopleScrollListener(this));

        loadBuyers();
    }

    /** Requests page {@link #page} of the activity's buyers. */
    final void loadBuyers() {
        Map<String, String> params = new HashMap<>();
        params.put("SYS_KEY", SignUtils.sign("YOUR_SYS_KEY"));
        params.put("goodsid", goodsId);
        params.put("userid", MyApplication.getInstance().getUserAccount());
        params.put("limit", String.valueOf(PAGE_SIZE));
        // start is a row offset, not a page number: page 0 gives 0 and page 1 gives 30.
        params.put("start", String.valueOf(page * PAGE_SIZE));
        HttpClient client = HttpClient.getInstance();
        Request request = client.buildRequest("http://serverapp.example/app/vblgoods/getActivityBuyers.do", params);
        client.enqueue(getApplicationContext(), request, new ShopPeopleListCallback(this));
    }

    final void showBuyers(List<IntegalExpericenceBean> list) {
        // The inserted range starts at the old size, so existing rows keep their views; an empty
        // list inserts nothing.
        int start = buyers.size();
        buyers.addAll(list);
        adapter.notifyItemRangeInserted(start, list.size());
    }
}
