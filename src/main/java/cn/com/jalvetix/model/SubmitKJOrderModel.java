/*
 * Serializable research order and its samples; each sample carries its own list of cart products,
 * so products are chosen per sample rather than per order.
 */
package cn.com.jalvetix.model;

import java.io.Serializable;
import java.util.List;

/** A research (KJ) order: "info" of /order/research/detail, body of research draft and submit. */
public class SubmitKJOrderModel implements Serializable {
    public String id;
    public String contractId;
    public String contractCode;
    public String orderNo;
    public String ownerId;
    public String ownerName;
    public String recipientName;
    public String recipientPhone;
    public String recipientAddress;
    public int schedulePaymentStatus;
    public List<Sample> samples;

    public static class Sample implements Serializable {
        public String groupName;
        public String sampleTypeId;
        public String sampleTypeName;
        public String sampleTypeMessage;
        public String sampleCode;
        public String sampleName;
        public String sampleDate;
        public String receiveUnit;
        public String diagnosis;
        public String geneLocus;
        public String familyRelation;
        public String remark;
        /**
         * A double, unlike the Float size of the clinical order's samples, and it reads 0 when
         * absent.
         */
        public double sampleSize;
        public List<ShoppingCartModel> products;
    }
}
