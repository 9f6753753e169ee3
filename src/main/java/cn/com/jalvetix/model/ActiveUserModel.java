/*
 * Plain public fields; the status flag is a string, so compare it with "1", not with a number.
 */
package cn.com.jalvetix.model;

/**
 * A customer in the client lists; disableStatus "1" = disabled.
 */
public class ActiveUserModel {
    public String userId;
    public String name;
    public String institutionName;
    public String phoneNum;
    public String disableStatus;
}
