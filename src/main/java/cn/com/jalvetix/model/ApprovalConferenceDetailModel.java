/*
 * Public-field holder for one meeting request. The list fields stay null until set, and the three
 * status ints are kept apart from the opinion texts.
 */
package cn.com.jalvetix.model;

import java.util.List;

/**
 * 会议申请详情
 */
public class ApprovalConferenceDetailModel {
    public String applyId;
    public String applyDept;
    public String applyName;
    public String applyTime;
    public String meetingType;
    public String meetingTime;
    public String meetingLocation;
    public String meetingHost;
    public String meetingTheme;
    public String remark;
    public String intentionCustomer;
    public String presentationContent;
    public String chargerOpinion;
    public String managerOpinion;
    public String dispatchUsers;
    public String rspPreachContent;
    public List<String> supportDeptName;
    public List<String> carryingMaterial;
    public List<Participate> participateList;
    /**
     * Held apart from participateList; nothing here ties it to the entries' counts.
     */
    public int participateCount;
    public int chargerCheckStatus;
    public int managerCheckStatus;
    public int applyStatus;

    /**
     * One entry of participateList: a name and a count.
     */
    public static class Participate {
        public String name;
        public int count;
    }
}
