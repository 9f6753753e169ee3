/*
 * Loads products of testing type "2" into a paged, searchable list: initData asks ProductPresenter
 * for a page, and onEventMainThread applies the presenter's stored result to
 * DetectionProductListAdapter. Pull-to-refresh, search and load-more differ only in isDown, which
 * decides both the requested offset and whether the result replaces or extends the rows, so it
 * must not change between a request and its result event. The list-success case leaves the
 * indicators running; NET_PRODUCT_LIST_FINISH stops them. Each resume or re-show requests the
 * user's cart count and re-applies the cart and contract-order visibility rules.
 */
package cn.com.jalvetix.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.detection.ProductDetailActivity;
import cn.com.jalvetix.activity.shoppingcart.MyContractListActivity;
import cn.com.jalvetix.activity.shoppingcart.ShoppingCartActivity;
import cn.com.jalvetix.adapter.DetectionProductListAdapter;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.base.BaseFragment;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.interf.ILoadingMore;
import cn.com.jalvetix.model.ProductModel;
import cn.com.jalvetix.presenter.ProductPresenter;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.MyListView;

import java.util.List;

public class DetectionLCZLFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private EditText etSearch;
    private DetectionProductListAdapter mProductAdapter;
    private ProductPresenter productPresenter;
    private MyListView mListView;
    /**
     * Maximum rows per request.
     */
    private int limit = 5;
    /**
     * Offset of the most recent load-more request, read from the adapter's row count.
     */
    private int offset;
    private boolean isDown = false;  //是否是下拉刷新操作
    /**
     * Sent to the presenter, compared with the stored "app_testing_type", and parsed to int for
     * the contract list, so it has to be a numeric string.
     */
    private String testingType = "2";
    private  TextView productCartCountView;
    private int productCount;

    private RelativeLayout shoppingCartBtn;
    private SwipeRefreshLayout swipRefreshLayout;
    /**
     * Mirrors the cart button: true exactly when setShoppingBtn hid it; forwarded to product
     * detail.
     */
    private boolean isShoppingCart = false ;

    @Override
    protected int getRootView() {
        return R.layout.fragment_lc;
    }

    @Override
    protected void initView() {
        // The contract row, cart button and search layout all route clicks to onClick, which
        // dispatches by view id.
        mView.findViewById(R.id.itemview_contract_order).setBackgroundResource(R.drawable.shape_rectangle_white);
        mView.findViewById(R.id.itemview_contract_order).setOnClickListener(this);
        etSearch = (EditText) mView.findViewById(R.id.et_search);
        mListView = (MyListView) mView.findViewById(R.id.my_listview);
        shoppingCartBtn = (RelativeLayout)mView.findViewById(R.id.rl_shopping_cart);
        shoppingCartBtn.setOnClickListener(this);
        mView.findViewById(R.id.search_layout).setOnClickListener(this);
        productCartCountView = (TextView) mView.findViewById(R.id.tv_cart_count);
        swipRefreshLayout = (SwipeRefreshLayout)mView.findViewById(R.id.swip_refresh_layout);

        // No rows at first; data enters only through setData or addData in onEventMainThread.
        mProductAdapter = new DetectionProductListAdapter(getActivity(), null);
        productPresenter = new ProductPresenter(getActivity());

        mListView.setAdapter(mProductAdapter);
        mListView.setOnItemClickListener(this);

        // Pull-to-refresh sets isDown before initData, since it chooses offset 0 now and
        // replacement when the result arrives.
        swipRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isDown = true;
                initData();
            }
        });

        // Hitting the list end requests the next page, to be appended.
        mListView.setOnLoadingInterFace(new ILoadingMore() {
            @Override
            public void onLoad() {
                isDown = false;
                initData();
            }
        });

        // Re-run in onResume and onHiddenChanged, so visibility tracks the stored type each time
        // the tab appears.
        setShoppingBtn();

    }

    @Override
    protected void initData() {
        // The trimmed keyword goes with every request, so load-more keeps paging the same search.
        String keyword = etSearch.getText().toString().trim();
        // Offline, no request is sent and both indicators stop immediately, because no result
        // event will come to stop them.
        if(UIUtils.hasNetWork(getActivity())){
            if(isDown){
                productPresenter.getProductList(testingType, keyword, 0, limit);
            }else{
                // Offset is the number of rows shown: after 15 rows, load-more requests offset 15,
                // limit 5.
                offset = mProductAdapter.getCount();
                productPresenter.getProductList(testingType, keyword, offset, limit);
            }

        }else{
            mListView.onLoadComplete();
            swipRefreshLayout.setRefreshing(false);
        }
    }

    private void setShoppingBtn(){
        // An absent preference reads as "", never equal to testingType, so in user mode 2 the cart
        // and contract row are hidden.
        String sharedTestType = SPUtil.getSharedSettingMode(getActivity(), "app_testing_type", "");
        // The cart is hidden only for MyApplication.userMode 2 with a stored type other than this
        // tab's; otherwise it is visible.
        if(!testingType.equals(sharedTestType) && MyApplication.userMode == 2){
            shoppingCartBtn.setVisibility(View.GONE);
             isShoppingCart = true ;
        }else{
            shoppingCartBtn.setVisibility(View.VISIBLE);
            isShoppingCart = false ;
        }


        // Only in user mode 2 is the contract row touched, visible just for the tab matching the
        // stored type.
        if(MyApplication.userMode == 2){
            if(testingType.equals(sharedTestType)){
                mView.findViewById(R.id.itemview_contract_order).setVisibility(View.VISIBLE);
            }else{
                mView.findViewById(R.id.itemview_contract_order).setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a non-empty stored user id triggers a count request; the reply is
        // NET_PRODUCT_COUNT_SUCCESS.
        String userId = SPUtil.getSharedSettingMode(getActivity(), "userId", "");
        if( ! "".equals(userId) && userId != null){
            productPresenter.reqGetProductCount(userId, testingType);
        }

        setShoppingBtn();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The count is refreshed on becoming visible only, while the visibility rules run on every
        // hide or show.
        if( ! hidden){
            String userId = SPUtil.getSharedSettingMode(getActivity(), "userId", "");
            if( ! "".equals(userId) && userId != null){
                productPresenter.reqGetProductCount(userId, testingType);
            }

        }

        setShoppingBtn();
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_PRODUCT_LIST_EMPTY_SUCCESS:
                UIUtils.showToast("暂无数据");
                //提示后继续按列表结果处理

            case NET_PRODUCT_LIST_ZHONGLIU_SUCCESS:
                // The event carries no rows, so they are read back from the presenter's last
                // result.
                List<ProductModel> productList = productPresenter.getProductListForResult();
                // A refresh replaces rows with the result, so an empty search or reload clears
                // what is shown; a null result is another tab's and changes nothing. Load-more
                // appends the result unchanged, even if empty.
                if (isDown) {
                    if (productList != null) {
                        mProductAdapter.setData(productList);
                    }
                } else {
                    mProductAdapter.addData(productList);
                }

                // The indicators keep running here; NET_PRODUCT_LIST_FINISH stops them.
                break;

            // Stops the load-more footer and refresh spinner however the request ended.
            case NET_PRODUCT_LIST_FINISH:
                 mListView.onLoadComplete();
                 swipRefreshLayout.setRefreshing(false);

                 break;

            case NET_PRODUCT_COUNT_SUCCESS:
                // Zero or less clears and hides the badge; 7 shows "7".
                productCount = productPresenter.getProductCount();
                if (productCount > 0) {
                    productCartCountView.setVisibility(View.VISIBLE);
                    productCartCountView.setText("" + productCount);
                } else {
                    productCartCountView.setText("");
                    productCartCountView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // testingType is parsed to int for the contract list ("2" becomes 2), with source 1.
            case R.id.itemview_contract_order:
                Intent intent  = new Intent();
                intent.setClass(getActivity(), MyContractListActivity.class);
                intent.putExtra("source", 1);
                intent.putExtra("testingType", Integer.parseInt(testingType));
                startActivity(intent);
                break;

            // The cart screen gets testingType unparsed, as a string.
            case R.id.rl_shopping_cart:

                Intent intent2  = new Intent();
                intent2.putExtra("testingType", testingType);
                intent2.setClass(getActivity(), ShoppingCartActivity.class);
                startActivity(intent2);
                break;
            case R.id.search_layout:
                // Search hides the keyboard and reloads from offset 0 with the current keyword,
                // replacing the rows.
                UIUtils.foldUpKey(getActivity());
                isDown = true;
                initData();
                break;

            default:
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's data list directly; a null model opens nothing.
        ProductModel productModel = (ProductModel)mProductAdapter.getData().get(position);
        if(productModel != null){
            Intent intent = new Intent();
            intent.setClass(getActivity(), ProductDetailActivity.class);
            // Passes the product's own testing type and this tab's cart-hidden flag to the detail
            // screen.
            intent.putExtra("productId",productModel.getProductId());
            intent.putExtra("testingType", productModel.getTestingType());
            intent.putExtra("isShoppingCart", isShoppingCart);
            startActivity(intent);

        }
    }
}
