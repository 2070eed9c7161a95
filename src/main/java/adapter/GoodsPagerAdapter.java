/*
 * Runs a tabbed goods search: each tab is a RecyclerView showing one sort order of the same
 * keyword, loaded in pages of PAGE_SIZE. Per tab it keeps a page offset, a has-more flag and a
 * sort direction in sparse arrays keyed by tab index; fetchGoods turns these into a signed
 * request, GoodsLoadCallback binds the rows back, and PageScrollListener advances the offset at
 * the list's end. When a search finds nothing, hasResults flips and every tab is rebuilt as a text
 * message until resetWithKeyword starts over.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.OnPageItemClickListener;

import javabean.GoodsListBean;

import utils.HttpClient;
import utils.SignUtils;

import ralvivel.GoodsDetailActivity;

public class GoodsPagerAdapter extends PagerAdapter implements OnPageItemClickListener{
    SparseBooleanArray pageHasMore;
    Context context;
    List<RecyclerView> pageViews;//显示所有view的list
    /**
     * Page number per tab, not a row offset; fetchGoods multiplies it by PAGE_SIZE.
     */
    SparseIntArray pageOffsets;
    /**
     * Sort direction per tab; true is the default seeded on a tab's first fetch.
     */
    private SparseBooleanArray dirData;
    private List<String> titles;
    private List<TextView> textViews;
    private String keyword;
    static final int PAGE_SIZE=20;
    /**
     * Read by instantiateItem to choose between list pages and message pages; set false only by
     * GoodsLoadCallback and true by resetWithKeyword.
     */
    boolean hasResults=true;

    public GoodsPagerAdapter(Context context, List<RecyclerView> pageViews, List<String> titles, String keyword) {
        this.context = context;
        this.pageViews = pageViews;
        this.titles=titles;
        this.keyword=keyword;

    }
    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //初始化页面view,并加入到page中去,返回的view和addView()的为同一个
        View view;
        if (hasResults){
            container.addView(pageViews.get(position));
            view=pageViews.get(position);
            final RecyclerView scrollView=pageViews.get(position);
            scrollView.setLayoutManager(new LinearLayoutManager(context));
            // Clearing the adapter makes the first reply build a new LinearGoodsAdapter and scroll
            // listener for this page.
            scrollView.setAdapter(null);
            fetchGoods(position,false);
        }else {
            // The message views are created once, one per tab, and reused while there are no
            // results.
            if (textViews==null){
                textViews=new ArrayList<TextView>();
                for(int i=0;i<pageViews.size();i++){
                    textViews.add(createView());
                }
            }
            container.addView(textViews.get(position));
            view=textViews.get(position);
        }
        return view;
    }
    //创建一个textView
    private TextView createView(){
        TextView view=new TextView(context);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER);
        view.setText("抱歉,小帮手搜不到 T_T");
        view.setTextColor(Color.BLACK);
        view.setTextSize(15);
        return  view;
    }

    /**
     * The first data for a page creates its adapter and scroll listener, and later calls reuse
     * that adapter. reload true replaces the rows and false appends them.
     */
    void bindGoodsList(List<GoodsListBean> datas, int position, boolean reload) {
        RecyclerView recyclerView=pageViews.get(position);
        RecyclerView.Adapter adapter=recyclerView.getAdapter();
        // setOnScrollListener replaces any earlier listener, so re-creating a page never leaves
        // two listeners fetching for it.
        if (adapter==null){
            adapter=new LinearGoodsAdapter(context,datas);
            ((LinearGoodsAdapter) adapter).setClickListener(this);
            recyclerView.setAdapter(adapter);
            recyclerView.setOnScrollListener(new PageScrollListener(this,position));
        }else{
            if (reload){
                ((LinearGoodsAdapter) adapter).replaceGoods(datas);
            }else{
                ((LinearGoodsAdapter) adapter).addGoods(datas);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removal is chosen by the object's type because a tab may be shown either as a list or as
        // a message view.
        if (object instanceof RecyclerView){
            container.removeView(pageViews.get(position));
        }else if (object instanceof TextView){
            if (textViews!=null){
                container.removeView(textViews.get(position));
            }
        }else{
            container.removeView((View) object);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, which is how
        // switching between lists and messages takes effect.
        return POSITION_NONE;
    }

    // 重设关键词，恢复商品列表
    public void resetWithKeyword(String keyword) {
        this.hasResults=true;
        this.keyword = keyword;
        // 清除已有的分页信息
        this.pageOffsets = null;
        this.pageHasMore = null;
        this.dirData = null;
        notifyDataSetChanged();
    }

    // 新综合排序，加载一页全新数据
    public void prepareReload(int currentIndex, boolean desc) {
        // The arrays are used directly here, so a fetch must have created them since the last
        // reset; offset 0 with reload true replaces the tab's rows.
        if (hasResults){
            this.pageOffsets.put(currentIndex, 0);
            this.dirData.put(currentIndex, desc);
            this.pageHasMore.put(currentIndex, true);
            this.fetchGoods(currentIndex,true);
        }
    }
    //加载view
    public void fetchGoods(final int position,final boolean reload) {
        ensureSparseArrays();
        // Seeds the defaults for a page that has not been fetched yet.
        if (this.pageOffsets.indexOfKey(position)<0){
            this.pageOffsets.put(position,0);
            this.pageHasMore.put(position,true);
            this.dirData.put(position,true);
        }
        Map<String, String> params=new HashMap<>();
        String key = "SYS_KEY_PLACEHOLDER";
        params.put("SYS_KEY", SignUtils.sign(key));
        params.put("state","1");
        params.put("keyword", keyword);//搜索框输入的关键字
        params.put("limit",PAGE_SIZE+"");
        // The offset counts pages: offset 2 with PAGE_SIZE 20 sends start=40.
        params.put("start",(this.pageOffsets.get(position)*PAGE_SIZE)+"");
        //排序方式的参数，默认为2
        params.put("sorttime","2");
        params.put("sortlook","2");
        params.put("sortmoney","2");
        params.put("sortnum","2");
        // Tabs 1 to 4 each override one sort parameter from the tab's direction; tabs 1 and 2 send
        // "1" for true, tabs 3 and 4 send "0" for true, and every other tab keeps all four at "2".
        if (position==1){
            if (dirData.get(position)){
                params.put("sortmoney","1");
            }else {
                params.put("sortmoney","0");
            }
        }else if (position==2){
            if (dirData.get(position)){
                params.put("sorttime","1");
            }else {
                params.put("sorttime","0");
            }
        }else if (position==3){
            if (dirData.get(position)){
                params.put("sortlook","0");
            }else {
                params.put("sortlook","1");
            }
        }else if (position==4){
            if (dirData.get(position)){
                params.put("sortnum","0");
            }else {
                params.put("sortnum","1");
            }
        }
        // 日志中不输出SYS_KEY
        Map<String, String> logParams=new HashMap<>(params);
        logParams.remove("SYS_KEY");
        Log.e("TAG","PARAMS="+logParams.toString());
        // The request carries the full params including SYS_KEY; only the logged copy leaves it
        // out.
        requestGoods("vblgoods/page.do",params,position,reload);
    }

    /**
     *
     * @param path 请求路径
     * @param params 请求参数
     * @param position 请求界面位置
     * @param reload 为true时替换已有数据
     */
    private void requestGoods(String path, Map<String, String> params, final int position, final boolean reload) {
        HttpClient client=HttpClient.getInstance();
        Request request=client.buildRequest("http://serverapp.shop.example/app/"+path,params);
        client.enqueue(context,request,new GoodsLoadCallback(this,position,reload));
    }

    // 根据返回的list size判断数据是否加载完毕
    void updateHasMore(int loadCount,int page_size,int currentIndex) {
        // Only ever clears the flag; a short page such as 7 of 20 ends paging, and it becomes true
        // again only by seeding or prepareReload.
        if (loadCount < page_size) {
            this.pageHasMore.put(currentIndex, false);
        }
    }
    private void ensureSparseArrays() {
        // All three arrays are created together, so a null pageOffsets means all three are null.
        if (this.pageOffsets == null) {
            this.pageOffsets = new SparseIntArray();
            this.pageHasMore = new SparseBooleanArray();
            this.dirData = new SparseBooleanArray();
        }
    }


    //点击事件
    @Override
    public void onItemClick(int position, Object obj) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("iscollection",false);
        // The clicked object must be a GoodsListBean; the detail screen gets its goods id and a
        // false iscollection flag.
        GoodsListBean item = (GoodsListBean)obj;
        intent.putExtra("goodsId", item.getGoodsid());
        context.startActivity(intent);
    }
}
