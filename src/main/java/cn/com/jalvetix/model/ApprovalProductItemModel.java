/*
 * Plain public fields; price is an int, and cancelProductRemark is free text.
 */
package cn.com.jalvetix.model;

/**
 * 审批详情中的产品；cancelProduct 1 取消检测
 */
public class ApprovalProductItemModel {
    public String productId;
    public String productName;
    public int price;
    public int cancelProduct;
    public String cancelProductRemark;
}
