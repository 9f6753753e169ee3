package cn.com.jalvetix.model;

import java.io.Serializable;
import java.util.List;

/**
 * An invoice application: sent whole when applying, answered whole as its detail. Amounts in cents.
 */
public class InvoiceApplyModel {

    public String customerId;
    public String customerName;
    public String contractId;
    public String contractNo;
    /** "0" one invoice per order, "1" concentrated (against a contract). */
    public String invoiceMethod;
    public String invoiceContent;
    public String invoiceTitle;
    /** "1" paper ordinary, "2" paper special, "3" electronic ordinary. */
    public String invoiceType;
    /** "0" personal, "1" company. */
    public String headerType;
    public String dutyParagraph;
    public String mailBox;
    public String companyName;
    public String taxNo;
    public String openingBank;
    public String accountNumber;
    public String contactName;
    public String contactPhone;
    public List<String> companyAddress;
    public String companyAddressDetail;
    public String recipientName;
    public String recipientPhone;
    public List<String> recipientAddress;
    public String recipientAddressDetail;
    public String remark;
    public String authIdea;
    public String receiverName;
    public int invoiceAmount;
    public List<Order> orders;
    public ExpressInfo expressInfo;

    /** An order invoiced by the application. */
    public static class Order implements Serializable {
        public String code;
        public String message;
        public int productCount;
        public int price;
        public String flagTitlte;
        public boolean isChecked;
    }

    /** How the invoice was sent: transportType "0" by person, "1" by courier; transportName is the person or the courier company. */
    public static class ExpressInfo {
        public String transportType;
        public String transportName;
        public String transportPhone;
        public String expressNo;
    }
}
