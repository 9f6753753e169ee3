/*
 * One Serializable type is read from the order detail and sent back for every save or submit call,
 * so a field added here travels both ways. It groups the order's header, invoice, hospital and
 * delivery text, the money and status codes as ints, and nested lists of products, primary samples
 * and family samples, along with the examinee, a reduction request and payment records. Every
 * nested type is Serializable too, so the whole order can be put in a Bundle.
 */
package cn.com.jalvetix.model;

import java.io.Serializable;
import java.util.List;

/**
 * An order as the order screens edit it: parsed from the "extra" of /order/detail and sent as the
 * body of draft, submitQuick, submit, nativeSubmit and modify. Amounts are in cents.
 */
public class SubmitOrderModel implements Serializable {
    public String id;
    public int orderType;
    public String orderNo;
    public String contractId;
    /** Settlement method of a contract order (numeric text); empty for other orders. */
    public String settleMode;
    public String ownerId;
    public String ownerName;
    public String orderMultiCenter;
    public String orderMultiCenterName;
    public String specialRemark;
    public String invoiceTitle;
    public String headType;
    public String billingType;
    public String dutyParagraph;
    public String mailBox;
    public String inspectionDepartment;
    public String hospitalNo;
    public String bedNo;
    public String outpatientNo;
    public String recipientName;
    public String recipientPhone;
    public String recipientAddress;
    public String couponId;
    public String doctorAssist;
    /** 0 applying, 1 approved, 2 refused. */
    public int reduceStatus;
    /**
     * Ints of cents, so 5000 stands for 50.00.
     */
    public int reduceAmount;
    public int checkAmount;
    public int couponAmount;
    public int testingStatus;
    /** 0 unpaid, 1 part paid, 2 paid. */
    public int paymentStatus;
    public int paymentDelayStatus;
    /** 1 one-off, 2 deferred. */
    public int settlementType;
    public int schedulePaymentStatus;
    /**
     * Starts at 0 rather than null, unlike a plain Integer field, so a new order reads as having
     * no feedback.
     */
    public Integer feedbackCount = 0;
    public int samplingAmount;
    public List<PrimarySamplesModel> primarySamples;
    /**
     * Subsidiary samples add the family relation, phenotype, purpose and owner fields that primary
     * samples lack.
     */
    public List<SubsidiarySamplesModel> subsidiarySamples;
    public List<ProductsBean> products;
    public ReduceApplyModel reduceApply;
    public ExamineeModel examinee;
    public List<OrderPaymentRecord> orderPaymentRecord;

    public static class ProductsBean implements Serializable {
        public String id;
        public String name;
        public String description;
        /**
         * Cents as an int.
         */
        public int price;
        /** 0 none, 1 and 2 refund under way, 3 refunded. */
        public int refundStatus;
    }

    public static class PrimarySamplesModel implements Serializable {
        public String sampleTypeId;
        public String sampleTypeName;
        public String sampleTypeMessage;
        public String sampleCode;
        public String sampleDate;
        public String receiveUnit;
        /**
         * Float rather than float, so an unset size stays null; the research order uses a double
         * instead.
         */
        public Float sampleSize;
    }

    public static class SubsidiarySamplesModel implements Serializable {
        public String familyRelation;
        public String familyRelationName;
        public String ownerPhenotype;
        public String ownerPhenotypeName;
        /** "1" verification, "2" testing, "3" own control, "4" stored. */
        public String purpose;
        public String purposeName;
        public String ownerName;
        /**
         * An int age that reads 0 when unset, so 0 cannot tell a newborn from a missing age.
         */
        public int ownerAge;
        public String sampleTypeId;
        public String sampleTypeName;
        public String sampleTypeMessage;
        public String sampleCode;
        public String sampleDate;
        public String receiveUnit;
        public Float sampleSize;
    }

    public static class ReduceApplyModel implements Serializable {
        /**
         * Amount asked, in cents, with its reason as text.
         */
        public int amount;
        public String reason;
    }

    public static class ExamineeModel implements Serializable {
        public String name;
        /** "0" male, "1" female, "2" unborn. */
        public String sex;
        public String birthDay;
        public String ageSnapshot;
        public String nation;
        public String contactName;
        public String contactPhone;
        public String contactEmail;
        public String recordNo;
        public String medicalHistory;
        public List<String> origin;
        /**
         * Picture lists held as strings, one entry per image.
         */
        public List<String> consentFigures;
        public List<String> familyFigures;
        public List<String> recordFigures;
        /**
         * Picked entries keep both id and name, so a screen can show them without another lookup.
         */
        public List<IdName> diagnosis;
        public List<IdName> phenotype;
        public List<IdName> geneLocus;
    }

    /** A disease, phenotype or gene picked for the examinee. */
    public static class IdName implements Serializable {
        public String id;
        public String name;
    }

    public static class OrderPaymentRecord implements Serializable {
        public String payType;
        public String posNo;
        public String transferNo;
        public String referNo;
        /**
         * Cents as an int; there is one record per payment, so an order can have several.
         */
        public int payAmount;
        public String payTime;
    }
}
