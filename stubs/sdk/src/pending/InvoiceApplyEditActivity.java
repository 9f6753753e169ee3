/*
 * TEMPORARY placeholder (kept outside its package folder so the pom exclude of the real file does
 * not hide it), not a stand-in for outside code: the first-commit src/main/java/.../activity/workbench/InvoiceApplyEditActivity.java is brought in by contracts (issue 9); member as declared there. Until then the order-entry screens (issue 6),
 * which open it or read its members, need the class to compile. Delete this file when the real
 * one joins the build (javac then reports a duplicate).
 */
package cn.com.jalvetix.activity.workbench;

import android.app.Activity;

import cn.com.jalvetix.model.InvoiceApplyModel;

public class InvoiceApplyEditActivity extends Activity {
    public static InvoiceApplyModel invoiceApplyModel;
}
