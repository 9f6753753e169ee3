/*
 * Collects a sample-return request and posts it as JSON. The applicant name comes from stored user
 * info, the return type and channel are picked from dictionary lists, and the region comes from an
 * address picker, with a detail address, receiver name, phone and remark typed in. Pickers are
 * started for a result, and onActivityResult stores each answer's display text in its item view
 * and its code in typeValue, channelValue or addressModel. On submit, submitData builds the
 * address, checkData validates the fields, and SamplePresenter sends the body; the success event
 * opens the return-record list and closes this screen.
 */
package cn.com.jalvetix.activity.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.UserInfoModel;
import cn.com.jalvetix.model.dict.Item;
import cn.com.jalvetix.model.region.DistrictsTransferModel;
import cn.com.jalvetix.presenter.DictPresenter;
import cn.com.jalvetix.presenter.SamplePresenter;
import cn.com.jalvetix.utils.LogUtils;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.MyItemView;
import cn.com.jalvetix.view.pickview.AddressPickerActivity;
import cn.com.jalvetix.view.pickview.PickerActivity1;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class MySampleReturnSubmitActivity extends BaseActivity {
    private MyItemView mName,mType,mChannel,mAddress;
    private EditText mBackName,mBackTell,mAddressEt,mRemarkEt;
    private Button mSubmit;

    private UserInfoModel userInfoModel;
    private DictPresenter dictPresenter;
    private SamplePresenter samplePresenter;

    /**
     * Region chosen in the address picker; null until a RESULT_OK answer arrives and set back to
     * null by result code 1852, which makes submitData send no address.
     */
    private DistrictsTransferModel addressModel;
    /**
     * The three request codes must stay distinct, because onActivityResult routes each picker's
     * answer by this value alone.
     */
    private static final int REQUEST_TYPE_CODE = 3451;
    private static final int REQUEST_CHANNEL_CODE = 4662;
    private static final int REQUEST_ADDRESS_CODE = 2341;

    /**
     * Codes from the pickers' "value_1" extra, kept apart from the display names; they stay null
     * until chosen or after a 1852 clear, and they are sent as backType and backChannel.
     */
    private String typeValue,channelValue;
    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        tvTitle.setText("提交申请");
        mName = (MyItemView) findViewById(R.id.my_sample_applicant_name);
        mType = (MyItemView) findViewById(R.id.my_sample_back_type);
        mChannel = (MyItemView) findViewById(R.id.my_sample_back_channel);
        mAddress = (MyItemView) findViewById(R.id.my_sample_back_address);

        mBackName = (EditText) findViewById(R.id.my_sample_back_name_et);
        mBackTell = (EditText) findViewById(R.id.my_sample_back_tell_et);
        mAddressEt = (EditText) findViewById(R.id.my_sample_back_address1_et);
        mRemarkEt = (EditText) findViewById(R.id.my_sample_back_remark);

        mSubmit = (Button) findViewById(R.id.my_sample_back_submit);

        dictPresenter = new DictPresenter(this);
        samplePresenter = new SamplePresenter(this);
        // The "userInfo" preference holds a JSON string (default "") that is parsed into
        // UserInfoModel; a null name shows "未知", so the applicant field is still filled.
        userInfoModel = JSON.parseObject(SPUtil.getSharedSettingMode(this, "userInfo",""),UserInfoModel.class);
        if(userInfoModel.name != null){
            mName.setCenterText(userInfoModel.name);
        }else {
            mName.setCenterText("未知");
        }

        mType.setOnClickListener(this);
        mChannel.setOnClickListener(this);
        mAddress.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()){
            case R.id.my_sample_back_type:   //返样形式
                // The list is handed to getDataFromDict with the "BACK_TYPE" key, then passed as
                // the "first_list" extra, and the answer returns under REQUEST_TYPE_CODE.
                ArrayList<Item> list = new ArrayList<>();
                dictPresenter.getDataFromDict(list,"BACK_TYPE");
                intent = new Intent(getApplicationContext(),PickerActivity1.class);
                intent.putExtra("first_list",list);
                startActivityForResult(intent,REQUEST_TYPE_CODE);
                break;
            case R.id.my_sample_back_channel:  //返样途径
                // Same flow as the type picker, with the "BACK_CHANNEL" key and
                // REQUEST_CHANNEL_CODE.
                ArrayList<Item> channelList = new ArrayList<>();
                dictPresenter.getDataFromDict(channelList,"BACK_CHANNEL");
                intent = new Intent(getApplicationContext(),PickerActivity1.class);
                intent.putExtra("first_list",channelList);
                startActivityForResult(intent,REQUEST_CHANNEL_CODE);
                break;
            case R.id.my_sample_back_address:  //地址选择器
                intent = new Intent(getApplicationContext(), AddressPickerActivity.class);
                startActivityForResult(intent,REQUEST_ADDRESS_CODE);
                break;
            case R.id.my_sample_back_submit:
                UIUtils.foldUpKey(this);   //收起键盘
                submitData();
                break;
        }
    }

    /**
     * Reads the form, builds the full address, and posts only if checkData passes; the remark is
     * optional and is never checked.
     */
    private void submitData(){
        String applicantName,address,receiverName,tellPhone,remark;
        JSONObject jsonObject = new JSONObject();
        applicantName = mName.getCenterTextValue();
        address = mAddressEt.getText().toString().trim();
        receiverName = mBackName.getText().toString().trim();
        tellPhone = mBackTell.getText().toString().trim();
        remark = mRemarkEt.getText().toString().trim();
        // Province, city and district names are joined with no separator ahead of the detail text,
        // for example "A"+"B"+"C"+"12 Road" gives "ABC12 Road"; with no region picked, address
        // becomes null, so validation fails even when the detail field is filled.
        if(addressModel != null){
            address = addressModel.pName+addressModel.cName+addressModel.dName+address;
        }else {
            address = null;
        }

        if(checkData(applicantName,typeValue,channelValue,receiverName,tellPhone,address)){
            jsonObject.put("applicantName",applicantName);
            jsonObject.put("backType",typeValue);
            jsonObject.put("backChannel",channelValue);
            jsonObject.put("backAddress",address);
            jsonObject.put("receiverName",receiverName);
            jsonObject.put("receiverPhone",tellPhone);
            jsonObject.put("remark",remark);
            // Sends whatever the static selectSamples list of MySampleReturnActivity holds at the
            // moment of submit.
            jsonObject.put("list", MySampleReturnActivity.selectSamples);
            LogUtils.e(jsonObject.toString());
            samplePresenter.reqPostSampleReturnSubmit(jsonObject);
        }

    }

    /**
     * Checks fields in a fixed order and shows a toast for only the first one that is null or ""
     * (TextUtils.isEmpty treats both as empty), then returns false; a true result means all six
     * are non-empty.
     */
    private boolean checkData(String applicant,String type,String channel,String rName,String rPhone,String address){
        if(TextUtils.isEmpty(applicant)){
            UIUtils.showToast("申请人不能为空");
            return false;
        }else if(TextUtils.isEmpty(type)){
            UIUtils.showToast("返样形式不能为空");
            return false;
        }else if(TextUtils.isEmpty(channel)){
            UIUtils.showToast("返样途径不能为空");
            return false;
        }else if(TextUtils.isEmpty(rName)){
            UIUtils.showToast("接收人不能为空");
            return false;
        }else if(TextUtils.isEmpty(rPhone)){
            UIUtils.showToast("接收人电话不能为空");
            return false;
        }else if(TextUtils.isEmpty(address)){
            UIUtils.showToast("返样地址不能为空");
            return false;
        }
        return true;
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_return_submit;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For each picker, RESULT_OK with data sets the text and code, and result code 1852 clears
        // both; any other result, such as a cancel, keeps the earlier choice.
        switch (requestCode){
            case REQUEST_TYPE_CODE:
                if(resultCode == RESULT_OK){
                    if(data != null){
                        mType.setCenterText(data.getStringExtra("name_1"));
                        typeValue = data.getStringExtra("value_1");
                    }
                }else if(resultCode == 1852){
                    mType.setCenterText("");
                    typeValue = null;
                }
                break;
            case REQUEST_CHANNEL_CODE:
                if(resultCode == RESULT_OK){
                    if(data != null){
                        mChannel.setCenterText(data.getStringExtra("name_1"));
                        channelValue = data.getStringExtra("value_1");
                    }
                }else if(resultCode == 1852){
                    mChannel.setCenterText("");
                    channelValue = null;
                }
                break;
            case REQUEST_ADDRESS_CODE:
                if(resultCode == RESULT_OK){
                    // The picker returns a Serializable under "data"; the view shows the names
                    // joined with commas, while submitData joins them without separators.
                    addressModel = (DistrictsTransferModel) data.getExtras().getSerializable("data");
                    if(addressModel != null){
                        mAddress.setCenterText(addressModel.pName+","+addressModel.cName+","+addressModel.dName);
                    }
                }else if(resultCode == 1852){
                    mAddress.setCenterText("");
                    addressModel = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the submit-success event is handled here; on success it opens the record list and
     * finishes, so Back does not return to the filled form.
     */
    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event){
            case NET_SAMPLE_RETURN_SUBMIT_SUCCESS:
                Intent intent = new Intent(this,MySampleReturnRecordActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
