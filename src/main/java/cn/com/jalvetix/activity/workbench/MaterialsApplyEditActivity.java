/*
 * Lets a user fill in and submit a materials application, or view an existing one read-only,
 * depending on the "pageType" extra (1 to fill in, 2 for details). initView and initData rely on
 * pageType having been read in initTitle, which on the fill-in page also creates the model that
 * the address picker and submission write into. Picked regions and materials come back through
 * onActivityResult. Network replies and row add or delete requests arrive as events in
 * onEventMainThread. materialMap ties each row position to its chosen material, so one material
 * cannot be picked for two rows.
 */
package cn.com.jalvetix.activity.workbench;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.MaterialsDetailListAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.dialog.MyDialogUtils;
import cn.com.jalvetix.model.MaterialsApplyModel;
import cn.com.jalvetix.model.UserInfoModel;
import cn.com.jalvetix.model.dict.CascadeDict;
import cn.com.jalvetix.model.region.DistrictsTransferModel;
import cn.com.jalvetix.presenter.MaterialsApplyPresenter;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.pickview.AddressPickerActivity;
import cn.com.jalvetix.view.pickview.PickerRelativeActivity2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*物料申请编辑*/

public class MaterialsApplyEditActivity extends BaseActivity {
    /**
     * Request codes that route picker results in onActivityResult: one for the region picker, one
     * for the material cascade picker opened by startPickerView.
     */
    private static final int REQUESTCODE_DISTRICT = 33;
    private static final int REQUESTCODE_MATERIAL_DETAIL = 123;
    private ArrayList<MaterialsApplyModel.MaterialsDetail> materialsDetailList;
    private MaterialsDetailListAdapter adapter;
    private ListView mListView;
    private TextView tvAddMaterial;
    private TextView etAreaGloable;  //地区
    private EditText etAreaDetailGloable;//详细地址
    private EditText etReceiveMan;//收件人
    private EditText etReceivePhone;//手机号
    private TextView codeTV;//申请单号
    private RelativeLayout codeRL;
    private MyDialogUtils dialogUtils;
    /**
     * Overwritten from the "pageType" extra in initTitle, with 0 as the default; any value other
     * than 1 or 2 sets up neither page and leaves materialsApplyModel null.
     */
    private int pageType = 1; // 填写为1 详情为2
    private ArrayList<MaterialsApplyModel.MaterialsDetail> materialsDetails;
    private MaterialsApplyModel materialsApplyModel;
    private MaterialsApplyPresenter materialsAppplyPresenter;
    private String applyId;
    /**
     * Only checked on the detail page; when true, the right button reads 查看物流 and opens the
     * logistics screen for applyId.
     */
    private boolean isShowLogistics;

    /**
     * Maps an adapter row position to the material id chosen for that row; it is used to refuse a
     * material already taken by another row, and it is rekeyed when a row is deleted.
     */
    private HashMap<Integer,String> materialMap;

    @Override
    protected void initTitle() {
        super.initTitle();
        pageType = getIntent().getIntExtra("pageType",0);
        isShowLogistics = getIntent().getBooleanExtra("isShowLogistics", false);
        if(pageType == 1) {
            tvTitle.setText("填写申请");
            tvRight.setText("提交");
            materialsApplyModel = new MaterialsApplyModel();
        } else if(pageType == 2) {
            tvTitle.setText("申请详情");
            if(isShowLogistics) {
                tvRight.setText("查看物流");
            }
        }
        tvRight.setOnClickListener(this);
    }
    @Override
    protected void initView() {
        codeRL = (RelativeLayout) findViewById(R.id.rl_receive_code);
        codeTV = (TextView) findViewById(R.id.tv_receive_code);
        etReceiveMan = (EditText) findViewById(R.id.et_receive_man);
        etReceivePhone = (EditText) findViewById(R.id.et_receive_phone);
        etAreaGloable = (TextView) findViewById(R.id.et_area_gloable);
        etAreaDetailGloable = (EditText) findViewById(R.id.et_area_detail_gloable);
        mListView = (ListView) findViewById(R.id.lv_material_detail);
        tvAddMaterial = (TextView) findViewById(R.id.tv_add_material_detail);
        tvAddMaterial.setOnClickListener(this);
        etAreaGloable.setOnClickListener(this);
        if(pageType == 2) { //详情
            tvAddMaterial.setVisibility(View.GONE);
            codeRL.setVisibility(View.VISIBLE);//申请单号
        }
    }
    @Override
    protected void initData() {
        materialMap = new HashMap<>();
        materialsAppplyPresenter = new MaterialsApplyPresenter(this);
        // The adapter starts with no rows and also receives pageType; its rows are supplied later,
        // either the single blank row below or the fetched details.
        adapter = new MaterialsDetailListAdapter(this,null, pageType);
        mListView.setAdapter(adapter);
        UIUtils.resetListViewHeight(mListView);
        if(pageType == 1) {//填写
            materialsDetailList = new ArrayList<>();
            // The fill-in page opens with one blank material row.
            MaterialsApplyModel.MaterialsDetail md = new MaterialsApplyModel.MaterialsDetail();
            materialsDetailList.add(md);
            adapter.setData(materialsDetailList);
            // Recipient name and phone are prefilled from the stored "userInfo" JSON, both on
            // screen and in the model, and the cursor is placed after the name.
            UserInfoModel userInfoModel =  JSON.parseObject(SPUtil.getSharedSettingMode(MaterialsApplyEditActivity.this, "userInfo", ""), UserInfoModel.class);
            etReceiveMan.setText(userInfoModel.name);
            etReceivePhone.setText(userInfoModel.phoneNum);
            etReceiveMan.setSelection(etReceiveMan.getText().length());
            materialsApplyModel.recipientsName = userInfoModel.name;
            materialsApplyModel.recipientsPhone = userInfoModel.phoneNum;
        } else if(pageType == 2) {// 详情
            applyId = getIntent().getStringExtra("applyId");
            // The detail page fills its views only when the detail request's success event
            // arrives.
            materialsAppplyPresenter.reqGetMaterialsApplyDetail(applyId);
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_add_material_detail:
                // A blank row is appended to the adapter's own list; the list view height is reset
                // after every change in row count, here, on delete and on loading details.
                adapter.getData().add(new MaterialsApplyModel.MaterialsDetail());
                adapter.notifyDataSetChanged();
                UIUtils.resetListViewHeight(mListView);
                break;
            case R.id.et_area_gloable:
                // 地区选择
                startActivityForResult(new Intent(getApplicationContext(), AddressPickerActivity.class), REQUESTCODE_DISTRICT);
                break;
            case R.id.btn_right:
                // 提交
                if(pageType == 1) {//填写页面 弹框确认提交
                    if (dialogUtils == null) {
                        dialogUtils = new MyDialogUtils(this);
                    }
                    dialogUtils.showCheckDialog(4, R.string.dialog_tips,
                            "确认提交？", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialogUtils.dismissDialog();
                                    commitData();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogUtils.dismissDialog();
                                }
                            }, null, true, -1, R.drawable.icon_full);
                } else if(pageType == 2 && isShowLogistics){//跳转至物流信息
                    Intent intent = new Intent(this,LogisticsInformationActivity.class);
                    intent.putExtra("applyId",applyId);
                    startActivity(intent);
                }
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUESTCODE_DISTRICT:
                if(resultCode == Activity.RESULT_OK){//地区选择
                    // The picker returns province, city and district; names P, C and D show as
                    // "P,C,D", and the three ids are stored in that same order as the model's
                    // address.
                    DistrictsTransferModel dtm = (DistrictsTransferModel)data.getSerializableExtra("data");
                    etAreaGloable.setText(dtm.pName + ","+dtm.cName + "," + dtm.dName);
                    ArrayList<String> areaIds = new ArrayList<>();
                    areaIds.add(dtm.pId);
                    areaIds.add(dtm.cId);
                    areaIds.add(dtm.dId);
                    materialsApplyModel.address = areaIds;
            }else if(resultCode == 1852) {
                etAreaGloable.setText("");
                etAreaDetailGloable.setText("");
                materialsApplyModel.address = null;
            }
            break;
            case REQUESTCODE_MATERIAL_DETAIL:
            if(resultCode == Activity.RESULT_OK) {
                //物料类型选择
                String typeCode = data.getStringExtra("name_1");
                String typeName = data.getStringExtra("name_2");
                String typeId = data.getStringExtra("value_1");
                String materialId = data.getStringExtra("value_2");
                // Duplicate check: if row 0 already maps to material id A, picking A for row 1
                // shows the toast and returns without changing anything. Picking A again for row 0
                // passes, because the matching key is the current row itself.
                for(Map.Entry<Integer,String> entry : materialMap.entrySet()){
                    if(TextUtils.equals(materialId,entry.getValue())){
                        if(entry.getKey() != adapter.getCurrentPosition()){
                            UIUtils.showToast("请不要重复添加");
                            return ;
                        }
                    }
                }
                // The value_1 and value_2 ids go into the row that is submitted, while the name_1
                // and name_2 strings are handed to the adapter for that row.
                materialMap.put(adapter.getCurrentPosition(),materialId);
                adapter.getData().get(adapter.getCurrentPosition()).materialsType = typeId;
                adapter.getData().get(adapter.getCurrentPosition()).materialsName = materialId;
                adapter.setTypeOrName(typeCode,typeName, adapter.getCurrentPosition());
                adapter.notifyDataSetChanged();
            } else if(resultCode == 1852) { //清除选择
                // Clearing drops the row's map entry, so its material can be picked for another
                // row again; it also blanks the row's fields, which commitData then treats as
                // incomplete.
                materialMap.remove(adapter.getCurrentPosition());
                adapter.getData().get(adapter.getCurrentPosition()).materialsType = "";
                adapter.getData().get(adapter.getCurrentPosition()).materialsName = "";
                adapter.setTypeOrName("","", adapter.getCurrentPosition());
                adapter.notifyDataSetChanged();
            }
            break;
        }
    }
    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_APPLY_MATERIALSAPPLY_SUCCESS://物料申请接口
                // A successful submission closes the screen.
                finish();
                break;
            case NET_APPLY_GETMATERIALSDETAIL_SUCCESS://物料申请详情
                // Fetched details are shown and then locked against editing.
                if(materialsAppplyPresenter.materialsApplyModel != null) {
                    setDataToView(materialsAppplyPresenter.materialsApplyModel);//填充数据
                    setViewUnable();
                }
                break;
            case NET_APPLY_GETMATERIALSTYPE_SUCCESS:
                CascadeDict cascadeDict = materialsAppplyPresenter.cascadeDict;
                if(cascadeDict != null) {
                    startPickerView(cascadeDict);
                }
                break;
            case ADD_MATERIALS_TYPE_NAME: //物料选择添加项
                // Adding a row's type and name first loads the material category dictionary; its
                // NET_APPLY_GETMATERIALSTYPE_SUCCESS event then opens the cascade picker, whose
                // result returns under REQUESTCODE_MATERIAL_DETAIL.
                materialsAppplyPresenter.reqGetMaterialsCategoryList();
            break;
            case DELETE_MATERIALS_TYPE_NAME: //删除当前项
                materialMap.remove(adapter.getCurrentPosition());
                // Rows after the deleted one move up, so their map keys move with them.
                HashMap<Integer, String> shifted = new HashMap<>();
                // Example: for the map {0:A, 1:B, 2:C} with row 1 deleted, removing key 1 leaves
                // {0:A, 2:C}, and the shift turns this into {0:A, 1:C}.
                for (Map.Entry<Integer, String> entry : materialMap.entrySet()) {
                    shifted.put(entry.getKey() > adapter.getCurrentPosition() ? entry.getKey() - 1 : entry.getKey(), entry.getValue());
                }
                materialMap = shifted;
                // The row leaves the list only after the map has been rekeyed, since both steps
                // read the same current position.
                adapter.getData().remove(adapter.getCurrentPosition());
                adapter.notifyDataSetChanged();
                UIUtils.resetListViewHeight(mListView);
            break;

        }
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_materials_apply_edit;
    }
 //提交数据
    private void commitData() {
        // All four recipient and address fields must be non-empty; the region is checked through
        // its display text, which the region picker fills.
        if(TextUtils.isEmpty(etReceiveMan.getText().toString()) ||
                TextUtils.isEmpty(etReceivePhone.getText().toString()) ||
                TextUtils.isEmpty(etAreaGloable.getText().toString()) ||
                    TextUtils.isEmpty(etAreaDetailGloable.getText().toString())) {
            UIUtils.showToast("请完善信息后提交~");
        } else {
            // Every row also needs a type, a material and an amount other than zero, and the first
            // incomplete row stops the submission with the same toast.
            for(MaterialsApplyModel.MaterialsDetail md: adapter.getData()) {
                if(TextUtils.isEmpty(md.materialsType) ||
                        TextUtils.isEmpty(md.materialsName) ||
                            md.materialsAmount == 0) {
                    UIUtils.showToast("请完善信息后提交~");
                    return ;
                }
            }
            materialsApplyModel.recipientsName = etReceiveMan.getText().toString();
            materialsApplyModel.recipientsPhone = etReceivePhone.getText().toString();
            materialsApplyModel.addressDetail = etAreaDetailGloable.getText().toString();
            materialsApplyModel.materialsDetails = adapter.getData();
            // The model is turned into JSON text and parsed back into a JSONObject, which is the
            // form the presenter's submit request takes.
            String content = JSONObject.toJSON(materialsApplyModel).toString();
            JSONObject jsonObject = JSONObject.parseObject(content);
            materialsAppplyPresenter.reqPutMaterialsApply(jsonObject);
        }
    }
//   设置数据
    private void setDataToView(MaterialsApplyModel materialsApplyModel) {
        etReceiveMan.setText(materialsApplyModel.recipientsName);
        etReceivePhone.setText(materialsApplyModel.recipientsPhone);
        codeTV.setText(materialsApplyModel.code);
        // The stored address id list is turned into region text by StringUtil.setPlace.
        StringUtil.setPlace(etAreaGloable, materialsApplyModel.address, getApplicationContext());
        etAreaDetailGloable.setText(materialsApplyModel.addressDetail);
        // The fetched rows are handed to the adapter, and the list height is reset to fit them.
        adapter.setData(materialsApplyModel.materialsDetails);
        UIUtils.resetListViewHeight(mListView);
    }
    //设置不可点击
    private void setViewUnable(){
        // The region row container loses its click listener and the text fields are disabled, so
        // the detail page cannot be edited.
        findViewById(R.id.rl_area_gloable).setOnClickListener(null);
        etAreaDetailGloable.setEnabled(false);
        etReceiveMan.setEnabled(false);
        etReceivePhone.setEnabled(false);
        etAreaGloable.setEnabled(false);
    }
    //物料类型选择
    private void startPickerView(CascadeDict cascadeDict) {
        // The dictionary is passed to the picker as a JSON string under "cascadeDict"; if the
        // conversion yields null, no picker opens.
        JSONObject jsonObj = (JSONObject) JSONObject.toJSON(cascadeDict);
        if(jsonObj != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("cascadeDict", jsonObj.toJSONString());
            intent.setClass(this, PickerRelativeActivity2.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUESTCODE_MATERIAL_DETAIL);
        }
    }
}
