/*
 * Plain public fields; applyStatus is the int code, and code is a separate string.
 */
package cn.com.jalvetix.model;

/**
 * 会议申请列表项；applyStatus 0 待审批, 1 审批中, 2 未通过, 3 已通过未回馈, 4 已回馈
 */
public class ConferenceApplyListItemModel {
    public String applyId;
    public String meetingTheme;
    public String meetingTime;
    public String applyTime;
    public String code;
    public int applyStatus;
}
