package cn.com.jalvetix.samples;

import static cn.com.jalvetix.TestSupport.STAFF_PHONE;
import static cn.com.jalvetix.TestSupport.login;
import static cn.com.jalvetix.TestSupport.start;
import static cn.com.jalvetix.TestSupport.toast;
import static cn.com.jalvetix.TestSupport.waitFor;
import static cn.com.jalvetix.samples.Samples.clickIn;
import static cn.com.jalvetix.samples.Samples.codes;
import static cn.com.jalvetix.samples.Samples.dialog;
import static cn.com.jalvetix.samples.Samples.loadDict;
import static cn.com.jalvetix.samples.Samples.pickToday;
import static cn.com.jalvetix.samples.Samples.row;
import static cn.com.jalvetix.samples.Samples.rows;
import static cn.com.jalvetix.samples.Samples.started;
import static cn.com.jalvetix.samples.Samples.tap;
import static cn.com.jalvetix.samples.Samples.text;
import static cn.com.jalvetix.samples.Samples.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.TestSupport;
import cn.com.jalvetix.activity.common.LogisticsActivity;
import cn.com.jalvetix.activity.mine.MySamplePackDetailActivity;
import cn.com.jalvetix.activity.mine.MySamplePackRecordActivity;
import cn.com.jalvetix.activity.mine.MySamplePackSampleListActivity;
import cn.com.jalvetix.activity.mine.MySamplePackSubmitActivity;
import cn.com.jalvetix.activity.mine.MySampleReturnActivity;
import cn.com.jalvetix.activity.mine.MySampleReturnDetailActivity;
import cn.com.jalvetix.activity.mine.MySampleReturnDetailListActivity;
import cn.com.jalvetix.activity.mine.MySampleReturnRecordActivity;
import cn.com.jalvetix.activity.mine.MySampleReturnSubmitActivity;
import cn.com.jalvetix.activity.mine.MySampleSendingActivity;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.imagepick.model.ImageItem;
import cn.com.jalvetix.imagepick.view.ImageZoomActivity;
import cn.com.jalvetix.model.LogisticsTransferModel;
import cn.com.jalvetix.model.region.DistrictsTransferModel;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.view.MyItemView;
import cn.com.jalvetix.view.pickview.AddressPickerActivity;
import cn.com.jalvetix.view.pickview.PickerActivity1;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Packing samples and their records; returning samples and the return records. */
@RunWith(RobolectricTestRunner.class)
public class SamplePackReturnTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        login(STAFF_PHONE);
    }

    /** Answers the picker the row opened, as PickerActivity1 does for a chosen item. */
    private static void pick(Activity a, int row, String name, String value) {
        a.findViewById(row).performClick();
        Intent picker = started(a, PickerActivity1.class);
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("name_1", name).putExtra("value_1", value));
    }

    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void submit(Activity a, int button, String message) {
        a.findViewById(button).performClick();
        waitFor(message, () -> message.equals(toast()));
    }

    /** Ticks the first to-send sample on the hub and opens the package form with it. */
    private static MySamplePackSubmitActivity packFirstSample() {
        MySampleSendingActivity hub = start(MySampleSendingActivity.class, new Intent());
        ExpandableListView list = (ExpandableListView) hub.findViewById(R.id.sample_sending_list);
        waitFor("to-send list", () -> codes(list).equals("100000001,100000002"));
        hub.findViewById(R.id.sample_sending_pack).performClick();
        toastIs("请选择要打包的样本");
        tap(list, 0, 0);
        hub.findViewById(R.id.sample_sending_pack).performClick();
        return start(MySamplePackSubmitActivity.class, started(hub, MySamplePackSubmitActivity.class));
    }

    private static ListView records() {
        MySamplePackRecordActivity a = start(MySamplePackRecordActivity.class, new Intent());
        ListView lv = (ListView) a.findViewById(R.id.sample_pack_record_list);
        waitFor("records", () -> rows(lv) > 0);
        return lv;
    }

    @Test
    public void packsSamplesForACourier() {
        MySamplePackSubmitActivity form = packFirstSample();
        submit(form, R.id.sample_submit_btn, "运输方式不能为空");
        pick(form, R.id.sample_submit_type, "快递", "1");
        assertEquals(View.VISIBLE, form.findViewById(R.id.sample_submit_no_ll).getVisibility());
        submit(form, R.id.sample_submit_btn, "快递单号不能为空");
        set(form, R.id.sample_submit_no_et, "SF2000000001");
        submit(form, R.id.sample_submit_btn, "寄送日期不能为空");
        form.findViewById(R.id.sample_submit_date).performClick();
        pickToday();
        submit(form, R.id.sample_submit_btn, "请选择图片");

        // A picked photo, already uploaded (the picture upload itself is the image picker's job).
        ImageItem item = new ImageItem();
        item.sourcePath = "/sdcard/express.jpg";
        item.key = "media/express.jpg";
        item.isUploadFinish = true;
        MyApplication.mDataList = new ArrayList<>();
        MyApplication.mDataList.add(item);
        EventBus.getDefault().post(Event.NET_SAMPLE_SUBMIT_PHOTO);
        submit(form, R.id.sample_submit_btn, "提交成功");
        started(form, MySamplePackRecordActivity.class);

        ListView lv = records();
        assertEquals("快递单号：SF2000000001", text(lv.getAdapter().getView(0, null, lv), R.id.item_pack_record_name));
        assertEquals("共1个样本", text(lv.getAdapter().getView(0, null, lv), R.id.item_pack_record_time));
    }

    @Test
    public void packsSamplesCarriedByHand() {
        MySamplePackSubmitActivity form = packFirstSample();
        pick(form, R.id.sample_submit_type, "专人送样", "0");
        assertEquals(View.GONE, form.findViewById(R.id.sample_submit_no_ll).getVisibility());
        submit(form, R.id.sample_submit_btn, "运输人姓名不能为空");
        set(form, R.id.sample_submit_name_et, "陈师傅");
        submit(form, R.id.sample_submit_btn, "运输人电话不能为空");
        set(form, R.id.sample_submit_tell_et, "13900000009");
        form.findViewById(R.id.sample_submit_date).performClick();
        pickToday();
        submit(form, R.id.sample_submit_btn, "提交成功");
        ListView lv = records();
        assertEquals("运输人：陈师傅", text(lv.getAdapter().getView(0, null, lv), R.id.item_pack_record_name));
    }

    @Test
    public void showsAPackageItsSamplesLogisticsAndPhotos() {
        loadDict();
        ListView lv = records();
        Activity recordScreen = (Activity) lv.getContext();
        lv.performItemClick(null, 1, 0);
        Intent it = started(recordScreen, MySamplePackDetailActivity.class);
        MySamplePackDetailActivity detail = start(MySamplePackDetailActivity.class, it);
        waitFor("detail", () -> "SF1000000001".equals(text(detail.getWindow().getDecorView(), R.id.sample_pack_detail_no_et)));
        assertEquals("快递", ((MyItemView) detail.findViewById(R.id.sample_pack_detail_type)).getCenterTextValue());
        assertEquals("3", ((MyItemView) detail.findViewById(R.id.sample_pack_detail_rl)).getCenterTextValue());

        detail.findViewById(R.id.sample_pack_detail_no_progress).performClick();
        LogisticsTransferModel m = (LogisticsTransferModel) started(detail, LogisticsActivity.class).getExtras().get("data");
        assertEquals("SF1000000001", m.transferNo);
        ((android.widget.AdapterView<?>) detail.findViewById(R.id.sample_pack_detail_select)).performItemClick(null, 0, 0);
        ImageZoomActivity zoom = start(ImageZoomActivity.class, started(detail, ImageZoomActivity.class));
        assertEquals("pic-p1-a", MyApplication.currentDataList.get(0).key);
        // the package's photos, view only
        assertEquals("1/" + MyApplication.currentDataList.size() + "/", text(zoom.getWindow().getDecorView(), R.id.tv_title) + "/"
                + text(zoom.getWindow().getDecorView(), R.id.btn_right));

        detail.findViewById(R.id.sample_pack_detail_rl).performClick();
        MySamplePackSampleListActivity samples = start(MySamplePackSampleListActivity.class,
                started(detail, MySamplePackSampleListActivity.class));
        ExpandableListView list = (ExpandableListView) samples.findViewById(R.id.sample_list);
        waitFor("package samples", () -> codes(list).equals("100000003,100000006,100000005"));
    }

    @Test
    public void appliesForAReturn() {
        SPUtil.setSharedSettingMode(RuntimeEnvironment.getApplication(), "userInfo", "{\"name\":\"王销售\"}");
        MySampleReturnActivity choose = start(MySampleReturnActivity.class, new Intent());
        ExpandableListView list = (ExpandableListView) choose.findViewById(R.id.sample_return_list);
        waitFor("returnable", () -> codes(list).equals("100000004"));
        submit(choose, R.id.sample_return_next, "请选择要返样的样本");
        clickIn(list, 0, 0, R.id.item_sample_child_check);
        assertEquals("已选1个样本", text(choose.getWindow().getDecorView(), R.id.sample_return_count));
        // Found again, the sample stays ticked and is not chosen twice.
        Object before = list.getExpandableListAdapter().getChild(0, 0);
        choose.findViewById(R.id.sample_return_search).performClick();
        waitFor("found again", () -> list.getExpandableListAdapter().getChild(0, 0) != before);
        assertTrue(((CheckBox) row(list, 0, 0).findViewById(R.id.item_sample_child_check)).isChecked());
        assertEquals(1, MySampleReturnActivity.selectSamples.size());
        choose.findViewById(R.id.sample_return_next).performClick();
        MySampleReturnSubmitActivity form = start(MySampleReturnSubmitActivity.class, started(choose, MySampleReturnSubmitActivity.class));
        assertEquals("王销售", ((MyItemView) form.findViewById(R.id.my_sample_applicant_name)).getCenterTextValue());

        submit(form, R.id.my_sample_back_submit, "返样形式不能为空");
        pick(form, R.id.my_sample_back_type, "全部退回", "1");
        submit(form, R.id.my_sample_back_submit, "返样途径不能为空");
        pick(form, R.id.my_sample_back_channel, "快递", "1");
        submit(form, R.id.my_sample_back_submit, "接收人不能为空");
        set(form, R.id.my_sample_back_name_et, "李四");
        submit(form, R.id.my_sample_back_submit, "接收人电话不能为空");
        set(form, R.id.my_sample_back_tell_et, "13700000004");
        set(form, R.id.my_sample_back_address1_et, "科技园2号");
        submit(form, R.id.my_sample_back_submit, "返样地址不能为空");
        form.findViewById(R.id.my_sample_back_address).performClick();
        DistrictsTransferModel d = new DistrictsTransferModel();
        d.pName = "广东省";
        d.cName = "深圳市";
        d.dName = "南山区";
        shadowOf(form).receiveResult(started(form, AddressPickerActivity.class), Activity.RESULT_OK, new Intent().putExtra("data", d));
        submit(form, R.id.my_sample_back_submit, "提交成功");
        MySampleReturnRecordActivity records = start(MySampleReturnRecordActivity.class, started(form, MySampleReturnRecordActivity.class));
        ListView lv = (ListView) records.findViewById(R.id.sample_return_record_list_view);
        waitFor("records", () -> rows(lv) == 2);
        assertEquals("共1个样本", text(lv.getAdapter().getView(0, null, lv), R.id.item_pack_record_num));
        waitFor("chosen sample gone", () -> codes(list).isEmpty());
    }

    @Test
    public void clearedChoiceIsNotSent() {
        MySampleReturnSubmitActivity form = start(MySampleReturnSubmitActivity.class, new Intent());
        pick(form, R.id.my_sample_back_type, "全部退回", "1");
        form.findViewById(R.id.my_sample_back_type).performClick();
        shadowOf(form).receiveResult(started(form, PickerActivity1.class), 1852, new Intent());
        submit(form, R.id.my_sample_back_submit, "返样形式不能为空");
    }

    @Test
    public void showsReturnRecordsDetailSamplesLogisticsAndOpinion() {
        loadDict();
        MySampleReturnRecordActivity records = start(MySampleReturnRecordActivity.class, new Intent());
        ListView lv = (ListView) records.findViewById(R.id.sample_return_record_list_view);
        waitFor("records", () -> rows(lv) == 1);
        assertEquals("申请编号：TH2026110001", text(lv.getAdapter().getView(0, null, lv), R.id.tv_code));
        lv.performItemClick(null, 0, 0);
        MySampleReturnDetailActivity detail = start(MySampleReturnDetailActivity.class, started(records, MySampleReturnDetailActivity.class));
        waitFor("detail", () -> "TH2026110001".equals(((MyItemView) detail.findViewById(R.id.my_sample_return_code)).getCenterTextValue()));
        assertEquals("全部退回", ((MyItemView) detail.findViewById(R.id.my_sample_return_type)).getCenterTextValue());
        assertEquals("快递", ((MyItemView) detail.findViewById(R.id.my_sample_return_channel)).getCenterTextValue());
        assertEquals("2", ((MyItemView) detail.findViewById(R.id.sample_return_detail_rl)).getCenterTextValue());

        detail.findViewById(R.id.sample_return_detail_rl).performClick();
        MySampleReturnDetailListActivity samples = start(MySampleReturnDetailListActivity.class,
                started(detail, MySampleReturnDetailListActivity.class));
        ExpandableListView list = (ExpandableListView) samples.findViewById(R.id.sample_list);
        waitFor("returned samples", () -> codes(list).equals("100000007,100000008"));
        clickIn(list, 0, 0, R.id.item_sample_child_rl_right);
        LogisticsTransferModel m = (LogisticsTransferModel) started(samples, LogisticsActivity.class).getExtras().get("data");
        assertEquals("YT2000000002", m.transferNo);
        clickIn(list, 0, 1, R.id.item_sample_child_rl_right);
        assertEquals("样本已用尽,无法返还", text(dialog().getWindow().getDecorView(), R.id.dialog_content_txt));
    }
}
