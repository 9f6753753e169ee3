/*
 * Shows the business contact page: a list of business contacts plus the company's name, QQ,
 * service phone and a barcode image. initView binds the views and attaches an adapter with no
 * data, and initData asks UserPresenter for the list using the stored userId. When the
 * NET_USERINFO_LISTMYBUSINESS_SUCCESS event arrives, the handler reads the presenter's
 * businessContactModel to fill the list and the company fields. Tapping the call icon opens the
 * dialer with the number parsed back out of the service phone text.
 */
package cn.com.jalvetix.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.BusinessConnectionListAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.BusinessContactModel;
import cn.com.jalvetix.presenter.UserPresenter;
import cn.com.jalvetix.utils.ImageLoaderUtils;
import cn.com.jalvetix.utils.SPUtil;

/**
 * 业务联系
 */
public class BusinessConnectionActivity extends BaseActivity {
    private ListView lvBusinessConnect;
    private BusinessConnectionListAdapter adapter;
    private UserPresenter presenter;
    private TextView tvCompanyName, tvQq, tvServiceNum;
    private ImageView ivBarCode;

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("业务联系");
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_business_contect;
    }

    @Override
    protected void initView() {
        lvBusinessConnect = (ListView) findViewById(R.id.lv_business_connect);
        tvCompanyName = (TextView) findViewById(R.id.tv_company_name);
        tvQq = (TextView) findViewById(R.id.tv_qq);
        ivBarCode = (ImageView) findViewById(R.id.iv_barcode);
        // The adapter starts with no data and receives the business list only in the success event
        // handler.
        adapter = new BusinessConnectionListAdapter(this, null);
        lvBusinessConnect.setAdapter(adapter);
        findViewById(R.id.iv_call).setOnClickListener(this);
        tvServiceNum = (TextView) findViewById(R.id.tv_service_num);
    }

    @Override
    protected void initData() {
        presenter = new UserPresenter(this);
        // The user id comes from shared settings, with an empty string as the stored default.
        presenter.getMyBusinessList(SPUtil.getSharedSettingMode(getApplicationContext(), "userId", ""));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_call:
                //打开拨号界面,号码取冒号后的部分
                String[] nums = tvServiceNum.getText().toString().trim().split("：");
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + nums[nums.length - 1]));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_USERINFO_LISTMYBUSINESS_SUCCESS:
                // The presenter has already filled businessContactModel by the time this event is
                // handled, so the company data and the list are both read from it.
                BusinessContactModel.CompanyBean company = this.presenter.businessContactModel.getCompany();
                adapter.setData(this.presenter.businessContactModel.getBusinessInfo());
                tvCompanyName.setText(company.getCompanyName());
                tvQq.setText("业务QQ：" + company.getBusinessQq());
                // The label ends in a full-width colon, which onClick relies on to separate the
                // number from the label.
                tvServiceNum.setText("客服电话：" + company.getCustomerServicePhone());
                ImageLoaderUtils.display(company.getDownloadUrl(), ivBarCode, true);
                break;
        }
    }
}
