/*
 * Plain holder for one contract row; its type and status arrive as ready display titles rather
 * than codes.
 */
package cn.com.jalvetix.model;

/**
 * One contract of a contract list.
 */
public class ContractListItemModel {

    public String id;
    public String name;
    public String contractNo;
    public String contractTypeTitle;
    public String statusTitle;
}
