/*
 * Plain holder of one materials application: the recipient, the address as region parts plus
 * detail text, and the items requested.
 */
package cn.com.jalvetix.model;

import java.util.List;

/**
 * 物料申请
 */
public class MaterialsApplyModel {
    public String applyId;
    public String code;
    public String recipientsName;
    public String recipientsPhone;
    public List<String> address;
    public String addressDetail;
    public List<MaterialsDetail> materialsDetails;

    /**
     * One requested item with its type, the amount asked, the amount sent and a remark.
     */
    public static class MaterialsDetail {
        public String materialsType;
        public String materialsName;
        public int materialsAmount;
        public int materialsSendAmount;
        public String remark;
    }
}
