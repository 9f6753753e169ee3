/*
 * Plain public fields for a meeting request being sent; the lists stay null until filled.
 */
package cn.com.jalvetix.model;

import java.util.List;

/**
 * 会议申请提交内容
 */
public class ConferenceApplyModel {
    public String meetingType;
    public String meetingTime;
    public String meetingLocation;
    public String meetingHost;
    public String meetingTheme;
    public List<String> supportDept;
    public List<String> carryingMaterial;
    public String remark;
    public String intentionCustomer;
    public String presentationContent;
    public List<JoinPerson> joinPersons;

    /**
     * One attendee group: a type string and how many people of that type.
     */
    public static class JoinPerson {
        public String personType;
        public int personCount;
    }
}
