/*
 * Plain holder of one return record row with its sample count.
 */
package cn.com.jalvetix.model;

/**
 * One sample return application in the return records.
 */
public class SampleReturnModel {
    public String applyId;
    public String code;
    public String applicantName;
    public String applyDate;
    public int sampleCount;
}
