/*
 * Plain holder of one contract row; unInvoiceOrderNum counts its orders not yet invoiced.
 */
package cn.com.jalvetix.model;

/**
 * A contract that still has orders to invoice.
 */
public class InvoiceApplyContractModel {

    public String id;
    public String name;
    public String contractNo;
    public int unInvoiceOrderNum;
}
