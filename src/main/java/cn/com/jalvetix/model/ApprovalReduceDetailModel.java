/*
 * Plain public fields for one reduction request: five int amounts (order, requested, incoming and
 * each reviewer's), plus its products and sample codes.
 */
package cn.com.jalvetix.model;

import java.util.List;

/**
 * 减免申请详情；金额单位为分，审批状态 0 待审批, 1 通过, 2 未通过
 */
public class ApprovalReduceDetailModel {
    public String applyId;
    public String orderId;
    public String applyDept;
    public String applyName;
    public String applyTime;
    public String orderNo;
    public String inspectionUnit;
    public String customerName;
    public String examineName;
    public String applyReason;
    public String chargerOpinion;
    public String managerOpinion;
    /**
     * As ints in fen, amounts stop at 2147483647, about 21.47 million yuan.
     */
    public int orderAmount;
    public int applyAmount;
    public int incomingAmount;
    public int chargerAmount;
    public int managerAmount;
    public int chargerCheckStatus;
    public int managerCheckStatus;
    public List<ApprovalProductItemModel> products;
    public List<PrimarySamples> primarySamples;

    /**
     * One entry of primarySamples: its code and its date, both as text.
     */
    public static class PrimarySamples {
        public String sampleCode;
        public String sampleDate;
    }
}
