/*
 * Plain Serializable holder for one taxpayer returned by the title query; isSelect marks the
 * result the user picked.
 */
package cn.com.jalvetix.model;

import java.io.Serializable;

/** A taxpayer found by the invoice title query. */
public class InvoiceModel implements Serializable {
    /** Taxpayer name. */
    public String nsrmc;
    /** Taxpayer id (tax number). */
    public String nsrsbh;
    /** Registered address and phone. */
    public String zcdz;
    /**
     * Phone number paired with the registered address in zcdz.
     */
    public String zcdh;
    /** Bank and account. */
    public String khyh;
    /**
     * Account number paired with the bank in khyh.
     */
    public String khzh;
    public boolean isSelect;
}
