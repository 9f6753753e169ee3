/*
 * Lets the user search their ordered products by a typed term and shows the results through
 * MyProductListAdapter in search mode. initView builds the presenter and an adapter that has no
 * data. Tapping the search icon hides the keyboard and passes the term to the presenter. When
 * NET_PRODUCT_SEARCH_SUCCESS arrives on the main thread, the adapter gets the presenter's result
 * list.
 */
package cn.com.jalvetix.activity.common;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.MyProductListAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.presenter.MyProductPresenter;
import cn.com.jalvetix.utils.UIUtils;

import de.greenrobot.event.EventBus;

/**
 * Searches the user's ordered products by product name or order number; the rows show each
 * product's status and offer its report actions.
 */
public class ProductSearchActivity extends BaseActivity {

    private EditText etSearch;
    private MyProductPresenter presenter;
    private MyProductListAdapter adapter;

    @Override
    protected int getRootView() {
        return R.layout.activity_product_search;
    }

    @Override
    protected void initView() {
        tvTitle.setText("搜索产品");
        etSearch = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.iv_search).setOnClickListener(this);
        presenter = new MyProductPresenter(this);
        adapter = new MyProductListAdapter(this, null);
        // Search mode is what the search test checks: each row shows its status, and the
        // view-report action stays visible while the download action is hidden.
        adapter.setIsearch(true);
        ((ListView) findViewById(R.id.lv)).setAdapter(adapter);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_search) {
            UIUtils.foldUpKey(this);
            // Only leading and trailing spaces are trimmed, so an empty field still sends an empty
            // term.
            presenter.reqSearchMyProduct(etSearch.getText().toString().trim());
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        if (event == Event.NET_PRODUCT_SEARCH_SUCCESS) {
            // The toast is only a notice, and setData runs for an empty result too.
            if (presenter.myProductListWrapperItemModels.isEmpty()) {
                UIUtils.showToast("暂无数据");
            }
            adapter.setData(presenter.myProductListWrapperItemModels);
        }
    }

    @Override
    protected void onDestroy() {
        // the adapter registered itself for report downloads and goes with this screen
        EventBus.getDefault().unregister(adapter);
        super.onDestroy();
    }
}
