package cn.com.jalvetix.model;

/**
 * One entry of a snapshot: a status, its name and how many items have it.
 */
public class OrderSnapshotModel {
    public String name;
    public int count;
    public int status;
}
