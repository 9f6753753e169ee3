/*
 * Exercises the salesman's customer list and the add, view and edit customer screen against the
 * stub backend, logged in as staff and with dictionaries and regions loaded in setUp. Screens are
 * started directly with the intents the previous screen started, and the answers from the company
 * search and the department picker are delivered back with receiveResult. The clients helper waits
 * for the list size because data arrives asynchronously, and open drives the list's choice dialog
 * to reach view or edit mode for customer c1. Assertions read both the form fields and the
 * customers table in the backend.
 */
package cn.com.jalvetix.account;

import static cn.com.jalvetix.TestSupport.click;
import static cn.com.jalvetix.TestSupport.login;
import static cn.com.jalvetix.TestSupport.nextStarted;
import static cn.com.jalvetix.TestSupport.start;
import static cn.com.jalvetix.TestSupport.toast;
import static cn.com.jalvetix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import cn.com.jalvetix.R;
import cn.com.jalvetix.TestSupport;
import cn.com.jalvetix.activity.common.SearchActivity;
import cn.com.jalvetix.activity.mine.AddCustomerActivity;
import cn.com.jalvetix.activity.mine.ClientManagerActivity;
import cn.com.jalvetix.model.dict.Item;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubbackend.StubBackend;

/** The salesman's customers: active and inactive lists, add (with company search), view, edit. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTest {

    /**
     * Backend for reading and changing the customers table; viewCustomer edits a row before the
     * screen loads it.
     */
    private StubBackend b;

    @Before
    public void setUp() {
        b = Ui.reset();
        login(TestSupport.STAFF_PHONE);
        // Runs after the login and before any screen starts.
        Ui.dictAndRegions();
    }

    /**
     * Finds the customer list and waits until its adapter holds exactly count rows.
     */
    private ListView clients(Activity a, int count) {
        ListView lv = (ListView) a.findViewById(R.id.lv_client);
        waitFor(count + " customers", () -> lv.getAdapter().getCount() == count);
        return lv;
    }

    @Test
    public void activeAndInactiveLists() {
        ClientManagerActivity a = start(ClientManagerActivity.class, null);
        // Two active customers; the second is drawn with its disabled status label visible.
        ListView lv = clients(a, 2);
        shadowOf(lv).populateItems();
        View disabled = lv.getChildAt(1).findViewById(R.id.tv_client_status);
        assertEquals(View.VISIBLE, disabled.getVisibility());
        assertEquals("已禁用", ((android.widget.TextView) disabled).getText().toString());
        // Switching to the inactive tab reloads the list with one customer, whose status label is
        // hidden.
        a.findViewById(R.id.rbtn_inactive).performClick();
        ListView inactive = clients(a, 1);
        shadowOf(inactive).populateItems();
        assertEquals(View.GONE, inactive.getChildAt(0).findViewById(R.id.tv_client_status).getVisibility());
    }

    @Test
    public void addCustomer() {
        ClientManagerActivity list = start(ClientManagerActivity.class, null);
        click(list, R.id.btn_right);
        AddCustomerActivity a = start(AddCustomerActivity.class, nextStarted(list));
        // The submit checks run in order, each with its own toast: gender first, then cooperation
        // direction, then the remaining required fields; each missing piece is supplied just
        // before the next attempt.
        click(a, R.id.btn_right);
        assertEquals("请选择性别", toast());
        ((RadioGroup) a.findViewById(R.id.rgroup_gender)).check(R.id.customer_female);
        click(a, R.id.btn_right);
        assertEquals("请选择主要合作方向", toast());
        ((RadioGroup) a.findViewById(R.id.rgroup_cooperation)).check(R.id.customer_clinical);
        Ui.type(a, R.id.customer_name, "孙医生");
        // A seven-digit number passes the completeness check here and is rejected later by the
        // phone-format check.
        Ui.type(a, R.id.customer_tell, "1391234");
        Ui.type(a, R.id.customer_email, "sun@h2.example");
        click(a, R.id.btn_right);
        assertEquals("请完善信息后提交~", toast());

        // Tapping the company row starts SearchActivity, which runs as its own screen; its result
        // is handed back to this one.
        click(a, R.id.customer_company_rl);
        Intent searchIntent = nextStarted(a);
        SearchActivity search = start(SearchActivity.class, searchIntent);
        // An empty query is refused with a toast; once text is typed, the search returns exactly
        // one hospital.
        click(search, R.id.iv_search);
        assertEquals("请输入名称", toast());
        Ui.type(search, R.id.et_search, "瑞金");
        click(search, R.id.iv_search);
        ListView found = (ListView) search.findViewById(R.id.lv_search);
        waitFor("search result", () -> found.getAdapter().getCount() == 1);
        shadowOf(found).performItemClick(0);
        // Passes the search screen's result code and intent to the add screen as the answer to the
        // original search intent.
        shadowOf(a).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("上海瑞金医院", Ui.text(a, R.id.customer_company_tv));
        // The address line ends with a comma followed by the chosen company's detail address.
        assertTrue(Ui.text(a, R.id.customer_company_address).endsWith(",瑞金二路197号"));

        click(a, R.id.ll_department);
        // The department picker is started with the department list in first_list; its answer is
        // simulated with name_1 and value_1.
        Intent picker = nextStarted(a);
        @SuppressWarnings("unchecked")
        List<Item> depts = (List<Item>) picker.getSerializableExtra("first_list");
        assertEquals("遗传科", depts.get(0).getName());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("name_1", "肿瘤科").putExtra("value_1", "2"));
        assertEquals("肿瘤科", Ui.text(a, R.id.customer_department));

        // With everything else filled, only the phone number is still wrong, so the format toast
        // appears.
        click(a, R.id.btn_right);
        assertEquals("请输入正确的手机号", toast());
        Ui.type(a, R.id.customer_tell, "13912345678");
        click(a, R.id.btn_right);
        waitFor("added", a::isFinishing);
        // The stored customer holds institution h2 from the search, dept value 2 from the picker,
        // and sex 1 for the female button.
        JSONObject c = b.find("customers", "phoneNum", "13912345678");
        assertEquals("孙医生", c.getString("name"));
        assertEquals("h2", c.getString("institution"));
        assertEquals("2", c.getString("dept"));
        assertEquals("1", c.getString("sex"));
        // The new customer appears in the inactive tab, which grows from one row to two.
        ClientManagerActivity again = start(ClientManagerActivity.class, null);
        again.findViewById(R.id.rbtn_inactive).performClick();
        clients(again, 2);
    }

    /** Opens the first active customer in the given mode (0 view, 1 edit). */
    private AddCustomerActivity open(int choice) {
        // Tapping a customer opens a choice dialog; each idle lets posted work run so that the
        // dialog, and then the started intent, exist before they are read.
        ClientManagerActivity list = start(ClientManagerActivity.class, null);
        shadowOf(clients(list, 2)).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Choice 0 gives view mode and choice 1 gives edit mode; the choice is passed as both
        // position and id.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, choice, choice);
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = nextStarted(list);
        assertEquals("c1", i.getStringExtra("userId"));
        AddCustomerActivity a = start(AddCustomerActivity.class, i);
        // The screen fills its fields from a load of c1; waiting on the name makes later reads see
        // the loaded data.
        waitFor("customer loaded", () -> "张主任".equals(Ui.text(a, R.id.customer_name)));
        return a;
    }

    @Test
    public void viewCustomer() {
        // With detailAddress removed from c1, the address line shows nothing after its comma.
        b.find("customers", "userId", "c1").remove("detailAddress");
        AddCustomerActivity a = open(0);
        assertEquals("北京协和医院", Ui.text(a, R.id.customer_company_tv));
        assertTrue(Ui.text(a, R.id.customer_company_address).endsWith(","));
        assertEquals(R.id.customer_male, ((RadioGroup) a.findViewById(R.id.rgroup_gender)).getCheckedRadioButtonId());
        assertEquals("遗传科", Ui.text(a, R.id.customer_department));
        // View mode hides the submit button and disables the inputs.
        assertEquals(View.GONE, a.findViewById(R.id.btn_right).getVisibility());
        assertTrue(!a.findViewById(R.id.customer_name).isEnabled());
    }

    @Test
    public void editCustomer() {
        AddCustomerActivity a = open(1);
        Ui.type(a, R.id.customer_name, "张院长");
        click(a, R.id.btn_right);
        waitFor("saved", a::isFinishing);
        JSONObject c1 = b.find("customers", "userId", "c1");
        assertEquals("张院长", c1.getString("name"));
        // Editing only the name keeps the institution and cooperate values unchanged.
        assertEquals("h1", c1.getString("institution"));
        assertEquals(1, c1.getIntValue("cooperate"));
    }
}
