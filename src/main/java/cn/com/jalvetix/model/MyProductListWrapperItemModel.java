/*
 * One type serves both kinds of row in a flattened list: a title row needs only isTitle and
 * orderNo, while product rows fill the rest and leave isTitle false.
 */
package cn.com.jalvetix.model;

import java.util.List;

/**
 * A row of the my-products list: either an order's title row (isTitle, orderNo) or one product of
 * that order with its status, report and transport data.
 */
public class MyProductListWrapperItemModel {

    public boolean isTitle;
    public String orderNo;
    public String productId;
    public String productName;
    public String description;
    public String orderType;
    public String productStatus;
    public String dataUrl;
    /**
     * A product can have several report numbers, so they are held as a list.
     */
    public List<String> reportNo;
    /** "0" self-pickup; otherwise the courier company. */
    public String transportType;
    public String transportName;
    public String transportPhone;
    public String courierNumber;
}
