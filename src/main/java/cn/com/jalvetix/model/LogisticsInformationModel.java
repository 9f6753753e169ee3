/*
 * Plain holder for one shipment: when and how it was sent, the carrier's name, phone and number,
 * and which materials went in what amounts.
 */
package cn.com.jalvetix.model;

import java.util.List;

/**
 * 物料申请的一次发货
 */
public class LogisticsInformationModel {
    public String sendTime;
    public String transportType;
    public String transportName;
    public String transportPhone;
    public String courierNumber;
    public List<MaterialsItem> materialsList;

    /**
     * One shipped material and its count.
     */
    public static class MaterialsItem {
        public String materialsName;
        public int materialsAmount;
    }
}
