/*
 * Plain holder of one package row: its transport, carrier, express number, sample count and pack
 * date.
 */
package cn.com.jalvetix.model;

/**
 * One package record (a transport of samples sent to the lab).
 */
public class SamplePackModel {
    public String packageId;
    public String transportType;
    public String transportName;
    public String expressNo;
    public int sampleCount;
    public String packDate;
}
