/*
 * Plain holder of one application row: its id, time, code and the total number of materials asked
 * for.
 */
package cn.com.jalvetix.model;

/**
 * 物料申请列表项；status 1 表示已有发货
 */
public class MaterialsApplyListItemModel {
    public String applyId;
    public String applyTime;
    public int materialsNum;
    public String code;
    public int status;
}
