/*
 * Shows one product's detail, requested by the productId extra, and lets the user open its
 * diseases, add the product to the cart or buy it at once. The detail arrives as
 * NET_PRODUCT_DETAIL_SUCCESS. setDataForView then sets testingType, requests the cart count,
 * decides which purchase controls appear and copies the product into shoppingCartModel for the
 * buy-now path. Count replies, whether they follow onResume, loading or adding to the cart, all
 * update the same badge. Three intent flags shape the screen: isShoppingCart disables buying,
 * isKnowledge adds a home icon and visibility rules, and isContract hides the price.
 */
package cn.com.jalvetix.activity.detection;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderPartOneActivity;
import cn.com.jalvetix.activity.shoppingcart.ShoppingCartActivity;
import cn.com.jalvetix.adapter.ProductDetailDiseaseListAdapter;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.base.BaseKnowledgeActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.MyMap;
import cn.com.jalvetix.model.ProductDetailModel;
import cn.com.jalvetix.model.ShoppingCartModel;
import cn.com.jalvetix.presenter.ProductPresenter;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.utils.UIUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductDetailActivity extends BaseKnowledgeActivity implements AdapterView.OnItemClickListener {

    private ProductPresenter productPresenter;
    private ListView lvDetectionDisease;


    private String productId;
    private TextView mProductName;
    private TextView mProductDescription;
    private TextView mProductPrice;
    private TextView mTestingSubtypeName;
    private TextView mTestingGeneCount;
    private TextView mTestingMethod;
    private TextView mTestingDuration;
    private TextView mTestingSampleType;
    private ProductDetailDiseaseListAdapter productDetailAdapter;

    private Button mBuyNowBtn;
    private Button mAddToCart;

    private RelativeLayout mShoppingCartRl;
    private ShoppingCartModel shoppingCartModel;
    private MyMap myMap;
    private TextView productCartCountView;
    private ScrollView scrollView;
    /**
     * Empty until the detail loads; it keys the cart count request, the cart screen and the
     * buy-now map.
     */
    private String testingType;
    private ProductDetailModel productDetailModel;
    private int productCount;
    /**
     * Read from the intent, but setDataForView may overwrite it from the testing type in knowledge
     * mode outside user mode 2.
     */
    private boolean isShoppingCart = false;
    private boolean isKnowledge;
    private boolean isContract;

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("产品详情");
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_product_detail;
    }

    @Override
    protected void initView() {
        lvDetectionDisease = (ListView) findViewById(R.id.lv_detection_disease);
        lvDetectionDisease.setOnItemClickListener(this);

        mProductName = (TextView) findViewById(R.id.tv_product_name);
        productCartCountView = (TextView) findViewById(R.id.tv_cart_count);
        mProductDescription = (TextView) findViewById(R.id.tv_product_description);
        mProductPrice = (TextView) findViewById(R.id.tv_product_price);
        mTestingSubtypeName = (TextView) findViewById(R.id.testing_subtype_name);
        mTestingGeneCount = (TextView) findViewById(R.id.testing_gene_count);
        mTestingMethod = (TextView) findViewById(R.id.testing_method);
        mTestingDuration = (TextView) findViewById(R.id.testing_duration);
        mTestingSampleType = (TextView) findViewById(R.id.sample_type);

        mShoppingCartRl = (RelativeLayout) findViewById(R.id.rl_shopping_cart);
        mBuyNowBtn = (Button) findViewById(R.id.bt_buy_now);
        mAddToCart = (Button) findViewById(R.id.bt_add_to_cart);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        // Starts the page scrolled to the top.
        scrollView.smoothScrollTo(0, 0);

        mBuyNowBtn.setOnClickListener(this);
        mAddToCart.setOnClickListener(this);
        mShoppingCartRl.setOnClickListener(this);

        // Starts with no data; rows appear once setDataForView passes a non-empty disease list.
        productDetailAdapter = new ProductDetailDiseaseListAdapter(this, null);
        lvDetectionDisease.setAdapter(productDetailAdapter);
        lvDetectionDisease.setDividerHeight(1);

        productId = getIntent().getStringExtra("productId");
        isShoppingCart = getIntent().getBooleanExtra("isShoppingCart", false);
        isKnowledge = getIntent().getBooleanExtra("isKnowledge", false);
        isContract = getIntent().getBooleanExtra("isContract", false);
        productPresenter = new ProductPresenter(this);
        // Without productId nothing is requested and the views stay empty.
        if (productId != null)
            productPresenter.getProductDetail(productId);

    }

    @Override
    protected void initData() {
        myMap = new MyMap();
        shoppingCartModel = new ShoppingCartModel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String uuid = SPUtil.getSharedSettingMode(this, "userId", "");
        // Skips the count when no userId is stored, when buying is disabled, or before testingType
        // is known, so a resume before the detail arrives sends nothing.
        if(!"".equals(uuid)&&uuid!=null&&!isShoppingCart){
            if (!TextUtils.isEmpty(testingType))
            productPresenter.reqGetProductCount(uuid,testingType);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_shopping_cart:
                Intent cartIntent = new Intent();
                cartIntent.putExtra("testingType", testingType);
                cartIntent.setClass(ProductDetailActivity.this, ShoppingCartActivity.class);
                startActivity(cartIntent);
                break;
            case R.id.bt_buy_now:
                Map map = new HashMap();
                // Key is testingType followed by the product id, e.g. type "2" and id "17" give
                // "217"; the map holds only this product.
                map.put(testingType + shoppingCartModel.getProductId(), shoppingCartModel);
                myMap.setMap(map);
                Intent i = new Intent();
                Bundle bundle = new Bundle();
                i.setClass(ProductDetailActivity.this, ConfirmOrderPartOneActivity.class);
                i.putExtra("isNew", true);
                bundle.putString("testingType", testingType);
                bundle.putSerializable("productList", myMap);
                i.putExtras(bundle);
                startActivity(i);
                break;
            case R.id.bt_add_to_cart:
                String uuid = SPUtil.getSharedSettingMode(this, "userId", "");
                // Adding to the cart needs a stored userId and the loaded detail. Without them the
                // tap does nothing.
                if(!"".equals(uuid)&&uuid!=null&&productDetailModel!=null){

                    productPresenter.reqPutAddProductCart(uuid,testingType,productDetailModel.getId());

                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows match the adapter's data by position, so a tap reads the same bean that was drawn.
        ProductDetailModel.DiseaseBean bean = productDetailAdapter.getData().get(position);

        Intent intent = new Intent(getApplicationContext(), DiseaseDetailActivity.class);
        // A null bean starts nothing.
        if (bean != null) {
            intent.putExtra("diseaseId", bean.getId());
            // isKnowledge is passed on only when this screen was not opened from the cart and was
            // itself in knowledge mode.
            if (isShoppingCart) {
                intent.putExtra("isKnowledge", false);
            } else {
                if (isKnowledge) {
                    intent.putExtra("isKnowledge", true);
                } else {
                    intent.putExtra("isKnowledge", false);
                }
            }

            startActivity(intent);
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_PRODUCT_DETAIL_SUCCESS:
                productDetailModel = productPresenter.getProductDetailModel();
                // The list height is recomputed even when the model is null.
                if (productDetailModel != null)
                    setDataForView(productDetailModel);
                UIUtils.resetListViewHeight(lvDetectionDisease);
                break;
            // After a successful add the count is fetched again, so the badge shows the new total.
            case NET_ADD_PRODUCT_CART_SUCCESS:
                String uuid = SPUtil.getSharedSettingMode(this, "userId", "");
                if(!"".equals(uuid)&&uuid!=null){
                    productPresenter.reqGetProductCount(uuid,testingType);
                }
                break;
            case NET_PRODUCT_COUNT_SUCCESS:
                productCount = productPresenter.getProductCount();
                // A positive count shows the badge; zero or less clears and hides it.
                if (productCount > 0) {
                    productCartCountView.setVisibility(View.VISIBLE);
                    productCartCountView.setText(productCount + "");

                }else{
                    productCartCountView.setText("");
                    productCartCountView.setVisibility(View.GONE);
                }

                break;
        }

    }

    /**
     * Called only with a non-null model; it must set testingType first, since the count request
     * and later cart actions use it.
     */
    private void setDataForView(ProductDetailModel productDetailModel) {
        testingType = productDetailModel.getTestingType();
      String uuid = SPUtil.getSharedSettingMode(this, "userId", "");
        if(!TextUtils.isEmpty(uuid))
        productPresenter.reqGetProductCount(uuid,testingType);
        // In knowledge mode, user mode 2 shows the purchase controls only when the stored
        // app_testing_type equals this product's type and the type is not "4"; in any other mode,
        // type "4" marks the product as not buyable through isShoppingCart.
        if (isKnowledge) {
            tvRight.setBackgroundResource(R.drawable.icon_knowledge_home);
            tvRight.setOnClickListener(this);
            if (MyApplication.userMode == 2) {
                String app_testing_type = SPUtil.getSharedSettingMode(this, "app_testing_type","");
                if (app_testing_type.equals(testingType)) {
                    if ("4".equals(testingType)) {
                        mShoppingCartRl.setVisibility(View.GONE);
                        mAddToCart.setVisibility(View.GONE);
                        mBuyNowBtn.setVisibility(View.GONE);
                    } else {
                        mShoppingCartRl.setVisibility(View.VISIBLE);
                        mAddToCart.setVisibility(View.VISIBLE);
                        mBuyNowBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    mShoppingCartRl.setVisibility(View.GONE);
                    mAddToCart.setVisibility(View.GONE);
                    mBuyNowBtn.setVisibility(View.GONE);
                }
            } else {
                // Replaces the intent value, so here a type other than "4" turns a true
                // isShoppingCart back to false.
                isShoppingCart = testingType.equals("4") ? true : false;
            }

        }
        // Cart-origin or type "4" products keep both buttons visible but disabled and grayed,
        // while the cart entry is hidden.
        if (isShoppingCart) {
            mShoppingCartRl.setVisibility(View.GONE);
            mAddToCart.setEnabled(false);
            mBuyNowBtn.setEnabled(false);
            mAddToCart.setBackgroundResource(R.drawable.shape_rectangle_gray);

            mBuyNowBtn.setBackgroundResource(R.drawable.shape_rectangle_gray);

        }
        mProductName.setText(productDetailModel.getName());
        mProductDescription.setText("产品介绍：" + productDetailModel.getDescription());
        // Contract mode hides the price; otherwise it is formatted and given the yuan unit.
        if (isContract) {
           mProductPrice.setVisibility(View.GONE);
        }else {
            mProductPrice.setVisibility(View.VISIBLE);
            mProductPrice.setText(StringUtil.formatStringPrice(productDetailModel.getPrice()) + "元");
        }

        mTestingSubtypeName.setText(productDetailModel.getTestingSubtypeName());
        mTestingGeneCount.setText("有" + productDetailModel.getTestingGeneCount() + "个检测基因");

        String testingMethodStr = StringUtil.appendString(productDetailModel.getTestingMethod());
        mTestingMethod.setText(testingMethodStr);
        mTestingDuration.setText(productDetailModel.getTestingDuration() + "");

        String sampleTypeStr = StringUtil.appendString(productDetailModel.getSampleType());
        mTestingSampleType.setText(sampleTypeStr);



        List<ProductDetailModel.DiseaseBean> disease = productDetailModel.getDisease();
        // A null or empty disease list leaves the adapter's earlier data in place.
        if (disease != null && disease.size() != 0) {
            productDetailAdapter.setData(disease);
        }

        // Buy now sends this copy, so it always reflects the most recently loaded detail.
        shoppingCartModel.setProductName(productDetailModel.getName());
        shoppingCartModel.setDescription(productDetailModel.getDescription());
        shoppingCartModel.setPrice(productDetailModel.getPrice());
        shoppingCartModel.setProductId(productDetailModel.getId());
        shoppingCartModel.setTestingType(testingType);

    }


}
