/*
 * Getter-only row: no setter or constructor assigns the fields here, and implementing Serializable
 * lets whole instances be written to a stream and restored.
 */
package javabean;

/**
 * One of the seller's activities (a row of vblgoods/getActivityList.do).
 */
public class ActiveListBean implements java.io.Serializable {
    private String goodsid;
    private String userid;
    private String username;
    private String goodstitle;
    private String img;
    private String goodsType;
    /**
     * The only numeric field; the money, count and discount fields below are kept as strings, so
     * callers parse them before any arithmetic.
     */
    private int status;
    private String costmoney;
    private String num;
    private String lastNum;
    private String discount;

    public String getGoodsid() { return goodsid; }
    public String getUserid() { return userid; }
    public String getUsername() { return username; }
    public String getGoodstitle() { return goodstitle; }
    public String getImg() { return img; }
    public String getGoodsType() { return goodsType; }
    public int getStatus() { return status; }
    public String getCostmoney() { return costmoney; }
    public String getNum() { return num; }
    public String getLastNum() { return lastNum; }
    public String getDiscount() { return discount; }
}
