/*
 * Shared helpers for the order tests. They log in against a freshly reset stub backend and wait
 * for the dictionary and config, build cart intents and product rows, read and type text, and
 * stand in for screens that return results. child starts the screen a parent asked a result of and
 * records its request code in REQUESTS. answer later looks that code up and, with the child's
 * result, calls the parent's onActivityResult through deliver, while picked answers picker
 * requests directly. Every delivery and tap idles the main looper so posted work has run before
 * the caller asserts.
 */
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

    /** Logs in as the staff user (mode 2) or the plain user (mode 1), or as the given phone in a mode. */
    static StubBackend as(boolean staff) {
        // Staff log in with mode 2, everyone else with mode 1.
        return as(staff ? TestSupport.STAFF_PHONE : TestSupport.USER_PHONE, staff ? 2 : 1);
    }

    static StubBackend as(String phone, int mode) {
        // The reset comes first, so every test starts from the backend's initial tables and gets
        // back the instance the app talks to.
        StubBackend b = TestSupport.reset();
        TestSupport.login(phone);
        MyApplication.userMode = mode;
        android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        // sampleY is zeroed before the config request so a value left by an earlier test cannot
        // satisfy the wait below.
        MyApplication.sampleY = 0;
        new cn.com.jalvetix.presenter.GlobalPresenter(ctx).reqGetDict();
        new cn.com.jalvetix.presenter.GlobalPresenter(ctx).reqGetGlobalConfig();
        // Waits until both answers have landed: the config makes sampleY non-zero, and the
        // dictionary is stored under dict_root in shared settings.
        TestSupport.waitFor("dictionary and config", () -> MyApplication.sampleY != 0
                && !cn.com.jalvetix.utils.SPUtil.getSharedSettingMode(ctx, "dict_root", "").isEmpty());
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
        // A LinkedHashMap keeps the products in the order given; a repeated product id replaces
        // the earlier entry.
        Map<String, ShoppingCartModel> map = new LinkedHashMap<>();
        for (ShoppingCartModel p : products) {
            map.put(p.getProductId(), p);
        }
        MyMap myMap = new MyMap();
        myMap.setMap(map);
        Bundle bundle = new Bundle();
        bundle.putString("testingType", "1");
        bundle.putSerializable("productList", myMap);
        // isNew marks a fresh order, while the testing type and the product map travel in a
        // bundle.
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
        // Idling after the click runs anything the handler posted, so assertions see its effect.
        v.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Maps each screen started by child to the request code its parent used, so answer can reply
     * to the right request. Weak keys let finished screens be collected.
     */
    private static final java.util.Map<android.app.Activity, Integer> REQUESTS = new java.util.WeakHashMap<>();

    /**
     * Starts the screen the given one asked a result of (the oldest such request not yet taken;
     * Robolectric keeps one queue for all screens) and returns it.
     */
    static <T extends android.app.Activity> T child(android.app.Activity parent, Class<T> cls) {
        // The parent must already have asked for a result. Each call takes one entry off the
        // queue, so requests are matched oldest first.
        org.robolectric.shadows.ShadowActivity.IntentForResult r = org.robolectric.Shadows.shadowOf(parent).getNextStartedActivityForResult();
        while (r.intent.getComponent() == null) { // a permission request
            r = org.robolectric.Shadows.shadowOf(parent).getNextStartedActivityForResult();
        }
        // The oldest pending request must target the expected screen; otherwise the test fails on
        // an unexpected order of requests.
        org.junit.Assert.assertEquals(cls.getName(), r.intent.getComponent().getClassName());
        T child = TestSupport.start(cls, r.intent);
        REQUESTS.put(child, r.requestCode);
        return child;
    }

    /** Hands the child's answer back to the parent, as its onActivityResult gets it. */
    static void answer(android.app.Activity parent, android.app.Activity child) {
        // The child must have come from child, because its request code is looked up in REQUESTS.
        // The result code and data are whatever the child set before finishing.
        deliver(parent, REQUESTS.get(child), org.robolectric.Shadows.shadowOf(child).getResultCode(),
                org.robolectric.Shadows.shadowOf(child).getResultIntent());
    }

    /** Answers the parent's request to a picker (waiting for it) as the picker would: name_1/value_1. */
    static void picked(android.app.Activity parent, String name, String value) {
        org.robolectric.shadows.ShadowActivity.IntentForResult[] r = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        TestSupport.waitFor("picker", () -> {
            // Drains the queue until a request to a screen whose class name ends in
            // PickerActivity1 appears, discarding permission requests and other screens' requests
            // along the way. If none is queued yet, the wait tries again.
            org.robolectric.shadows.ShadowActivity.IntentForResult next = org.robolectric.Shadows.shadowOf(parent).getNextStartedActivityForResult();
            while (next != null && (next.intent.getComponent() == null
                    || !next.intent.getComponent().getClassName().endsWith("PickerActivity1"))) {
                next = org.robolectric.Shadows.shadowOf(parent).getNextStartedActivityForResult();
            }
            r[0] = next;
            return next != null;
        });
        // The message and receiveUnit extras are sent with every pick, whatever the picker, so
        // screens that read them find values.
        deliver(parent, r[0].requestCode, android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("name_1", name)
                .putExtra("value_1", value).putExtra("message", "4℃保存").putExtra("receiveUnit", "ml"));
    }

    private static void deliver(android.app.Activity parent, int request, int code, android.content.Intent data) {
        try {
            // onActivityResult is protected, so it is reached by reflection. A reflection failure
            // is rethrown unchecked and fails the test.
            java.lang.reflect.Method m = android.app.Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, android.content.Intent.class);
            m.setAccessible(true);
            m.invoke(parent, request, code, data);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // Idling lets work posted by the result handler, such as a fee recomputation, finish
        // before the caller checks.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Sets the date in the date dialog just shown and confirms it. */
    static void date(int y, int m, int d) {
        android.app.DatePickerDialog dialog = null;
        // Scans all shown dialogs and keeps the last date dialog found; one must be showing.
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (shown instanceof android.app.DatePickerDialog) {
                dialog = (android.app.DatePickerDialog) shown;
            }
        }
        // Months are passed 1-based and converted to the picker's 0-based months, so date(2020, 3,
        // 5) sets month index 2.
        dialog.updateDate(y, m - 1, d);
        tap(dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
    }

    /** Confirms the app's check dialog just shown. */
    static void confirm() {
        // Taps the dialog_btn_confirm button of the most recently shown dialog.
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(cn.com.jalvetix.R.id.dialog_btn_confirm));
    }

    static JSONObject order(StubBackend b, String field, Object value) {
        // Returns the order in the backend's orders table whose field equals the given value.
        return b.find("orders", field, value);
    }
}
