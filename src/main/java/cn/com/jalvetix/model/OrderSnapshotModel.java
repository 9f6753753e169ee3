/*
 * Plain holder of one status count row; nothing here checks the counts.
 */
package cn.com.jalvetix.model;

/**
 * One row of a status overview: the status's name, its code and how many items have it.
 */
public class OrderSnapshotModel {

    public String name;
    public int status;
    public int count;
}
