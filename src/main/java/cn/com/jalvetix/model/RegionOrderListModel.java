/*
 * Plain holder of one order row for a person; productName lists every product name of the order.
 */
package cn.com.jalvetix.model;

import java.util.List;

/**
 * 某人订单列表项；amount 单位为分
 */
public class RegionOrderListModel {
    public String id;
    public String code;
    public String examineeName;
    public String submitTime;
    public int testingStatus;
    public int paymentStatus;
    public int amount;
    public List<String> productName;
}
