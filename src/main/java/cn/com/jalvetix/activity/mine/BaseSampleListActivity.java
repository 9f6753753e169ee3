/*
 * Shared base for sample lists grouped by order. A subclass calls initList to bind the
 * ExpandableListView and create the presenters, then showList with its data. While resumed, the
 * screen answers requests from SampleSendingAdapter and its dialog. A SampleEvent fetches express
 * info and opens LogisticsActivity, an order-detail answer leads to a sample-type request whose
 * answer goes into the adapter, and a scan result fills the dialog's code. A declined or added
 * sample makes the subclass reload. The front flag keeps several live instances from all answering
 * the same event.
 */
package cn.com.jalvetix.activity.mine;

import android.content.Intent;
import android.widget.ExpandableListView;

import cn.com.jalvetix.activity.common.LogisticsActivity;
import cn.com.jalvetix.adapter.SampleSendingAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.dialog.MyDialogUtils;
import cn.com.jalvetix.model.LogisticsTransferModel;
import cn.com.jalvetix.model.SampleEvent;
import cn.com.jalvetix.model.SampleLookupModel;
import cn.com.jalvetix.model.SampleTransportModel;
import cn.com.jalvetix.model.SubmitOrderModel;
import cn.com.jalvetix.presenter.OrderPresenter;
import cn.com.jalvetix.presenter.SamplePresenter;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens that show samples per order with SampleSendingAdapter: they answer the adapter's
 * requests (a sample's logistics, the sample types for a replacement, the scanned new code) and
 * load their list again once an abnormal sample was handled. Only the screen in front answers.
 */
public abstract class BaseSampleListActivity extends BaseActivity {

    protected SamplePresenter samplePresenter;
    protected OrderPresenter orderPresenter;
    protected SampleSendingAdapter adapter;
    protected ExpandableListView listView;
    /** What MySampleSendingActivity.isHandled is while this screen is in front. */
    protected boolean handled = true;
    /**
     * True between onResume and onPause. Every live sample screen receives the events, and this
     * flag lets only the resumed one act on them.
     */
    private boolean front;

    /** Loads the list again (after a sample was declined or replaced). */
    protected abstract void reload();

    /**
     * Must run before showList and before any event arrives, because the handlers use the
     * presenters created here.
     */
    protected void initList(int listId) {
        listView = (ExpandableListView) findViewById(listId);
        samplePresenter = new SamplePresenter(this);
        orderPresenter = new OrderPresenter(this);
    }

    /** Shows the orders and their samples as the adapter does for the given status, all open. */
    protected void showList(List<SampleLookupModel> list, int status) {
        // A new adapter is built per call, so the previous adapter's type list and dialog are
        // dropped with it.
        adapter = new SampleSendingAdapter(this, list, status, null, orderPresenter);
        listView.setAdapter(adapter);
        // Expands every order so its samples show without a tap.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        front = true;
        MySampleSendingActivity.isHandled = handled;
    }

    @Override
    protected void onPause() {
        front = false;
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(SampleEvent event) {
        if (front) {
            // The answer comes back as NET_MY_SAMPLE_EXPRESS_INFO_SUCCESS, handled in the switch
            // below.
            samplePresenter.reqGetSampleExpressInfo(event.sampleId, event.isReturn);
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        // A screen behind another ignores every Event here, including the ones that would reload
        // it.
        if (!front) {
            return;
        }
        switch (event) {
            case NET_MY_SAMPLE_EXPRESS_INFO_SUCCESS:
                if (samplePresenter.sampleTransportModel != null) {
                    showLogistics(samplePresenter.sampleTransportModel);
                }
                break;
            case NET_ORDER_DETAIL_SUCCESS:
                // A replacement sample may be of the types the order's products take.
                if (adapter != null && orderPresenter.orderExtraModel != null) {
                    // Products that are missing or empty still send the request, with an empty id
                    // list.
                    List<String> ids = new ArrayList<>();
                    if (orderPresenter.orderExtraModel.products != null) {
                        for (SubmitOrderModel.ProductsBean p : orderPresenter.orderExtraModel.products) {
                            ids.add(p.id);
                        }
                    }
                    // The answer arrives as NET_ORDER_SAMPLETYPE_SUCCESS, handled in the next
                    // case.
                    orderPresenter.reqGetSampleTypeInfo(ids);
                }
                break;
            case NET_ORDER_SAMPLETYPE_SUCCESS:
                if (adapter != null) {
                    adapter.setTypeList(orderPresenter.SampleTypeList);
                }
                break;
            case NET_SAMPLE_UNSENDING_SUCCESS:
            case NET_SAMPLE_ADD_NEW_SUCCESS:
                // After a sample is declined or a new one added, the subclass fetches its list
                // again.
                reload();
                break;
            default:
                break;
        }
    }

    /** Opens the logistics screen: by hand ("0") with name and phone, else by express. */
    private void showLogistics(SampleTransportModel t) {
        LogisticsTransferModel m = new LogisticsTransferModel();
        // Example: transportType "0" gives a pickup model (type 2, with name and phone). "1" gives
        // a courier model (type 1) whose company is "1", which LogisticsActivity treats as no
        // company.
        if ("0".equals(t.transportType)) {
            m.transferType = 2;
            m.transferPerson = t.transportName;
            m.transferPhoneNum = t.transportPhone;
        } else {
            m.transferType = 1;
            m.transferNo = t.expressNo;
            m.transferCompany = t.transportType;
        }
        Intent it = new Intent(this, LogisticsActivity.class);
        it.putExtra("data", m);
        startActivity(it);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The replacement dialog's scan button answers here with the new sample's code.
        if (requestCode == MyDialogUtils.SCANNING_CAMERA_CODE_DIALOG && data != null
                && adapter != null && adapter.getDialog() != null) {
            // Puts the scanned code into the dialog the adapter opened. Without data, an adapter
            // or an open dialog, the result is dropped.
            adapter.getDialog().setSampleCode(data.getStringExtra("result"));
        }
    }
}
