/*
 * Starts each picker activity with the extras a form would pass, turns its wheels or ticks its
 * boxes, presses the finish button and reads the result through the activity's shadow. The address
 * picker reads its regions from the "region_root" setting, while the other pickers take all their
 * data from intent extras; only the region-fetching test logs in. Results come back as string
 * extras named by level, name_1/value_1 and name_2/value_2, or as a serializable model or list.
 */
package cn.com.jalvetix.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.TestSupport;
import cn.com.jalvetix.activity.workbench.MultiChoiceActivity;
import cn.com.jalvetix.model.dict.CascadeDict;
import cn.com.jalvetix.model.dict.Item;
import cn.com.jalvetix.model.region.DistrictsTransferModel;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.view.pickview.AddressPickerActivity;
import cn.com.jalvetix.view.pickview.PickerRelativeActivity2;
import cn.com.jalvetix.view.pickview.WheelView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.jalvetix.view.pickview.PickerActivity1;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

/** The wheel pickers and the multi-choice list, as the forms open them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickersTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static WheelView wheel(Activity a, int id) {
        return (WheelView) a.findViewById(id);
    }

    @Test
    public void addressPickerFetchesRegionsAndReturnsTheDistrict() {
        TestSupport.login(TestSupport.STAFF_PHONE);
        // Emptying region_root makes the picker request its regions; the wait lasts until the
        // first wheel has an adapter.
        SPUtil.setSharedSettingMode(RuntimeEnvironment.getApplication(), "region_root", "");
        Activity a = TestSupport.start(AddressPickerActivity.class, new Intent());
        TestSupport.waitFor("regions", () -> wheel(a, R.id.id_first).getViewAdapter() != null);
        // Three provinces come back; choosing index 2 refills the second wheel with that
        // province's cities, and index 1 on the second and third wheels picks a city and a
        // district.
        assertEquals(3, wheel(a, R.id.id_first).getViewAdapter().getItemsCount());
        wheel(a, R.id.id_first).setCurrentItem(2);
        assertEquals("广州市", wheel(a, R.id.id_second).getViewAdapter().getItemText(0));
        wheel(a, R.id.id_second).setCurrentItem(1);
        wheel(a, R.id.id_third).setCurrentItem(1);
        TestSupport.click(a, R.id.txt_finish);
        // Finish returns RESULT_OK with a DistrictsTransferModel under "data" holding the names
        // and codes of all three levels.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        DistrictsTransferModel m = (DistrictsTransferModel) shadowOf(a).getResultIntent().getSerializableExtra("data");
        assertEquals("广东省,深圳市,南山区", m.pName + "," + m.cName + "," + m.dName);
        assertEquals("440000,440300,440305", m.pId + "," + m.cId + "," + m.dId);
    }

    @Test
    public void listPickerReturnsTheChosenEntryByValueOrById() {
        ArrayList<Item> list = new ArrayList<>();
        list.add(new Item("全血", "1", null));
        // This entry's id and message differ from its value "2", so the two launches below show
        // which fields each mode returns.
        Item tissue = new Item("组织", "2", null);
        tissue.setId("st2");
        tissue.message = "冷藏";
        list.add(tissue);
        // Without "isDic" the list is treated as a dictionary, returning the item's name as name_1
        // and its value as value_1.
        Activity dict = TestSupport.start(PickerActivity1.class, new Intent().putExtra("first_list", list));
        wheel(dict, R.id.id_first).setCurrentItem(1);
        TestSupport.click(dict, R.id.txt_finish);
        assertEquals("组织/2", shadowOf(dict).getResultIntent().getStringExtra("name_1") + "/"
                + shadowOf(dict).getResultIntent().getStringExtra("value_1"));
        // Sample types are no dictionary: their id and storage message come back.
        Activity types = TestSupport.start(PickerActivity1.class, new Intent().putExtra("first_list", list).putExtra("isDic", false));
        wheel(types, R.id.id_first).setCurrentItem(1);
        TestSupport.click(types, R.id.txt_finish);
        Intent r = shadowOf(types).getResultIntent();
        // With isDic false, value_1 holds the id st2 instead of the value, and "message" holds the
        // entry's message.
        assertEquals("st2/冷藏", r.getStringExtra("value_1") + "/" + r.getStringExtra("message"));
    }

    @Test
    public void addressPickerClearAnswers1852() {
        // One province with no children is stored, so the picker opens without a request; the
        // clear button then finishes it with result code 1852.
        SPUtil.setSharedSettingMode(RuntimeEnvironment.getApplication(), "region_root", "[{\"id\":\"1\",\"name\":\"P\",\"children\":[]}]");
        Activity a = TestSupport.start(AddressPickerActivity.class, new Intent());
        TestSupport.click(a, R.id.bt_clear);
        assertEquals(1852, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void cascadePickerReturnsBothLevels() {
        // A two-level dictionary as JSON: two parents, the first with two children, the second
        // with one.
        CascadeDict dict = JSON.parseObject("{type:'MATERIAL',name:'物料',value:'m',items:[{name:'宣传品',value:'1',items:"
                + "[{name:'彩页',value:'11'},{name:'海报',value:'12'}]},{name:'耗材',value:'2',items:[{name:'采样管',value:'21'}]}]}", CascadeDict.class);
        Bundle bundle = new Bundle();
        // The dictionary is handed over re-serialized as a JSON string under "cascadeDict".
        bundle.putString("cascadeDict", ((JSONObject) JSONObject.toJSON(dict)).toJSONString());
        Activity a = TestSupport.start(PickerRelativeActivity2.class, new Intent().putExtras(bundle));
        // The second wheel follows the first: two children for index 0, one after switching to
        // index 1.
        assertEquals(2, wheel(a, R.id.id_second).getViewAdapter().getItemsCount());
        wheel(a, R.id.id_first).setCurrentItem(1);
        assertEquals(1, wheel(a, R.id.id_second).getViewAdapter().getItemsCount());
        TestSupport.click(a, R.id.txt_finish);
        Intent r = shadowOf(a).getResultIntent();
        // Both levels' names and values come back, the parent's under _1 and the child's under _2.
        assertEquals("耗材/2/采样管/21", r.getStringExtra("name_1") + "/" + r.getStringExtra("value_1") + "/"
                + r.getStringExtra("name_2") + "/" + r.getStringExtra("value_2"));
    }

    /**
     * Builds an Item whose id equals its value, so the preselected entry, built separately,
     * matches its list entry in both.
     */
    private static Item item(String id, String name) {
        Item i = new Item(name, id, null);
        i.setId(id);
        return i;
    }

    @Test
    public void multiChoiceReturnsTheTickedEntries() {
        Bundle b = new Bundle();
        // sampleTypeList gives the three options, selectItems preselects the second, and
        // choiceType selects the sample multi-choice mode.
        b.putSerializable("sampleTypeList", (Serializable) Arrays.asList(item("1", "血液"), item("2", "唾液"), item("3", "组织")));
        b.putSerializable("selectItems", new ArrayList<>(Arrays.asList(item("2", "唾液"))));
        Intent in = new Intent().putExtras(b).putExtra("choiceType", "MULTI_CHOICE_SAMPLE").putExtra("title", "样本类型");
        Activity a = TestSupport.start(MultiChoiceActivity.class, in);
        ListView lv = (ListView) a.findViewById(R.id.multi_choice_list);
        TestSupport.waitFor("rows", () -> lv.getChildCount() == 3);
        // Row 1 starts ticked from selectItems; ticking row 2 adds the third, and btn_right
        // confirms.
        assertTrue(((CheckBox) lv.getChildAt(1).findViewById(R.id.item_multi_choice_cb)).isChecked());
        lv.getChildAt(2).findViewById(R.id.item_multi_choice_cb).performClick();
        TestSupport.click(a, R.id.btn_right);
        @SuppressWarnings("unchecked")
        List<Item> got = (List<Item>) shadowOf(a).getResultIntent().getSerializableExtra("itemList");
        // The result keeps list order, the preselected entry first, then the newly ticked one.
        assertEquals("唾液,组织", got.get(0).getName() + "," + got.get(1).getName());
    }
}
