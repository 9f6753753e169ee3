package cn.com.jalvetix.model;

import java.io.Serializable;

/**
 * What the logistics screen shows: transferType 1 express (company code and number), 2 by hand
 * (person and phone).
 */
public class LogisticsTransferModel implements Serializable {
    public int transferType;
    public String transferPerson;
    public String transferPhoneNum;
    public String transferNo;
    public String transferCompany;
}
