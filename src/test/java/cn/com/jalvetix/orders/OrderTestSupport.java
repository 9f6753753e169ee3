package cn.com.jalvetix.orders;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderPartOneActivity;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.model.MyMap;
import cn.com.jalvetix.model.ShoppingCartModel;
import cn.com.jalvetix.TestSupport;

import com.alibaba.fastjson.JSONObject;

import stubbackend.StubBackend;

/** Helpers shared by the order-entry tests. */
final class OrderTestSupport {

    private OrderTestSupport() {
    }

    /** Logs in as the staff user (mode 2) or the plain user (mode 1). */
    static StubBackend as(boolean staff) {
        StubBackend b = TestSupport.reset();
        TestSupport.login(staff ? TestSupport.STAFF_PHONE : TestSupport.USER_PHONE);
        MyApplication.userMode = staff ? 2 : 1;
        return b;
    }

    static ShoppingCartModel product(String id, String name, int price) {
        ShoppingCartModel m = new ShoppingCartModel();
        m.setProductId(id);
        m.setProductName(name);
        m.setPrice(price);
        return m;
    }

    /** What the cart hands to step one ("下单"). */
    static Intent fromCart(ShoppingCartModel... products) {
        Map<String, ShoppingCartModel> map = new LinkedHashMap<>();
        for (ShoppingCartModel p : products) {
            map.put(p.getProductId(), p);
        }
        MyMap myMap = new MyMap();
        myMap.setMap(map);
        Bundle bundle = new Bundle();
        bundle.putString("testingType", "1");
        bundle.putSerializable("productList", myMap);
        return new Intent().putExtra("isNew", true).putExtras(bundle);
    }

    static ConfirmOrderPartOneActivity stepOne(Intent intent) {
        return TestSupport.start(ConfirmOrderPartOneActivity.class, intent);
    }

    static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a view (also one of a list row) and lets the main looper run. */
    static void tap(android.view.View v) {
        v.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static JSONObject order(StubBackend b, String field, Object value) {
        return b.find("orders", field, value);
    }
}
