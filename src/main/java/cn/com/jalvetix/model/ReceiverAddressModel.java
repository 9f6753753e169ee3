/*
 * Plain Serializable holder of one address; the full text, the street part and the region ids are
 * stored separately, and nothing keeps them in step.
 */
package cn.com.jalvetix.model;

import java.io.Serializable;
import java.util.List;

/**
 * A delivery address: address is the full text shown in lists, detailAddress the street part,
 * area the province, city and district ids.
 */
public class ReceiverAddressModel implements Serializable {
    public String id;
    public String name;
    public String mobile;
    public String address;
    public String detailAddress;
    public List<String> area;
    /** 1 = the default address */
    public int isDefault;
}
