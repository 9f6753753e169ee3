/*
 * Each CheckItem pairs an int status and a name with a count; list positions follow the order
 * given above.
 */
package cn.com.jalvetix.model;

import java.util.List;

/**
 * 审批数量快照：toMeList 为 [待处理, 已处理]，byMeList 为 [审批中, 未通过, 已通过]
 */
public class CheckSnapshotModel {
    public List<CheckItem> toMeList;
    public List<CheckItem> byMeList;

    public static class CheckItem {
        public int status;
        public String name;
        public int count;
    }
}
