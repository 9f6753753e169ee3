/*
 * TEMPORARY placeholder (kept outside its package folder so the pom exclude of the real file does
 * not hide it), not a stand-in for outside code: the first-commit src/main/java/.../ModifyOrderActivity.java is brought in by my orders (issue 7); members as declared there. Until then the order-entry screens (issue 6),
 * which open it or read its members, need the class to compile. Delete this file when the real
 * one joins the build (javac then reports a duplicate).
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.app.Activity;

import java.util.List;

import cn.com.jalvetix.model.ShoppingCartModel;
import cn.com.jalvetix.model.SubmitOrderModel;

public class ModifyOrderActivity extends Activity {
    public static List<ShoppingCartModel> productList;
    public static SubmitOrderModel submitOrderModel;
    public static String PAGESOURCE_MODIFY = "5";
}
