/*
 * Shows the products of one testing type, optionally filtered by a keyword, and returns the ones
 * the user ticks to the caller. Intent extras set the testing type, the ids that must be refused,
 * a contract flag and whether to hide search. initData builds the adapter and issues the first
 * request. Each list-success event rebuilds the adapter rows from the presenter's result. The
 * right title button returns the adapter's add list as the "addProductList" extra with RESULT_OK.
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.AddProductAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.ProductModel;
import cn.com.jalvetix.model.ShoppingCartModel;
import cn.com.jalvetix.presenter.ProductPresenter;
import cn.com.jalvetix.utils.UIUtils;

/**
 * Picks products of a testing type to add; products already listed ("productIds") are refused.
 * "确定" hands the ticked ones back as "addProductList".
 */
public class ConfirmAddProductActivity extends BaseActivity {

    private AddProductAdapter adapter;
    private ProductPresenter productPresenter;
    private EditText etSearch;
    /**
     * Kept so that searches ask for the same type as the first load.
     */
    private String testingType;

    @Override
    protected int getRootView() {
        return R.layout.activity_confirm_add_product;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("添加产品");
        tvRight.setText("确定");
        tvRight.setVisibility(View.VISIBLE);
        // This makes the right title text the confirm action handled under R.id.btn_right in
        // onClick.
        tvRight.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        etSearch = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.tv_search).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        List<String> productIds = null;
        boolean isContract = false;
        if (bundle != null) {
            testingType = bundle.getString("testingType");
            // Unchecked cast: the caller must put a List<String> under "productIds".
            productIds = (List<String>) bundle.getSerializable("productIds");
            isContract = bundle.getBoolean("isContract", false);
            if (bundle.getBoolean("isHideSearch", false)) {
                findViewById(R.id.ll_search).setVisibility(View.GONE);
            }
        }
        // A null productIds becomes an empty list, so the adapter always gets a list to check
        // against. With no extras, testingType stays null and isContract stays false.
        adapter = new AddProductAdapter(this, null, productIds == null ? new ArrayList<String>() : productIds, isContract);
        ((ListView) findViewById(R.id.lv_product)).setAdapter(adapter);
        productPresenter = new ProductPresenter(this);
        // First load with an empty keyword; a search repeats this call with only the keyword
        // changed.
        productPresenter.getProductList(testingType, "", 0, 100);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_search:
                // Folds the keyboard away before the request so the refreshed list is not hidden.
                UIUtils.foldUpKey(this);
                productPresenter.getProductList(testingType, etSearch.getText().toString().trim(), 0, 100);
                break;
            case R.id.btn_right:
                Intent result = new Intent();
                // The add list is copied into an ArrayList and cast to Serializable so it can go
                // into the Intent. The caller gets a snapshot that is independent of the adapter.
                result.putExtra("addProductList", (Serializable) new ArrayList<>(adapter.getAddProductList()));
                setResult(RESULT_OK, result);
                finish();
                break;
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            // All five product-list success events are handled the same way: whichever testing
            // type answered, the presenter's current result is shown.
            case NET_PRODUCT_LIST_YICHUAN_SUCCESS:
            case NET_PRODUCT_LIST_ZHONGLIU_SUCCESS:
            case NET_PRODUCT_LIST_JIANKANG_SUCCESS:
            case NET_PRODUCT_LIST_KEJI_SUCCESS:
            case NET_PRODUCT_LIST_EMPTY_SUCCESS:
                List<ShoppingCartModel> rows = new ArrayList<>();
                for (ProductModel p : productPresenter.getProductListForResult()) {
                    // Each ProductModel is copied into a ShoppingCartModel, the row type the
                    // adapter works with. Only id, name, description, price and testing type are
                    // carried over.
                    ShoppingCartModel m = new ShoppingCartModel();
                    m.setProductId(p.getProductId());
                    m.setProductName(p.getProductName());
                    m.setDescription(p.getDescription());
                    m.setPrice(p.getPrice());
                    m.setTestingType(p.getTestingType());
                    rows.add(m);
                }
                adapter.setData(rows);
                break;
        }
    }
}
