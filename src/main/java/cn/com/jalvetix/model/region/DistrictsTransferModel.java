/*
 * Ids and names of each picked level as public fields; Serializable, so the whole pick can be
 * passed as an Intent extra.
 */
package cn.com.jalvetix.model.region;

import java.io.Serializable;

/**
 * The province, city and district picked in AddressPickerActivity.
 */
public class DistrictsTransferModel implements Serializable {
    public String pId;
    public String cId;
    public String dId;
    public String pName;
    public String cName;
    public String dName;
}
