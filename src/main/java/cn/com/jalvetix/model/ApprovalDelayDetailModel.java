/*
 * Plain public fields; amounts are ints, so in fen they reach at most 2147483647, about 21.47
 * million yuan.
 */
package cn.com.jalvetix.model;

/**
 * 延迟付款申请详情（审批与申请人查看共用）；金额单位为分
 */
public class ApprovalDelayDetailModel {
    public String applyId;
    public String orderId;
    public String applyDept;
    public String applyName;
    public String applyTime;
    public String orderNo;
    public String inspectionUnit;
    public String customerName;
    public int orderAmount;
    public String delayTime;
    public String applyReason;
    public String chargerOpinion;
    public String managerOpinion;
    /**
     * The two reviewer statuses and the overall checkStatus are kept separately.
     */
    public int chargerCheckStatus;
    public int managerCheckStatus;
    public int checkStatus;
}
