/*
 * Plain Serializable holder; transferType selects which fields apply, with transferNo and
 * transferCompany for a courier and the person and phone for a pickup.
 */
package cn.com.jalvetix.model;

import java.io.Serializable;

/**
 * What the logistics screen shows: a courier's waybill (transferType 1) or the self-pickup
 * contact (transferType 2).
 */
public class LogisticsTransferModel implements Serializable {

    public int transferType;
    public String transferPerson;
    public String transferPhoneNum;
    public String transferNo;
    public String transferCompany;
}
