/*
 * Lets the user review and pick disease, clinical phenotype or gene entries for an order, with the
 * intent extra "type" choosing the kind. Two lists are shown: the current selection, held in the
 * static Ids list, and a searchable, paged list of candidates that the presenter loads. Requests
 * go out from initData, and the results come back as events to onEventMainThread, which fills the
 * candidate adapter and refreshes the selection count. The right title button returns Ids as the
 * activity result. When "isEdit" is false, only the selection is shown, read-only.
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.ConfirmOrderDiseaseItemListAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.interf.ILoadingMore;
import cn.com.jalvetix.model.SubmitOrderModel;
import cn.com.jalvetix.presenter.OrderPresenter;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.MyListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderDiseaseInfoItemActivity extends BaseActivity {
    private EditText etSearch;
    private TextView tvDiseaseSelected;
    private ListView diseaseSelectedLv;
    private MyListView diseaseMListview;
    private ConfirmOrderDiseaseItemListAdapter mDiseaseAdapter;
    private ConfirmOrderDiseaseItemListAdapter mSelectDiseaseAdapter;
    private OrderPresenter orderPresenter;
    // 基因表型疾病
    private String type;


    //疾病添加与查看
    private TextView mDiseaseAdd;
    private boolean isEdit;
    /**
     * Page size for each candidate request.
     */
    private int limit = 10;
    /**
     * Set to the number of candidates already loaded, so the next page starts after them.
     */
    private int offset;
    /**
     * True means a new search that replaces the candidate list from offset 0. False means the next
     * page is appended.
     */
    private boolean isDown = false;
    /**
     * Static, so it is shared by every instance and the adapters can reach it. initData replaces
     * it with the "ids" extra when one is given, and onDestroy empties it.
     */
    public static List<SubmitOrderModel.IdName> Ids = new ArrayList<>(); //选择后的疾病ID


    @Override
    protected int getRootView() {
        return R.layout.activity_confirm_order_disease_info_item;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("完成");
    }

    @Override
    protected void initView() {
        orderPresenter = new OrderPresenter(this);
        etSearch = ((EditText) findViewById(R.id.et_search));
        tvDiseaseSelected = ((TextView) findViewById(R.id.tv_disease_selected));
        diseaseSelectedLv = ((ListView) findViewById(R.id.disease_selected_lv));
        diseaseMListview = ((MyListView) findViewById(R.id.disease_m_listview));
        mDiseaseAdd = ((TextView) findViewById(R.id.tv_disease_add));
        type = getIntent().getStringExtra("type");
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        // The selection adapter is built with mode 0 and the candidate adapter with mode 1. Both
        // start with no data.
        mSelectDiseaseAdapter = new ConfirmOrderDiseaseItemListAdapter(this, null, 0, type);
        diseaseSelectedLv.setAdapter(mSelectDiseaseAdapter);
        mDiseaseAdapter = new ConfirmOrderDiseaseItemListAdapter(this, null, 1, type);
        diseaseMListview.setAdapter(mDiseaseAdapter);
        tvRight.setOnClickListener(this);
        findViewById(R.id.search_layout).setOnClickListener(this);
        // Scrolling to the end clears isDown before reloading, so the request continues from the
        // current count instead of restarting.
        diseaseMListview.setOnLoadingInterFace(new ILoadingMore() {
            @Override
            public void onLoad() {
                isDown = false;
                initData();
            }
        });
    }


    @Override
    protected void initData() {
        String diseaseName = etSearch.getText().toString().trim();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The static list is replaced only when the extra is present. Otherwise any selection
            // already in Ids is kept and shown.
            List<SubmitOrderModel.IdName> ids = (List<SubmitOrderModel.IdName>) bundle.getSerializable("ids");
            if (ids != null) {
                Ids = ids;
            }
            mSelectDiseaseAdapter.setData(Ids);
        }
        if (UIUtils.hasNetWork(this)) {
            // A type outside the three cases leaves the title and the add label unchanged.
            switch (type) {
                case "disease":
                    tvTitle.setText("选择疾病");
                    mDiseaseAdd.setText("添加疾病");
                    break;
                case "phenotype":
                    tvTitle.setText("选择临床表型");
                    mDiseaseAdd.setText("添加临床表型");
                    break;
                case "gene":
                    tvTitle.setText("选择重点关注基因");
                    mDiseaseAdd.setText("添加重点关注基因");
                    break;
            }
            if (isDown) {
                orderPresenter.reqGetOrderDiseaseList(diseaseName, 0, limit, type);
            } else {
                // For example, with 20 candidates shown, the next page asks for offset 20 and
                // limit 10.
                offset = mDiseaseAdapter.getCount();
                orderPresenter.reqGetOrderDiseaseList(diseaseName, offset, limit, type);
            }
        }
        // This runs even without a network, so a read-only screen still hides the editing
        // controls.
        if (!isEdit) {
            setUnable();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_right:
                Intent it = new Intent();
                Bundle bundle = new Bundle();
                // The result uses the key "Ids", which differs from the input key "ids".
                bundle.putSerializable("Ids", (Serializable) Ids);
                it.putExtras(bundle);
                setResult(RESULT_OK, it);
                finish();
                break;
            case R.id.search_layout:
                UIUtils.foldUpKey(this);
                isDown = true;
                initData();
                break;
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_DISEASE_LIST_SUCCESS:
                List<SubmitOrderModel.IdName> items = orderPresenter.getItemModels();
                if (isDown) {
                    // An empty result still goes to setData, so rows from an earlier search are
                    // cleared and the toast explains the empty list.
                    if (items == null || items.size() == 0) {
                        UIUtils.showToast("暂无数据");
                        mDiseaseAdapter.setData(items);
                    } else {
                        mDiseaseAdapter.setData(items);
                    }
                } else {
                    mDiseaseAdapter.addData(items);
                }
                // Signals the list that the load has finished, so it can trigger the next page.
                diseaseMListview.onLoadComplete();
                break;
            case ADD_DISEASE_ID_SUCCESS:
                mSelectDiseaseAdapter.setData(Ids);
                break;
            case DELETE_DISEASE_ID_SUCCESS:
                mSelectDiseaseAdapter.setData(Ids);
                break;
        }
        // The count label is refreshed after every event, including ones this method does not
        // otherwise handle.
        switch (type) {
            case "disease":
                tvDiseaseSelected.setText("已选疾病(" + Ids.size() + ")");
                break;
            case "phenotype":
                tvDiseaseSelected.setText("已选临床表型(" + Ids.size() + ")");
                break;
            case "gene":
                tvDiseaseSelected.setText("已选基因(" + Ids.size() + ")");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared selection so a later screen does not start with these entries.
        Ids.clear();
    }

    private void setUnable() {
        tvRight.setVisibility(View.GONE);
        diseaseMListview.setVisibility(View.GONE);
        mDiseaseAdd.setVisibility(View.GONE);
        findViewById(R.id.search).setVisibility(View.GONE);
        // Both dimensions are -1, which is MATCH_PARENT, so the selection list takes up the space
        // freed by the hidden search and candidate views.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        diseaseSelectedLv.setLayoutParams(params);
        mSelectDiseaseAdapter.setAddOrDeleteGone();
    }
}
