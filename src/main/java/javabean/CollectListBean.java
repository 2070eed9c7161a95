/*
 * Holds one row of the user's collection as text fields: the collected item's goods id, picture,
 * title, cost and sale price, remaining and total counts, and shop source. It has getters only, so
 * nothing shown here changes a value after it is filled.
 */
package javabean;

/**
 * A collected goods item; id is the collection's id.
 */
public class CollectListBean {
    private String id;
    private String goodsid;
    private String img;
    private String goodstitle;
    private String costmoney;
    private String price;
    private String lastnum;
    private String num;
    private String source;

    public String getId() { return id; }
    public String getGoodsid() { return goodsid; }
    public String getImg() { return img; }
    public String getGoodstitle() { return goodstitle; }
    public String getCostmoney() { return costmoney; }
    public String getPrice() { return price; }
    public String getLastnum() { return lastnum; }
    public String getNum() { return num; }
    public String getSource() { return source; }
}
