/*
 * Immutable message: both fields are final and set once by the constructor, so handlers cannot
 * change what the sender posted.
 */
package cn.com.jalvetix.model;

/**
 * Posted on EventBus when a sample's logistics is asked for: isReturn 1 for the way back, 0 for
 * the way to the lab.
 */
public class SampleEvent {
    public final String sampleId;
    public final int isReturn;

    public SampleEvent(String sampleId, int isReturn) {
        this.sampleId = sampleId;
        this.isReturn = isReturn;
    }
}
