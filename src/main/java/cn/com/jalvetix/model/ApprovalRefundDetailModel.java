/*
 * Plain public fields for one refund request. refundAmount and refundableAmount sit beside each
 * reviewer's amount, and products reuses ApprovalProductItemModel.
 */
package cn.com.jalvetix.model;

import java.util.List;

/**
 * 退款申请详情（审批与申请人查看共用）；金额单位为分
 */
public class ApprovalRefundDetailModel {
    public String applyId;
    public String orderId;
    public String applyDept;
    public String applyName;
    public String applyTime;
    public String orderNo;
    public String inspectionUnit;
    public String customerName;
    public String refundReason;
    public String chargerOpinion;
    public String managerOpinion;
    public int refundAmount;
    public int refundableAmount;
    public int chargerAmount;
    public int managerAmount;
    /**
     * Per-reviewer statuses, plus the overall checkStatus below.
     */
    public int chargerCheckStatus;
    public int managerCheckStatus;
    public int checkStatus;
    public List<ApprovalProductItemModel> products;
}
