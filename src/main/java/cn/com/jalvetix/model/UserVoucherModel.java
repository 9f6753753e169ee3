/*
 * Serializable, so a voucher can travel as an Intent extra; an amount of "1250" means 12.50 in the
 * main unit.
 */
package cn.com.jalvetix.model;

import java.io.Serializable;

/**
 * A voucher (coupon) of a user; amount is in cents as an integer string.
 */
public class UserVoucherModel implements Serializable {
    public String couponId;
    public String amount;
    public String validStartDate;
    public String validEndDate;
}
