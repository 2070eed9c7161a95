/*
 * Binds goods into single-column cards with no header, so the adapter position equals the list
 * index. addGoods appends the next page while skipping a leading overlap with the last five held
 * items, and replaceGoods swaps the whole list in place; both refresh every row. Each bind loads
 * the goods image, fills title, price and stock text, and wires a click listener that reports the
 * position and goods. Unlike the grid adapter, the remaining figure always shows lastnum.
 */
package adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.example.my.myapplication.R;

import callback.OnPageItemClickListener;

import customview.ExNetworkImageView;
import customview.ImageLoader;

import java.util.List;

import javabean.GoodsListBean;

import utils.FileNameUtils;
import utils.ImageCache;
import utils.MyApplication;

public class LinearGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list, held without copying, so addGoods and replaceGoods change it directly.
     */
    private List<GoodsListBean> goods;

    private ImageLoader imageLoader;

    OnPageItemClickListener listener;

    public LinearGoodsAdapter(Context context, List<GoodsListBean> list){
        this.goods = list;
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        // Passes 0 as the loader's cache size, where the grid adapter passes its cacheSize
        // argument.
        imageLoader = new ImageLoader(requestQueue, ImageCache.getInstance(),0);
    }

    public void setClickListener(OnPageItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Drops up to five leading incoming goods whose id matches one of the last five held, to skip
     * page overlap. The first non-match stops the skip. Fewer incoming or held goods are compared
     * as far as they go.
     */
    public void addGoods(List<GoodsListBean> goods){
        int oldCount = this.goods.size();
        int index = 0;
        for (; index < 5 && index < goods.size(); index ++){
            boolean duplicate = false;
            String goodsid = goods.get(index).getGoodsid();
            // Scans held indices downward from oldCount - 1, stopping after five or at 0. Example:
            // oldCount 3 checks only indices 2, 1 and 0.
            for (int i = oldCount - 1; i > oldCount - 6 && i >= 0; i--) {
                if (goodsid.equals(this.goods.get(i).getGoodsid())){
                    duplicate = true;
                    break;
                }
            }
            // Stops at the first incoming item with no match, so a later repeated id is still
            // appended.
            if (!duplicate)break;
        }
        // Appends from the first kept index. Example: held ids end in 4,5,6 and incoming ids are
        // 5,6,7,8, so index starts at 2 and 7 and 8 are added.
        for (; index < goods.size(); index++){
            this.goods.add(goods.get(index));
        }
        // Refreshes every row, not only the inserted range.
        notifyDataSetChanged();

    }

    public void replaceGoods(List<GoodsListBean> goods){
        // Clears the held list itself, so the same list object stays the backing data.
        this.goods.removeAll(this.goods);
        this.goods.addAll(goods);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single card layout serves every row, since there is only one view type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_linear, parent, false);

        return new LinearGoodsHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is used directly as the list index, because there is no header slot.
        GoodsListBean data = goods.get(position);

        ((LinearGoodsHolder)holder).goodsImage.setDefaultImageResId(R.mipmap.empty_icon);
        ((LinearGoodsHolder)holder).goodsImage.setErrorImageResId(R.mipmap.empty_icon);
        MyApplication myApplication = MyApplication.getInstance();
        String imageUrl = myApplication.getGoodsImageUrl();
        ((LinearGoodsHolder)holder).goodsImage.setImageUrl(imageUrl + FileNameUtils.getDimensionSuffixedName(data.getImg(), 187),imageLoader);

        ((LinearGoodsHolder)holder).cardView.setOnClickListener(new LinearGoodsClickListener(this,position,data));

        ((LinearGoodsHolder)holder).titleText.setText(data.getGoodstitle());
        ((LinearGoodsHolder)holder).promotionText.setText("￥"+data.getCostmoney());
        ((LinearGoodsHolder)holder).oldPriceText.setText("￥"+ data.getPrice());
        ((LinearGoodsHolder)holder).oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);
        ((LinearGoodsHolder)holder).surplusText.setText("剩余" + data.getLastnum()+"/"+data.getNum());
        // hbImage is shown only for a positive singlecash; setting GONE otherwise resets reused
        // rows.
        if (data.getSinglecash()>0){
            ((LinearGoodsHolder)holder).hbImage.setVisibility(View.VISIBLE);
        }else{
            ((LinearGoodsHolder)holder).hbImage.setVisibility(View.GONE);
        }

        ((LinearGoodsHolder)holder).directionButton.setVisibility(View.VISIBLE);
        // Source values 1 to 4 pick the store icon. Any other value hides the button, which was
        // first set visible so that a reused row does not stay hidden.
        if (data.getSource().equals("1")) {
            ((LinearGoodsHolder)holder).directionButton.setImageResource(R.mipmap.taobao_icon);
        }else if (data.getSource().equals("2")) {
            ((LinearGoodsHolder)holder).directionButton.setImageResource(R.mipmap.tianmao_icon);
        } else if (data.getSource().equals("3")) {
            ((LinearGoodsHolder)holder).directionButton.setImageResource(R.mipmap.jingdong_icon);
        }else if (data.getSource().equals("4")) {
            ((LinearGoodsHolder)holder).directionButton.setImageResource(R.mipmap.alibaba_icon);
        }else{
            ((LinearGoodsHolder) holder).directionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // One row per goods item, with no header slot.
        return goods.size();
    }

    /**
     * Looks up each card view once when the holder is created, so binding only sets values.
     */
    class LinearGoodsHolder extends RecyclerView.ViewHolder {
        private ExNetworkImageView goodsImage;
        private TextView titleText;
        private TextView promotionText;
        private TextView oldPriceText;
        private TextView surplusText;
        private ImageButton directionButton;
        private CardView cardView;
        private ImageView hbImage;

        public LinearGoodsHolder(View itemView) {
            super(itemView);

            cardView = (CardView)itemView.findViewById(R.id.linear_card);
            goodsImage = (ExNetworkImageView)itemView.findViewById(R.id.card_linear_image);
            titleText = (TextView)itemView.findViewById(R.id.card_linear_title);
            promotionText = (TextView)itemView.findViewById(R.id.card_linear_promotion);
            oldPriceText = (TextView)itemView.findViewById(R.id.card_linear_old);
            surplusText = (TextView)itemView.findViewById(R.id.card_linear_surplus);
            directionButton = (ImageButton)itemView.findViewById(R.id.card_linear_derection);
            hbImage = (ImageView)itemView.findViewById(R.id.card_hb);
        }
    }
}
