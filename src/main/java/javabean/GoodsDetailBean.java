package javabean;

/**
 * The detail of a goods item: the list keys and the ordering ones.
 */
public class GoodsDetailBean extends GoodsListBean {
    private String ordertype;
    private String taokouling;
    private String orderurl;
    private String couponhref;

    public String getOrdertype() { return ordertype; }
    public String getTaokouling() { return taokouling; }
    public String getOrderurl() { return orderurl; }
    public String getCouponhref() { return couponhref; }
}
