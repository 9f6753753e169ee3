/*
 * Plain holder of one refund request row; the checkStatus codes do not run in the order of
 * progress, so compare them by value, not by size.
 */
package cn.com.jalvetix.model;

/**
 * 退款申请记录；checkStatus 0 待审核, 3 审核中, 1 审核通过, 2 审核未通过；applyAmount 单位为分
 */
public class RefundRecordListItemModel {
    public String applyId;
    public String orderId;
    public String orderNo;
    public String customerName;
    public String applyReason;
    public String applyTime;
    public int checkStatus;
    public int applyAmount;
    public int orderTestingStatus;
}
