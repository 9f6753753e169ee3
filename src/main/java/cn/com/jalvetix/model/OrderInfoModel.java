/*
 * Plain Serializable summary of an order; amounts and sample counts are separate ints and no total
 * is derived here.
 */
package cn.com.jalvetix.model;

import java.io.Serializable;

/** Summary of an order: the "info" of /order/detail. Amounts are in cents. */
public class OrderInfoModel implements Serializable {
    public String contractId;
    public String contractCode;
    public String contractInvoiceMethod;
    public String ownerName;
    public String orderNo;
    public String examineeName;
    public String diagnosisTitle;
    public String doctorAssist;
    /**
     * Cents as ints, so 12345 stands for 123.45.
     */
    public int amount;
    public int couponAmount;
    public int samplingAmount;
    public int subsidiarySampleCount;
    public int subsidiarySampleAmount;
    public int primarySampleCount;
    /**
     * Kept as an int flag rather than a boolean, so it reads 0 when absent.
     */
    public int isReduceApply;
}
