/*
 * Runs a status-tab screen over the user's samples, built on BaseSampleListActivity. Every reload
 * asks for the status snapshot, which redraws one tab per status with its count, and also for the
 * list of the current mode: a status lookup, the handled abnormal list or a search by code. The
 * pack status uses its own tickable adapter and hands the ticked samples to
 * MySamplePackSubmitActivity. Search and scan switch to a found mode, and their replies are shown
 * only while that mode lasts. The static isHandled mirrors the inherited handled flag so other
 * classes can read it.
 */
package cn.com.jalvetix.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.MySamplePackAdapter;
import cn.com.jalvetix.barcode.MipcaActivityCapture;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.OrderSnapshotModel;
import cn.com.jalvetix.model.SampleLookupModel;
import cn.com.jalvetix.utils.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 我的样本: counts per status (snapshot), the samples of one status, search by code and scan.
 * Status 0 (to send) lists the samples to pack: tick them and send them in a package. Status 3
 * (abnormal) lists the samples not handled yet, or those handled already.
 */
public class MySampleSendingActivity extends BaseSampleListActivity {

    /** False while unhandled abnormal samples are listed: their rows offer decline / replace. */
    public static boolean isHandled = true;

    /**
     * Request code that pairs the scanner's result with this screen in onActivityResult.
     */
    private static final int SCANNING_CODE = 31432;
    private static final int STATUS_PACK = 0;
    private static final int STATUS_ABNORMAL = 3;
    /** Search and scan results: each sample shows as its own status. */
    private static final int STATUS_FOUND = 6;

    private LinearLayout mTabs;
    private EditText mSearchEt;
    private TextView mHandled;
    private Button mPack;
    private MySamplePackAdapter packAdapter;
    /**
     * The current mode: a snapshot status, or STATUS_FOUND after a search or scan. Replies are
     * checked against it, so a late reply for a mode the user has left is dropped.
     */
    private int status = STATUS_PACK;
    /**
     * The last searched or scanned code, reused by reload while in found mode.
     */
    private String foundCode;

    @Override
    protected int getRootView() {
        return R.layout.activity_sample_sending;
    }

    @Override
    protected void initView() {
        tvTitle.setText("我的样本");
        tvRight.setText("打包记录");
        tvRight.setOnClickListener(this);
        initList(R.id.sample_sending_list);
        mTabs = (LinearLayout) findViewById(R.id.sample_sending_tabs);
        mSearchEt = (EditText) findViewById(R.id.sample_sending_search_et);
        mHandled = (TextView) findViewById(R.id.sample_sending_handled);
        mPack = (Button) findViewById(R.id.sample_sending_pack);
        findViewById(R.id.sample_sending_search).setOnClickListener(this);
        findViewById(R.id.sample_sending_scan).setOnClickListener(this);
        mHandled.setOnClickListener(this);
        mPack.setOnClickListener(this);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Only the pack list has tickable rows. Returning false leaves child clicks in
                // other modes unhandled here.
                if (status != STATUS_PACK) {
                    return false;
                }
                // Flips the tick on the model itself, so it survives scrolling and is what pack()
                // reads.
                SampleLookupModel.SamplesBean bean = packAdapter.getData().get(groupPosition).samples.get(childPosition);
                bean.isChecked = !bean.isChecked;
                packAdapter.notifyDataSetChanged();
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        select(STATUS_PACK);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from another screen, such as the pack form or the record list, refreshes the
        // counts and the current list.
        reload();
    }

    /** Lists the samples of one status (a snapshot entry). */
    private void select(int newStatus) {
        status = newStatus;
        // Abnormal opens on unhandled samples, and every other status counts as handled. For
        // example, select(3) sets handled to false, and the button then reads 已处理, the list it
        // would switch to.
        handled = status != STATUS_ABNORMAL;
        isHandled = handled;
        mHandled.setText("已处理");
        mHandled.setVisibility(status == STATUS_ABNORMAL ? View.VISIBLE : View.GONE);
        mPack.setVisibility(status == STATUS_PACK ? View.VISIBLE : View.GONE);
        reload();
    }

    @Override
    protected void reload() {
        // The snapshot is requested on every reload so the tab counts follow changes. The list
        // request below depends on the mode.
        samplePresenter.reqGetSampleSnapshot();
        if (status == STATUS_FOUND) {
            samplePresenter.reqGetSampleSearch(foundCode);
        } else if (status == STATUS_ABNORMAL && handled) {
            samplePresenter.reqGetSampleDealed();
        } else {
            samplePresenter.reqGetSampleLookup(status, "");
        }
    }

    private void showTabs() {
        mTabs.removeAllViews();
        for (final OrderSnapshotModel m : samplePresenter.sampleSnapshotModels) {
            // Going through String.valueOf accepts the status whether the model holds it as a
            // number or as text. Text that is not an integer throws NumberFormatException.
            final int s = Integer.parseInt(String.valueOf(m.status));
            TextView tv = new TextView(this);
            tv.setText(m.name + "(" + m.count + ")");
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, 20, 0, 20);
            // Only the tab whose status equals the current mode gets the title colour.
            tv.setTextColor(getResources().getColor(s == status ? R.color.common_title_bg : R.color.text_dark));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(s);
                }
            });
            // Zero width with weight 1 splits the row evenly, so four tabs get a quarter each.
            mTabs.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void showFound(String code) {
        foundCode = code;
        status = STATUS_FOUND;
        // Found results are not rows for abnormal handling, so both flags are set to true and the
        // handled and pack buttons are hidden.
        handled = true;
        isHandled = true;
        mHandled.setVisibility(View.GONE);
        mPack.setVisibility(View.GONE);
        // The tabs are redrawn from the last snapshot so the highlight follows the new mode. No
        // snapshot request is made here.
        showTabs();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_right:
                startActivity(new Intent(this, MySamplePackRecordActivity.class));
                break;
            case R.id.sample_sending_search:
                UIUtils.foldUpKey(this);
                String code = mSearchEt.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    UIUtils.showToast("请输入样本编号");
                    return;
                }
                showFound(code);
                // The reply is picked up by the NET_SAMPLE_SEARCH_SUCCESS case below.
                samplePresenter.reqGetSampleSearch(code);
                break;
            case R.id.sample_sending_scan:
                startActivityForResult(new Intent(this, MipcaActivityCapture.class), SCANNING_CODE);
                break;
            case R.id.sample_sending_handled:
                // Switches the abnormal list between samples still to handle and handled ones.
                handled = !handled;
                isHandled = handled;
                // The label names the other list: after toggling to handled it reads 未处理, and
                // after toggling back it reads 已处理.
                mHandled.setText(handled ? "未处理" : "已处理");
                reload();
                break;
            case R.id.sample_sending_pack:
                pack();
                break;
        }
    }

    /** Sends the ticked samples, per order, to the package form. */
    private void pack() {
        ArrayList<SampleLookupModel> sampleList = new ArrayList<>();
        // Builds one new group per order holding only its ticked samples, and leaves out orders
        // with none ticked. For example, two orders with 2 and 0 ticks give a single group of 2.
        if (packAdapter != null && packAdapter.getData() != null) {
            for (SampleLookupModel order : packAdapter.getData()) {
                SampleLookupModel picked = new SampleLookupModel();
                picked.orderNo = order.orderNo;
                picked.orderId = order.orderId;
                picked.samples = new ArrayList<>();
                for (SampleLookupModel.SamplesBean bean : order.samples) {
                    if (bean.isChecked) {
                        picked.samples.add(bean);
                    }
                }
                if (!picked.samples.isEmpty()) {
                    sampleList.add(picked);
                }
            }
        }
        if (sampleList.isEmpty()) {
            UIUtils.showToast("请选择要打包的样本");
            return;
        }
        Intent intent = new Intent(this, MySamplePackSubmitActivity.class);
        Bundle bundle = new Bundle();
        // The whole list travels as one Serializable extra under "sampleList".
        bundle.putSerializable("sampleList", sampleList);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan gives null data or no "result", and then nothing changes.
        if (requestCode == SCANNING_CODE && data != null && !TextUtils.isEmpty(data.getStringExtra("result"))) {
            showFound(data.getStringExtra("result"));
            // Unlike a typed search, the scan request replies with one model, which the
            // NET_SAMPLE_SCAN_SUCCESS case handles.
            samplePresenter.reqGetSampleScan(foundCode);
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_SAMPLE_SNAPSHOT_SUCCESS:
                // A null snapshot keeps the tabs that were drawn before.
                if (samplePresenter.sampleSnapshotModels != null) {
                    showTabs();
                }
                break;
            case NET_SAMPLE_LOOKUP_SUCCESS:
                if (status == STATUS_PACK) {
                    // A new pack adapter is built for each reply. The inherited adapter field is
                    // set to null because the list now shows packAdapter instead.
                    packAdapter = new MySamplePackAdapter(this, samplePresenter.sampleLookupModels);
                    listView.setAdapter(packAdapter);
                    adapter = null;
                    for (int i = 0; i < packAdapter.getGroupCount(); i++) {
                        listView.expandGroup(i);
                    }
                } else if (status != STATUS_FOUND) {
                    showList(samplePresenter.sampleLookupModels, status);
                }
                break;
            case NET_SAMPLE_SEARCH_SUCCESS:
                if (status == STATUS_FOUND) {
                    showList(samplePresenter.sampleLookupModels, STATUS_FOUND);
                }
                break;
            case NET_SAMPLE_SCAN_SUCCESS:
                if (status == STATUS_FOUND && samplePresenter.sampleLookupModel != null) {
                    // The single scanned model is wrapped in a one-element list so it goes through
                    // the same showList path as a search.
                    showList(new ArrayList<>(Arrays.asList(samplePresenter.sampleLookupModel)), STATUS_FOUND);
                }
                break;
            default:
                break;
        }
    }
}
