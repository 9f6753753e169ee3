/*
 * One row type for several order lists; the status fields are numeric codes next to a ready
 * statusTitle, and enableModify says whether the row may be edited.
 */
package cn.com.jalvetix.model;

/** A row of the order lists (/order/search, /order/list, /order/orderList, /order/delayList). */
public class OrderListItemModel {
    public String id;
    public String code;
    public String message;
    public String examineeName;
    public String statusTitle;
    public String submitTime;
    public int testingStatus;
    public int paymentStatus;
    public int paymentDelayStatus;
    public int settlementType;
    public int productCount;
    /**
     * Price, reduction and coupon are separate ints; no net amount is worked out here.
     */
    public int price;
    public int reduceAmount;
    public int couponAmount;
    public boolean enableModify;
    public String ownerId;
    public String couponId;
    public String applyId;
}
