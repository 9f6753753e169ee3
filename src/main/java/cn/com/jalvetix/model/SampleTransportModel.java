/*
 * Plain holder; transportType picks which of the other fields apply, the same shape as a package's
 * transport.
 */
package cn.com.jalvetix.model;

/**
 * How one sample travels (to the lab, or back on a return): by hand ("0": name and phone) or by
 * express (company code and number).
 */
public class SampleTransportModel {
    public String transportType;
    public String transportName;
    public String transportPhone;
    public String expressNo;
}
