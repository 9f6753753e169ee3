/*
 * Collects a conference application into a ConferenceApplyModel and submits it as JSON. initData
 * creates the model's lists and one empty attendee row, and hands joinPersons to
 * ConferencePersonListAdapter. Meeting type comes back through a PickerActivity1 result.
 * Departments, fetched from the server on each tap, and materials use chooseMany, which writes the
 * chosen values straight into the model's lists. Submitting asks for confirmation; commitData then
 * copies the text fields, checks the required ones and every attendee row from the adapter, and
 * posts. The submit-success event closes the screen.
 */
package cn.com.jalvetix.activity.workbench;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.ConferencePersonListAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.dialog.MyDialogUtils;
import cn.com.jalvetix.model.ConferenceApplyModel;
import cn.com.jalvetix.model.dict.Item;
import cn.com.jalvetix.presenter.ConferenceApplyPresenter;
import cn.com.jalvetix.presenter.DictPresenter;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.MyItemView;
import cn.com.jalvetix.view.pickview.PickerActivity1;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 填写会议申请：会议类型（字典 MEETING_TYPE）、时间、支持部门（/department/list，多选）、地点、主持人、主题、
 * 携带物料（字典 CARRYING_MATERIAL，多选）、备注、意向客户、宣讲内容、参会人员（类型与人数，第一行不可删）。
 */
public class ConferenceApplyEditActivity extends BaseActivity {

    /**
     * The picker answers with value_1 and name_1, read in onActivityResult.
     */
    private static final int REQUESTCODE_MEETING_TYPE = 231;
    /** Same code ConferencePersonListAdapter starts the person-type picker with. */
    private static final int REQUESTCODE_CONFERENCE_PERSON = 234;

    private MyItemView itemViewType, itemViewDept, itemViewMaterial;
    private EditText etTime, etLocation, etHost, etTheme, etRemark, etIntentConsumer, etTalk;
    private ListView lvPerson;
    private ConferencePersonListAdapter adapter;
    private ConferenceApplyPresenter conferenceApplyPresenter;
    private DictPresenter dictPresenter;
    private MyDialogUtils dialogUtils;
    /**
     * Filled as the user picks. The text fields are copied into it only in commitData.
     */
    private ConferenceApplyModel model = new ConferenceApplyModel();

    @Override
    protected int getRootView() {
        return R.layout.activity_conference_apply_edit;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("会议申请");
        tvRight.setText("提交");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        itemViewType = (MyItemView) findViewById(R.id.itemview_confer_type);
        itemViewDept = (MyItemView) findViewById(R.id.itemview_confer_dept);
        itemViewMaterial = (MyItemView) findViewById(R.id.itemview_carrying_material);
        etTime = (EditText) findViewById(R.id.et_confer_time);
        etLocation = (EditText) findViewById(R.id.et_confer_location);
        etHost = (EditText) findViewById(R.id.et_host_man);
        etTheme = (EditText) findViewById(R.id.et_confer_theme);
        etRemark = (EditText) findViewById(R.id.et_remark);
        etIntentConsumer = (EditText) findViewById(R.id.et_intent_consumer);
        etTalk = (EditText) findViewById(R.id.et_talk);
        lvPerson = (ListView) findViewById(R.id.lv_conference_person);
        itemViewType.setOnClickListener(this);
        itemViewDept.setOnClickListener(this);
        itemViewMaterial.setOnClickListener(this);
        findViewById(R.id.tv_add_person).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        conferenceApplyPresenter = new ConferenceApplyPresenter(this);
        dictPresenter = new DictPresenter(this);
        dialogUtils = new MyDialogUtils(this);
        model.supportDept = new ArrayList<>();
        model.carryingMaterial = new ArrayList<>();
        model.joinPersons = new ArrayList<>();
        // The attendee list starts with one blank row instead of being empty.
        model.joinPersons.add(new ConferenceApplyModel.JoinPerson());
        adapter = new ConferencePersonListAdapter(this, model.joinPersons, lvPerson);
        lvPerson.setAdapter(adapter);
        // The list height is recomputed after the adapter is set and again after each added row.
        UIUtils.resetListViewHeight(lvPerson);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.itemview_confer_type:
                ArrayList<Item> types = new ArrayList<>();
                // getDataFromDict fills the passed list with the dictionary items for that code.
                dictPresenter.getDataFromDict(types, "MEETING_TYPE");
                Intent intent = new Intent(this, PickerActivity1.class);
                intent.putExtra("first_list", types);
                startActivityForResult(intent, REQUESTCODE_MEETING_TYPE);
                break;
            case R.id.itemview_confer_dept:
                // Only a request is sent here. The choice dialog opens when
                // NET_DEPARTMENT_LIST_SUCCESS arrives.
                conferenceApplyPresenter.reqGetDepartmentList();
                break;
            case R.id.itemview_carrying_material:
                List<Item> materials = new ArrayList<>();
                dictPresenter.getDataFromDict(materials, "CARRYING_MATERIAL");
                chooseMany("携带物料", materials, model.carryingMaterial, itemViewMaterial);
                break;
            case R.id.tv_add_person:
                // A new row starts blank. commitData rejects the submit until its type and count
                // are set.
                adapter.getData().add(new ConferenceApplyModel.JoinPerson());
                adapter.notifyDataSetChanged();
                UIUtils.resetListViewHeight(lvPerson);
                break;
            case R.id.btn_right:
                // Nothing is sent until the user confirms. Validation runs inside commitData,
                // after the dialog closes.
                dialogUtils.showCheckDialog(4, R.string.dialog_tips, "确认提交？", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogUtils.dismissDialog();
                        commitData();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogUtils.dismissDialog();
                    }
                }, null, true, -1, R.drawable.icon_full);
                break;
        }
    }

    /** Multi-choice over items; the chosen values replace {@code chosen}, their names go to target. */
    private void chooseMany(String title, final List<Item> items, final List<String> chosen, final MyItemView target) {
        String[] names = new String[items.size()];
        final boolean[] checked = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            names[i] = items.get(i).getName();
            // Pre-checks the values already chosen, so reopening the dialog shows the earlier
            // picks.
            checked[i] = chosen.contains(items.get(i).getValue());
        }
        new AlertDialog.Builder(this).setTitle(title)
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Only the local array changes here. Pressing 取消 leaves chosen and the
                        // label untouched.
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // chosen is rebuilt in item order on 确定. Example: items A, B, C with
                        // values v1, v2, v3, with A and C checked, give chosen [v1, v3]. The label
                        // is set to A and C joined by appendString.
                        chosen.clear();
                        List<String> shown = new ArrayList<>();
                        for (int i = 0; i < items.size(); i++) {
                            if (checked[i]) {
                                chosen.add(items.get(i).getValue());
                                shown.add(items.get(i).getName());
                            }
                        }
                        target.setCenterText(StringUtil.appendString(shown));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void commitData() {
        // The required fields are trimmed, so input of only spaces counts as empty. Remark,
        // intended customer and presentation content are optional and kept as typed.
        model.meetingTime = etTime.getText().toString().trim();
        model.meetingLocation = etLocation.getText().toString().trim();
        model.meetingHost = etHost.getText().toString().trim();
        model.meetingTheme = etTheme.getText().toString().trim();
        model.remark = etRemark.getText().toString();
        model.intentionCustomer = etIntentConsumer.getText().toString();
        model.presentationContent = etTalk.getText().toString();
        // meetingType is set only by the picker result. At least one support department is
        // required; materials may be left empty.
        if (TextUtils.isEmpty(model.meetingType) || TextUtils.isEmpty(model.meetingTime)
                || TextUtils.isEmpty(model.meetingLocation) || TextUtils.isEmpty(model.meetingHost)
                || TextUtils.isEmpty(model.meetingTheme) || model.supportDept.isEmpty()) {
            UIUtils.showToast("请完善信息后提交~");
            return;
        }
        for (ConferenceApplyModel.JoinPerson person : adapter.getData()) {
            // Every row needs a type and a nonzero count. For example, a second row added but left
            // blank blocks the submit.
            if (TextUtils.isEmpty(person.personType) || person.personCount == 0) {
                UIUtils.showToast("请完善参会人员信息");
                return;
            }
        }
        // fastjson converts the whole model, lists included, into the request body.
        conferenceApplyPresenter.reqPostConferenceApply((JSONObject) JSONObject.toJSON(model));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no data, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUESTCODE_MEETING_TYPE) {
            model.meetingType = data.getStringExtra("value_1");
            itemViewType.setCenterText(data.getStringExtra("name_1"));
        } else if (requestCode == REQUESTCODE_CONFERENCE_PERSON) {
            // The type goes to the row the adapter reports as current.
            adapter.getData().get(adapter.getCurrentPosition()).personType = data.getStringExtra("value_1");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_DEPARTMENT_LIST_SUCCESS:
                // When the presenter has no department list, no dialog opens.
                if (conferenceApplyPresenter.departmentList != null) {
                    chooseMany("支持部门", conferenceApplyPresenter.departmentList, model.supportDept, itemViewDept);
                }
                break;
            case NET_MEETING_APPLYSUBMIT_SUCCESS:
                finish();
                break;
        }
    }
}
