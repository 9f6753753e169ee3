/*
 * Plain holder of one notice: the sample code, the suggested handling, when it was sent and its
 * text.
 */
package cn.com.jalvetix.model;

/**
 * A notice about a sample; delFlag 0 = unread.
 */
public class MessageNoticeModel {
    public String id;
    public String sampleCode;
    public String handleStrategy;
    public String noticeTime;
    public String content;
    public int delFlag;
}
