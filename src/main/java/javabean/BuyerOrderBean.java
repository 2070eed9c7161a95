/*
 * Holds one order row; most fields are only read, but joinid, buyeruid, buyername, tradeNo and
 * orderUrl also have setters, so these five can change after the object is filled.
 */
package javabean;

/**
 * A buyer's order (join) of a goods item; the times are epoch ms as text, systemtime the
 * server's "now" (yyyy-MM-dd HH:mm:ss).
 */
public class BuyerOrderBean extends ParcelableBean {
    private String joinid;
    private String goodsid;
    private String goodstitle;
    private String img;
    /**
     * Money amounts are held as text; parse them before any sum or comparison.
     */
    private String costmoney;
    private String backMoney;
    /**
     * Held as strings even where they act as switches, so test them with equals rather than ==.
     */
    private String flag;
    private String isShowOrder;
    private String isUpdateOrderNo;
    /**
     * Long.parseLong turns each of these four times into a value directly comparable with
     * System.currentTimeMillis().
     */
    private String closePostTime;
    private String errorordertime;
    private String backmoneydate;
    private String orderDateline;
    /**
     * A formatted date string, unlike the times above, so it needs a date parser in that pattern
     * before it can be compared with them.
     */
    private String systemtime;
    private String buyeruid;
    private String buyername;
    private String sellerid;
    private String seller;
    private String tradeNo;
    private String orderUrl;

    public String getJoinid() { return joinid; }
    public void setJoinid(String joinid) { this.joinid = joinid; }
    public String getGoodsid() { return goodsid; }
    public String getGoodstitle() { return goodstitle; }
    public String getImg() { return img; }
    public String getCostmoney() { return costmoney; }
    public String getBackMoney() { return backMoney; }
    public String getFlag() { return flag; }
    public String getIsShowOrder() { return isShowOrder; }
    public String getIsUpdateOrderNo() { return isUpdateOrderNo; }
    public String getClosePostTime() { return closePostTime; }
    public String getErrorordertime() { return errorordertime; }
    public String getBackmoneydate() { return backmoneydate; }
    public String getOrderDateline() { return orderDateline; }
    public String getSystemtime() { return systemtime; }
    public String getBuyeruid() { return buyeruid; }
    public void setBuyeruid(String buyeruid) { this.buyeruid = buyeruid; }
    public String getBuyername() { return buyername; }
    public void setBuyername(String buyername) { this.buyername = buyername; }
    public String getSellerid() { return sellerid; }
    public String getSeller() { return seller; }
    public String getTradeNo() { return tradeNo; }
    public void setTradeNo(String tradeNo) { this.tradeNo = tradeNo; }
    public String getOrderUrl() { return orderUrl; }
    public void setOrderUrl(String orderUrl) { this.orderUrl = orderUrl; }
}
