/*
 * Shows the product list handed in by the caller, optionally lets it be extended, and returns the
 * result. initData copies the incoming list into productList, and the adapter is built over that
 * same list. The add button sends the current product ids to ConfirmAddProductActivity. Its answer
 * is appended in onActivityResult, and the adapter is notified. 确定 returns a fresh copy of
 * productList as "productList" with RESULT_OK.
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.KJSampleProductListAdater;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.model.ShoppingCartModel;

/**
 * The order's products. With isShow the list can be changed (remove a row, add products) and
 * "确定" hands it back as "productList"; otherwise it is only shown.
 */
public class ConfirmProductListActivity extends BaseActivity {

    /**
     * Matched in onActivityResult, so only the add-product screen's answer is merged.
     */
    private static final int REQUEST_CODE_ADD_PRODUCT = 113;

    /**
     * Created once and never reassigned. The adapter keeps pointing at this instance, which is why
     * addAll followed by notifyDataSetChanged is enough to show new rows.
     */
    private List<ShoppingCartModel> productList = new ArrayList<>();
    private KJSampleProductListAdater adapter;
    private String testingType;
    private String contractId;

    @Override
    protected int getRootView() {
        return R.layout.activity_confirm_product_list;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("产品清单");
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_add).setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // Stays false when there are no extras or no isShow flag, so the screen defaults to
        // read-only.
        boolean isShow = false;
        if (bundle != null) {
            List<ShoppingCartModel> list = (List<ShoppingCartModel>) bundle.getSerializable("productList");
            if (list != null) {
                // A copy: the caller replaces its own list with the result.
                productList.addAll(list);
            }
            testingType = bundle.getString("testingType");
            contractId = bundle.getString("contractId");
            isShow = bundle.getBoolean("isShow", false);
        }
        // Built after the extras are copied in, so the first draw already has the caller's rows.
        adapter = new KJSampleProductListAdater(this, productList);
        ((ListView) findViewById(R.id.lv_product)).setAdapter(adapter);
        if (isShow) {
            tvRight.setText("确定");
            tvRight.setVisibility(View.VISIBLE);
        } else {
            // Read-only mode hides the per-row add/delete controls, the add button and the confirm
            // text.
            adapter.setAddOrDeleteGone();
            findViewById(R.id.btn_add).setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_right:
                Intent result = new Intent();
                // A new ArrayList is cast to Serializable so the Serializable overload of putExtra
                // is used.
                result.putExtra("productList", (Serializable) new ArrayList<>(productList));
                setResult(RESULT_OK, result);
                finish();
                break;
            case R.id.btn_add:
                // Collects the id of every listed row in list order, duplicates included. With
                // rows for products a and b, productIds is [a, b].
                ArrayList<String> productIds = new ArrayList<>();
                for (ShoppingCartModel m : productList) {
                    productIds.add(m.getProductId());
                }
                Bundle bundle = new Bundle();
                bundle.putString("testingType", testingType);
                bundle.putString("contractId", contractId);
                bundle.putSerializable("productIds", productIds);
                Intent intent = new Intent(this, ConfirmAddProductActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_ADD_PRODUCT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Any add-request answer that carries an addProductList is
        // appended at the end of the list without de-duplication.
        if (requestCode == REQUEST_CODE_ADD_PRODUCT && data != null) {
            List<ShoppingCartModel> added = (List<ShoppingCartModel>) data.getSerializableExtra("addProductList");
            if (added != null) {
                productList.addAll(added);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
