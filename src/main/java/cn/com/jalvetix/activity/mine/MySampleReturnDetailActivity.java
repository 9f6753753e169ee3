/*
 * Shows one sample return application, identified by the applyId and sample count passed in the
 * intent. initData asks the presenter for the detail, and the NET_SAMPLE_RETURN_DETAIL_SUCCESS
 * event copies the presenter's model into the item views. The return type and channel codes are
 * turned into labels through the dictionary. Tapping the count row opens the per-sample list for
 * the same applyId.
 */
package cn.com.jalvetix.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.SampleReturnDetailModel;
import cn.com.jalvetix.presenter.DictPresenter;
import cn.com.jalvetix.presenter.SamplePresenter;
import cn.com.jalvetix.view.MyItemView;

public class MySampleReturnDetailActivity extends BaseActivity {
    private MyItemView mReturnDetail, mReturnName, mReturnCode, mReturnType, mReturnChannel;
    private MyItemView mReturnAddress, mReturnReceiveName, mReturnReceiveTell;
    private TextView mReturnRemark;
    private SamplePresenter mSamplePresenter;
    /**
     * Both values come from the intent. applyId is null if the extra is missing, and sampleCount
     * defaults to 0; the count is shown as passed in and is not taken from the detail response.
     */
    private String applyId;
    private int sampleCount;

    @Override
    protected int getRootView() {
        return R.layout.activity_sample_return_detail;
    }

    @Override
    protected void initView() {
        tvTitle.setText("返样记录详情");
        mReturnDetail = (MyItemView) findViewById(R.id.sample_return_detail_rl);
        mReturnName = (MyItemView) findViewById(R.id.my_sample_return_name);
        mReturnCode = (MyItemView) findViewById(R.id.my_sample_return_code);
        mReturnType = (MyItemView) findViewById(R.id.my_sample_return_type);
        mReturnChannel = (MyItemView) findViewById(R.id.my_sample_return_channel);
        mReturnAddress = (MyItemView) findViewById(R.id.my_sample_return_address);
        mReturnReceiveName = (MyItemView) findViewById(R.id.my_sample_return_receiveName);
        mReturnReceiveTell = (MyItemView) findViewById(R.id.my_sample_return_receiveTell);
        mReturnRemark = (TextView) findViewById(R.id.my_sample_return_remark);

        mSamplePresenter = new SamplePresenter(this);
        applyId = getIntent().getStringExtra("applyId");
        sampleCount = getIntent().getIntExtra("sampleCount", 0);

        mReturnDetail.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mSamplePresenter.reqGetSampleReturnDetail(applyId);
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_SAMPLE_RETURN_DETAIL_SUCCESS:
                // The presenter stores the parsed detail in a field before posting the event; if
                // it is null, the views keep their layout defaults.
                SampleReturnDetailModel sampleReturnDetailModel = mSamplePresenter.sampleReturnDetailModel;
                if (sampleReturnDetailModel != null) {
                    setDataToView(sampleReturnDetailModel);
                }
                break;
        }
    }

    private void setDataToView(SampleReturnDetailModel sampleReturnDetailModel) {
        mReturnName.setCenterText(sampleReturnDetailModel.applicantName);
        mReturnCode.setCenterText(sampleReturnDetailModel.code);

        DictPresenter dictPresenter = new DictPresenter(this);
        // The stored codes are looked up in the BACK_TYPE and BACK_CHANNEL dictionaries to get
        // display text.
        String typeValue = dictPresenter.getDataValueFromDict(sampleReturnDetailModel.backType,"BACK_TYPE");
        String channelValue = dictPresenter.getDataValueFromDict(sampleReturnDetailModel.backChannel,"BACK_CHANNEL");
        mReturnType.setCenterText(typeValue);

        // The count row is also the click target that opens the detail list.
        mReturnDetail.setCenterText(sampleCount + "");
        mReturnChannel.setCenterText(channelValue);
        mReturnAddress.setCenterText(sampleReturnDetailModel.backAddress);

        mReturnReceiveName.setCenterText(sampleReturnDetailModel.receiveName);
        mReturnReceiveTell.setCenterText(sampleReturnDetailModel.receivePhone);
        mReturnRemark.setText(sampleReturnDetailModel.remark);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sample_return_detail_rl:
                Intent intent = new Intent(this, MySampleReturnDetailListActivity.class);
                intent.putExtra("applyId", applyId);
                startActivity(intent);
                break;
        }
    }
}
