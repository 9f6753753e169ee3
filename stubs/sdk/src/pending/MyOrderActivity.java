/*
 * TEMPORARY placeholder (kept outside its package folder so the pom exclude of the real file does
 * not hide it), not a stand-in for outside code: the first-commit src/main/java/.../activity/mine/MyOrderActivity.java is brought in by my orders (issue 7). Until then the order-entry screens (issue 6),
 * which open it or read its members, need the class to compile. Delete this file when the real
 * one joins the build (javac then reports a duplicate).
 */
package cn.com.jalvetix.activity.mine;

import android.app.Activity;

public class MyOrderActivity extends Activity {
}
