/*
 * Holds one goods row of a list as read-only fields: ids, picture, title, cost and sale price,
 * remaining and total counts, a split-related count, a cash amount and the shop source.
 * GoodsDetailBean extends it with the detail-page fields.
 */
package javabean;

/**
 * A goods item of a list; source "1"-"4" is the shop (Taobao, Tmall, JD, Alibaba).
 */
public class GoodsListBean {
    private String goodsid;
    private String img;
    private String goodstitle;
    private String costmoney;
    private String price;
    /**
     * Unlike CollectListBean, lastnum is an int here and singlecash a double, so these two arrive
     * as numbers while the rest stay text.
     */
    private int lastnum;
    private String num;
    private String nextsplituplinenum;
    private double singlecash;
    private String source;

    public String getGoodsid() { return goodsid; }
    public String getImg() { return img; }
    public String getGoodstitle() { return goodstitle; }
    public String getCostmoney() { return costmoney; }
    public String getPrice() { return price; }
    public int getLastnum() { return lastnum; }
    public String getNum() { return num; }
    public String getNextsplituplinenum() { return nextsplituplinenum; }
    public double getSinglecash() { return singlecash; }
    public String getSource() { return source; }
}
