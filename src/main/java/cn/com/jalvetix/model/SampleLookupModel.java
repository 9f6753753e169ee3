/*
 * One Serializable type serves many sample lists and goes back to the server as the package or
 * return list. Each order carries its samples, and each sample's status fields show where it is
 * and how any problem was handled. isChecked marks the samples the user picked.
 */
package cn.com.jalvetix.model;

import java.io.Serializable;
import java.util.List;

/**
 * One order with its samples, as the sample lists (lookup, search, scan, return, package and
 * return-record samples) return it; sent back as the "list" of a package or return submit.
 */
public class SampleLookupModel implements Serializable {
    public String orderNo;
    public String orderId;
    public List<SamplesBean> samples;
    /** Samples of the order already packed. */
    public int packageCount;
    /**
     * packageCount of totalSampleCount are packed; for example, 2 of 5 leaves 3 still to pack.
     */
    public int totalSampleCount;

    public static class SamplesBean implements Serializable {
        public String sampleId;
        public String examineeName;
        public String sampleCode;
        public String sampleType;
        /**
         * A numeric code stored as given; nothing here maps it to a name.
         */
        public int sampleTableType;
        /** 0 to send, 1 on the way, 2 received, 3 abnormal, 4 returned. */
        public int packageStatus;
        public String acceptSampleTime;
        public String errorReason;
        /** Abnormal sample: 0 not handled yet, 1 handled (errorDealRemark or newSampleCode). */
        public int dealStatus;
        public String errorDealRemark;
        public String newSampleCode;
        /** Return: 1 in progress, 2 returned, 3 not returned (backOpinion). */
        public int backStatus;
        public String backOpinion;
        /**
         * Selection flag that travels with the sample when it is serialized or sent.
         */
        public boolean isChecked;
    }
}
