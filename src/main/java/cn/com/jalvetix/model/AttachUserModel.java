/*
 * Plain public fields only; all three are strings.
 */
package cn.com.jalvetix.model;

/**
 * A user attached to the logged-in account.
 */
public class AttachUserModel {
    public String userId;
    public String name;
    public String phoneNum;
}
