/*
 * Plain holder; both order counts arrive as text, so they must be parsed before any adding.
 */
package cn.com.jalvetix.model;

/**
 * 团队订单统计的一行：某人的个人订单数与下级团队订单数
 */
public class RegionOrderModel {
    public String id;
    public String realName;
    public String roleType;
    public String personalOrderNum;
    public String underlingOrderNum;
}
