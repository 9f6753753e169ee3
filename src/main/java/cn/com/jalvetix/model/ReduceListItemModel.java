/*
 * Plain holder of one reduction request row: who asked, why and when, the amount asked, the amount
 * granted, and the order's testing status.
 */
package cn.com.jalvetix.model;

/** A row of /order/reduceApply/history. Amounts in cents. */
public class ReduceListItemModel {
    public String orderId;
    public String orderNo;
    public String customerName;
    public String applyReason;
    public String applyTime;
    public int applyAmount;
    public int checkAmount;
    public int orderTestingStatus;
}
