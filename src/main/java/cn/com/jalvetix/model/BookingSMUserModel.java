/*
 * Serializable, so one can travel in an Intent extra between screens.
 */
package cn.com.jalvetix.model;

import java.io.Serializable;

/** A customer a staff member can order for. */
public class BookingSMUserModel implements Serializable {
    public String userId;
    public String name;
    public String phoneNum;
    public String institutionName;
}
