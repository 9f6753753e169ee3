/*
 * TEMPORARY placeholder (kept outside its package folder so the pom exclude of the real file does
 * not hide it), not a stand-in for outside code: model.InvoiceApplyModel (contracts, issue 9); only the member ConfirmOrderCustomerNameAdapter reads. Until then the order-entry screens (issue 6),
 * which open it or read its members, need the class to compile. Delete this file when the real
 * one joins the build (javac then reports a duplicate).
 */
package cn.com.jalvetix.model;

public class InvoiceApplyModel {
    public String customerId;
}
