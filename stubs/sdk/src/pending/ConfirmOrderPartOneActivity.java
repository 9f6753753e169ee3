/*
 * TEMPORARY placeholder (kept outside its package folder so the pom exclude of the real file does
 * not hide it), not a stand-in for outside code: the order form (first-commit
 * src/main/java/.../ConfirmOrderPartOneActivity.java) is brought in by order entry (issue 6). Until
 * then the cart and the product detail, which hand the chosen products to it, need the class to
 * compile. Delete this file when issue 6 removes its exclude (javac then reports a duplicate).
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.app.Activity;

public class ConfirmOrderPartOneActivity extends Activity {
}
