/*
 * One type carries a contract through editing, draft or submit, and also the server's detail
 * answer: the top-level terms, party A, party B, the sample terms and the product lines. Money and
 * counts in product lines are text, so the form's input goes out as typed and must be parsed
 * before any arithmetic. Only the product line is Serializable, so lines can be passed on their
 * own.
 */
package cn.com.jalvetix.model;

import cn.com.jalvetix.model.dict.Item;

import java.io.Serializable;
import java.util.List;

/**
 * A contract as the form edits it and as it is sent whole for draft or submit; also the full
 * detail the server answers. Amounts are cents written as text.
 */
public class SubmitContractModel {

    public String contractId;
    public String name;
    public String effectiveStart;
    public String effectiveEnd;
    public String deliverType;
    public String testingPeriod;
    /** "0" one invoice per order, "1" concentrated. */
    public String invoiceMethod;
    public String remark;
    public String settlementMethod;
    public String settlementRemark;
    /** 0 yes, 1 no. */
    public int hospitalAdmited;
    /**
     * deliverForms is plain text, while formsItems and sampleTypeItems hold dictionary Item
     * entries; nothing here keeps them in step.
     */
    public List<String> deliverForms;
    public List<Item> formsItems;
    public List<Item> sampleTypeItems;
    public ContractPartyAModelBean contractPartyAModel;
    public ContractPartyBModelBean contractPartyBModel;
    public ContractSampleModelBean contractSampleModel;
    public List<ContractProductModelListBean> contractProductModelList;

    public static class ContractPartyAModelBean {
        public String companyName;
        public String contactName;
        public String contactPhone;
        public String contactEmail;
        public String address;
        public String zipcode;
        public String invoiceTitle;
    }

    public static class ContractPartyBModelBean {
        public String companyName;
        public String depositBank;
        public String bankAccountNo;
        public String bankAccountName;
        public String contactName;
        public String contactPhone;
    }

    public static class ContractSampleModelBean {
        public String sampleSpecies;
        public String sampleTypeNames;
        /** Sample type ids. */
        public List<String> sampleTypes;
    }

    public static class ContractProductModelListBean implements Serializable {
        public String productId;
        public String productName;
        public String contractPrice;
        public String signCount;
        public String signAmount;
        public String requirement;

        @Override
        public String toString() {
            // Prints a line as id, name, price x count = amount, for example "p1 Panel 100 x 3 =
            // 300"; signAmount is printed as stored, not computed, and a null field prints as
            // null.
            return productId + " " + productName + " " + contractPrice + " x " + signCount + " = " + signAmount;
        }
    }
}
