/*
 * Plain public fields; applyType is an int code, while applyCode is text.
 */
package cn.com.jalvetix.model;

/**
 * 审批列表项；applyType 1 减免, 2 延迟付款, 3 退款, 4 会议
 */
public class ApprovalListItemModel {
    public String applyId;
    public int applyType;
    public String applyCode;
    public String applyer;
    public String applyTime;
    public int orderDelFlag;
}
