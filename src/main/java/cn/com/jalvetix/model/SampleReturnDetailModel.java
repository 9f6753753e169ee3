/*
 * Plain holder of a return application's text fields: applicant, code, return type and channel,
 * address, receiver and remark.
 */
package cn.com.jalvetix.model;

/**
 * One sample return application in full.
 */
public class SampleReturnDetailModel {
    public String applicantName;
    public String code;
    public String backType;
    public String backChannel;
    public String backAddress;
    public String receiveName;
    public String receivePhone;
    public String remark;
}
