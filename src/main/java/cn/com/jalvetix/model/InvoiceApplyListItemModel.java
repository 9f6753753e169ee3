/*
 * Plain holder for one application row; invoiceMethod stays text while status is a numeric code,
 * so the two are compared differently.
 */
package cn.com.jalvetix.model;

/**
 * One invoice application of the list.
 */
public class InvoiceApplyListItemModel {

    public String id;
    public String code;
    public String invoiceMethod;
    public String customerName;
    public int orderCount;
    public String contractNo;
    public int invoiceAmount;
    public String applyDate;
    /** 1 pending, 2 rejected, 3 approved, 4 sent. */
    public int status;
}
