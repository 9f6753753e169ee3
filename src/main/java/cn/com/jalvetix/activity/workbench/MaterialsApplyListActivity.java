/*
 * Lists the user's materials applications page by page. initData loads the first page from offset
 * 0. Scrolling to the end makes MyListView call onLoad, which asks for the next page starting at
 * the current row count. One success event serves both cases, and isRefresh, set just before each
 * request, tells the handler whether to replace the rows or append to them. Creating a new
 * application (pageType 1) and opening an existing one (pageType 2) both go to
 * MaterialsApplyEditActivity.
 */
package cn.com.jalvetix.activity.workbench;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.MaterialsApplyListAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.interf.ILoadingMore;
import cn.com.jalvetix.model.MaterialsApplyListItemModel;
import cn.com.jalvetix.presenter.MaterialsApplyPresenter;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.MyListView;

/**
 * 我的物料申请：列表（可加载更多），右上角新建（pageType 1）；行打开申请详情（pageType 2），已发货的可查看物流。
 */
public class MaterialsApplyListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Page size: every request asks for at most this many rows.
     */
    private static final int LIMIT = 10;

    private MyListView mListView;
    private MaterialsApplyListAdapter adapter;
    private MaterialsApplyPresenter materialsApplyPresenter;
    /**
     * True for a first-page load and false for a load-more; read when the list result arrives.
     */
    private boolean isRefresh = true;

    @Override
    protected int getRootView() {
        return R.layout.activity_apply_list;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("物料申请");
        tvRight.setText("新建");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        mListView = (MyListView) findViewById(R.id.lv_apply);
        adapter = new MaterialsApplyListAdapter(this, null);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnLoadingInterFace(new ILoadingMore() {
            @Override
            public void onLoad() {
                isRefresh = false;
                // The offset is the number of rows already shown: after two full pages there are
                // 20 rows, so the next request is offset 20, limit 10.
                materialsApplyPresenter.reqGetMaterialsApplyList(adapter.getCount(), LIMIT);
            }
        });
    }

    @Override
    protected void initData() {
        // A fresh presenter on every call, including the reload below; the load-more callback
        // reads this field, so it always uses the newest presenter.
        materialsApplyPresenter = new MaterialsApplyPresenter(this);
        // Set before the request, so a reload replaces the list instead of appending to it.
        isRefresh = true;
        materialsApplyPresenter.reqGetMaterialsApplyList(0, LIMIT);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_right) {
            startActivity(new Intent(this, MaterialsApplyEditActivity.class).putExtra("pageType", 1));
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_APPLY_LISTMATERIALSAPPLY_SUCCESS:
                if (isRefresh) {
                    // Only a first-page result can show the empty toast; an empty later page adds
                    // nothing and shows nothing.
                    adapter.setData(materialsApplyPresenter.materialsApplyListItemModels);
                    if (adapter.getCount() == 0) {
                        UIUtils.showToast("暂无数据");
                    }
                } else {
                    adapter.addData(materialsApplyPresenter.materialsApplyListItemModels);
                }
                // Ends the list's loading state after either kind of result.
                mListView.onLoadComplete();
                break;
            case NET_APPLY_MATERIALSAPPLY_SUCCESS:
                // An application event reloads the whole list from offset 0.
                initData();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MaterialsApplyListItemModel item = adapter.getItem(position);
        Intent intent = new Intent(this, MaterialsApplyEditActivity.class);
        intent.putExtra("pageType", 2);
        intent.putExtra("applyId", item.applyId);
        // Only status 1 turns on the logistics view in the detail screen.
        intent.putExtra("isShowLogistics", item.status == 1);
        startActivity(intent);
    }
}
