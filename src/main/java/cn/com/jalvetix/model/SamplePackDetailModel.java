/*
 * Plain holder of one package's transport; the hand and express fields share one object, and
 * transportType says which of them apply.
 */
package cn.com.jalvetix.model;

import java.util.List;

/**
 * One package's transport: by hand ("0": name and phone) or by express (number and photos).
 */
public class SamplePackDetailModel {
    public String transportType;
    public String transportName;
    public String transportPhone;
    public String expressNo;
    public List<String> expressPicture;
    public String sendDate;
    public String remark;
}
