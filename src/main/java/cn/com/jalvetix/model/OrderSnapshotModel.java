package cn.com.jalvetix.model;

/** Count of orders in one state (copy for OrderPresenter; catalogue owns it). */
public class OrderSnapshotModel {
    public String name;
    public int count;
    public int status;
}
