/*
 * Shows where a shipment is, from a LogisticsTransferModel passed in the extra "data". For
 * transferType 1 it shows the courier and waybill and asks the presenter for tracking steps, which
 * fill the list on NET_EXPRESS_SEARCH_SUCCESS. For any other type it shows the pickup person and
 * phone and hides the list.
 */
package cn.com.jalvetix.activity.common;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.LogisticsTransferModel;
import cn.com.jalvetix.presenter.MyProductPresenter;

/**
 * Where a shipment is (extra data, a LogisticsTransferModel): a courier's waybill with its
 * tracking steps, or the contact for a self-pickup.
 */
public class LogisticsActivity extends BaseActivity {

    private MyProductPresenter presenter;
    private LogisticsTransferModel model;
    private TextView tvFirst, tvSecond;
    private ListView lvTraces;

    @Override
    protected int getRootView() {
        return R.layout.activity_logistics;
    }

    @Override
    protected void initView() {
        tvTitle.setText("物流信息");
        tvFirst = (TextView) findViewById(R.id.tv_logistics_first);
        tvSecond = (TextView) findViewById(R.id.tv_logistics_second);
        lvTraces = (ListView) findViewById(R.id.lv_logistics);
        presenter = new MyProductPresenter(this);
        // Null when started without the extra; initData then leaves the screen empty.
        model = (LogisticsTransferModel) getIntent().getSerializableExtra("data");
    }

    @Override
    protected void initData() {
        if (model == null) {
            return;
        }
        if (model.transferType == 1) {
            // Some callers pass the transport type ("1" by courier) as the company: no company then,
            // and the waybill is looked up by its number alone.
            String company = model.transferCompany != null && model.transferCompany.matches("\\d+") ? "" : model.transferCompany;
            // For example, transferCompany "1" (as BaseSampleListActivity sets it) shows "快递公司："
            // and queries with an empty company. A name containing any non-digit character is
            // shown and passed on unchanged.
            tvFirst.setText("快递公司：" + company);
            tvSecond.setText("快递单号：" + model.transferNo);
            presenter.reqGetExpress(model.transferNo, company);
        } else {
            // A null person or phone shows as an empty value rather than the text "null".
            tvFirst.setText("自取人：" + (model.transferPerson == null ? "" : model.transferPerson));
            tvSecond.setText("联系电话：" + (model.transferPhoneNum == null ? "" : model.transferPhoneNum));
            lvTraces.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        if (event == Event.NET_EXPRESS_SEARCH_SUCCESS) {
            // Shows one row per entry of presenter.expressTraces, each drawn with the item_keyword
            // layout.
            lvTraces.setAdapter(new ArrayAdapter<>(this, R.layout.item_keyword, presenter.expressTraces));
        }
    }
}
