package javabean;

/**
 * The detail of a goods item: the list keys and the ordering ones.
 */
public class GoodsDetailBean extends GoodsListBean {
    /**
     * The ordering keys (type, command text, order URL, coupon link) add to the list keys
     * inherited from GoodsListBean.
     */
    private String ordertype;
    private String taokouling;
    private String orderurl;
    private String couponhref;
    /**
     * All of these stay text. Compare iscollect with "1" as a string. collectid has meaning only
     * when iscollect is "1".
     */
    private String detail, backmoney, discount, username, imgs, starttime, endtime, systemtime, iscollect, collectid;

    public String getOrdertype() { return ordertype; }
    public String getTaokouling() { return taokouling; }
    public String getOrderurl() { return orderurl; }
    public String getCouponhref() { return couponhref; }
    public String getDetail() { return detail; }
    public String getBackmoney() { return backmoney; }
    public String getDiscount() { return discount; }
    public String getUsername() { return username; }
    /** Banner image names joined by ",". */
    public String getImgs() { return imgs; }
    /** Start and end of the activity, epoch ms as text. */
    public String getStarttime() { return starttime; }
    public String getEndtime() { return endtime; }
    /** Server time, yyyy-MM-dd HH:mm:ss. */
    public String getSystemtime() { return systemtime; }
    /** "1" when the user has collected the goods, with the collection's id. */
    public String getIscollect() { return iscollect; }
    public String getCollectid() { return collectid; }
}
