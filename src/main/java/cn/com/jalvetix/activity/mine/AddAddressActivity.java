/*
 * Creates a new delivery address or edits an existing one, depending on the integer "source" extra
 * (0 creates, 1 edits). When editing, the form is prefilled from the serialized address passed as
 * "data", and the region can be picked or cleared through AddressPickerActivity. Submitting checks
 * that all four fields are filled, builds a JSON object from them and sends it through
 * ReceivingAddressPresenter. The screen closes when the add-success event arrives on the main
 * thread.
 */
package cn.com.jalvetix.activity.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.ReceiverAddressModel;
import cn.com.jalvetix.model.region.DistrictsTransferModel;
import cn.com.jalvetix.presenter.ReceivingAddressPresenter;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.pickview.AddressPickerActivity;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * ClassName: AddAddressActivity
 * Description: 添加收货地址
 */
public class AddAddressActivity extends BaseActivity{
    /**
     * Request code used to match the region picker's reply in onActivityResult.
     */
    private static final int REQUESTCODE_DISTRICT = 12;
    private EditText etReceiver;
    private EditText etContactNum;
    private TextView tvDistrict;
    private EditText etDistrictDetail;
    /**
     * Province, city and district IDs for the selected region. It stays null until a region is
     * picked or loaded from the edited address, and it is reset to null when the picker clears.
     */
    private DistrictsTransferModel districtsModel;
    private ReceivingAddressPresenter presenter;
    private String consumerId;
    private String userId;
    /**
     * 0 means a new address and 1 means editing an existing one. It decides the title, the prefill
     * and which presenter call is made.
     */
    private int source;
    /**
     * 是否自动填入联系人信息
     */
    private boolean isShow=false;

    @Override
    protected int getRootView() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The consumerId field is replaced only when the extra is present; otherwise it stays null
        // and is passed as null to the presenter.
        source = getIntent().getIntExtra("source",0);
        String id = getIntent().getStringExtra("consumerId");
        userId = SPUtil.getSharedSettingMode(getApplicationContext(), "userId", "");
        if(id!=null)
        this.consumerId=id;
        if(source==0){
            tvTitle.setText("新建收货地址");
        }else{
            tvTitle.setText("编辑收货地址");
        }
    }

    @Override
    protected void initView() {
        etReceiver = (EditText) findViewById(R.id.et_receiver);
        etContactNum = (EditText) findViewById(R.id.et_contact_num);
        etDistrictDetail = (EditText) findViewById(R.id.et_district_detail);
        tvDistrict = (TextView) findViewById(R.id.tv_district);
        findViewById(R.id.bt_commit).setOnClickListener(this);
        findViewById(R.id.rl_district).setOnClickListener(this);
        isShow = getIntent().getBooleanExtra("isShow", false);
    }

    @Override
    protected void initData() {
        presenter = new ReceivingAddressPresenter(this);
        if(source==1){
            // Edit mode expects a ReceiverAddressModel under "data". initData relies on source
            // having been set in initTitle and on the views having been bound in initView.
            transferAddressModel= (ReceiverAddressModel) getIntent().getSerializableExtra("data");
            etReceiver.setText(transferAddressModel.name);
            etContactNum.setText(transferAddressModel.mobile);
            StringUtil.setPlace(tvDistrict,transferAddressModel.area,getApplicationContext());
            etDistrictDetail.setText(transferAddressModel.detailAddress);
            // The area list is read by position as province, city and district IDs, so it must
            // hold at least three entries. Keeping these IDs means an untouched region is still
            // sent back on commit.
            if (transferAddressModel.area!=null){
                districtsModel=new DistrictsTransferModel();
                districtsModel.pId=transferAddressModel.area.get(0);
                districtsModel.cId=transferAddressModel.area.get(1);
                districtsModel.dId=transferAddressModel.area.get(2);
            }

        }
        /*
        联系人信息自动填入
         */
        if (isShow){
            // Runs after the edit prefill, so the passed contact name and phone replace any
            // receiver fields loaded from the edited address.
            etReceiver.setText(getIntent().getStringExtra("contactName"));
            etContactNum.setText(getIntent().getStringExtra("contactPhone"));
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_district://收货地址
                startActivityForResult(new Intent(getApplicationContext(), AddressPickerActivity.class), REQUESTCODE_DISTRICT);
                break;
            case R.id.bt_commit:
                JSONObject object=new JSONObject();
                // Nothing is sent unless all four fields hold non-whitespace text.
                if (checkData()){
                    // Only an edited address sends back its id and default flag. A new address
                    // leaves both out.
                    if (source==1){
                        object.put("id",transferAddressModel.id);
                        object.put("isDefault",transferAddressModel.isDefault);
                    }
                    // The "area" key is left out when no region is held. That can happen in edit
                    // mode when the loaded address had no area.
                    if(districtsModel!=null){
                        ArrayList<String> areaList = new ArrayList<>();
                        areaList.add(districtsModel.pId);
                        areaList.add(districtsModel.cId);
                        areaList.add(districtsModel.dId);
                        object.put("area",areaList);
                    }
                    object.put("name",etReceiver.getText().toString().trim());
                    object.put("mobile",etContactNum.getText().toString().trim());
                    object.put("address",etDistrictDetail.getText().toString().trim());

                    // The same JSON shape goes to either addAddress or modifyAddress, chosen by
                    // source.
                    if (source==0) {
                        presenter.addAddress(userId, consumerId, object);
                    }else{
                        presenter.modifyAddress(userId,consumerId,object);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Address being edited, set only when source is 1. onClick reads it again for the id and
     * default flag.
     */
    private ReceiverAddressModel transferAddressModel;
    /**
     * 检测数据完整性
     * @return
     */
    private boolean checkData(){
        // The region TextView is checked as well, so a cleared region blocks submission even
        // though districtsModel is already null.
        if (TextUtils.isEmpty(etReceiver.getText().toString().trim())||
                TextUtils.isEmpty(etContactNum.getText().toString().trim())||
                TextUtils.isEmpty(etDistrictDetail.getText().toString().trim())||
                TextUtils.isEmpty(tvDistrict.getText().toString().trim())){
            UIUtils.showToast("请完善信息后提交~");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUESTCODE_DISTRICT:
                if (resultCode == RESULT_OK) {
                    // Replaces the stored IDs and shows the three names joined by commas, for
                    // example "pName,cName,dName".
                    districtsModel = (DistrictsTransferModel) data.getSerializableExtra("data");
                    tvDistrict.setText(districtsModel.pName + "," + districtsModel.cName + "," + districtsModel.dName);
                } else if (resultCode == 1852) {// 清除选择
                    districtsModel = null;
                    tvDistrict.setText("");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(Event eventType) {
        super.onEventMainThread(eventType);
        switch (eventType){
            // Successful submission closes the screen.
            case NET_USERINFO_RECIPIENT_ADD_SUCCESS:
                finish();
                break;
            default:break;
        }
    }
}
