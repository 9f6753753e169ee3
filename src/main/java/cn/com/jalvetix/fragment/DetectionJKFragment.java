/*
 * Shows a paged, searchable list of products of testing type "3", fetched through ProductPresenter
 * and drawn by DetectionProductListAdapter inside a MyListView wrapped in a SwipeRefreshLayout.
 * Pull-to-refresh, the search button and load-more each set isDown and call initData, which asks
 * the presenter for one page. Results come back later as Event values to onEventMainThread, which
 * reads the presenter's stored list and either replaces or appends adapter rows. isDown is shared
 * state: it must still hold the mode of a request when that request's result event arrives. On
 * resume and when shown again, the fragment requests the cart count for the stored user and
 * recomputes which cart and contract-order controls are visible.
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

public class DetectionJKFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private EditText etSearch;
    private DetectionProductListAdapter mProductAdapter;
    private ProductPresenter productPresenter;
    private MyListView mListView;
    /**
     * Page size sent with every list request, so load-more asks for at most five rows after those
     * already shown.
     */
    private int limit = 5;
    /**
     * Offset of the last load-more request, taken from the adapter's current row count rather than
     * counted separately.
     */
    private int offset;
    private boolean isDown = false;  //是否是下拉刷新操作
    /**
     * Sent to the presenter for list and cart-count requests, compared with the stored
     * "app_testing_type", and parsed to int for the contract screen, so it must stay a numeric
     * string.
     */
    private String testingType = "3";
    private  TextView productCartCountView;
    private int productCount;

    private RelativeLayout shoppingCartBtn;
    private SwipeRefreshLayout swipRefreshLayout;
    /**
     * Set by setShoppingBtn to true exactly when the cart button is hidden, and passed on to the
     * product detail screen.
     */
    private boolean isShoppingCart = false ;

    @Override
    protected int getRootView() {
        return R.layout.fragment_lc;
    }

    @Override
    protected void initView() {
        // The contract-order row, the search layout and the cart button all send clicks to onClick
        // below, which dispatches on the view id.
        mView.findViewById(R.id.itemview_contract_order).setBackgroundResource(R.drawable.shape_rectangle_white);
        mView.findViewById(R.id.itemview_contract_order).setOnClickListener(this);
        etSearch = (EditText) mView.findViewById(R.id.et_search);
        mListView = (MyListView) mView.findViewById(R.id.my_listview);
        productCartCountView = (TextView) mView.findViewById(R.id.tv_cart_count);
        shoppingCartBtn = (RelativeLayout)mView.findViewById(R.id.rl_shopping_cart);
        mView.findViewById(R.id.search_layout).setOnClickListener(this);
        swipRefreshLayout = (SwipeRefreshLayout)mView.findViewById(R.id.swip_refresh_layout);

        // The adapter starts with no data; rows arrive only through setData or addData in
        // onEventMainThread.
        mProductAdapter = new DetectionProductListAdapter(getActivity(), null);
        productPresenter = new ProductPresenter(getActivity());
        mListView.setAdapter(mProductAdapter);
        shoppingCartBtn.setOnClickListener(this);
        mListView.setOnItemClickListener(this);

        // A pull reloads the first page; isDown must be set before initData because it picks the
        // offset now and, later, whether the result replaces or appends.
        swipRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isDown = true;
                initData();
            }
        });

        // Reaching the end of the list fetches the next page and marks its result to be appended.
        mListView.setOnLoadingInterFace(new ILoadingMore() {
            @Override
            public void onLoad() {
                isDown = false;
                initData();
            }
        });

        // Run again in onResume and onHiddenChanged, so the controls follow the stored testing
        // type each time the fragment is shown.
        setShoppingBtn();
    }

    @Override
    protected void initData() {
        // The trimmed search text goes with every request, including load-more, so later pages
        // follow the same keyword as the first.
        String keyword = etSearch.getText().toString().trim();

        // With no network no request is made, so both indicators are stopped here, since no result
        // event will come from this call to stop them.
        if(UIUtils.hasNetWork(getActivity())){
          if(isDown){
              productPresenter.getProductList(testingType, keyword, 0, limit);
          }else{
              // Offset equals the rows already shown: with 10 rows loaded, the request is offset
              // 10, limit 5, asking for rows 11 to 15.
              offset = mProductAdapter.getCount();
              productPresenter.getProductList(testingType, keyword, offset, limit);
          }
        }else{
            mListView.onLoadComplete();
            swipRefreshLayout.setRefreshing(false);
        }
    }

    private void setShoppingBtn(){
        // A missing preference reads as "", which never equals testingType, so in user mode 2 both
        // the cart button and the contract row end up hidden.
        String sharedTestType = SPUtil.getSharedSettingMode(getActivity(), "app_testing_type", "");
        // The cart is hidden only when MyApplication.userMode is 2 and the stored testing type
        // differs from this tab's; in every other case it is shown.
        if(!testingType.equals(sharedTestType) && MyApplication.userMode == 2){
            shoppingCartBtn.setVisibility(View.GONE);
            isShoppingCart = true ;
        }else{
            shoppingCartBtn.setVisibility(View.VISIBLE);
            isShoppingCart = false ;
        }

        // The contract-order row is changed only in user mode 2, where it is shown just for the
        // tab matching the stored type; in other modes it is left unchanged here.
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

        // The cart count is requested only when a non-empty user id is stored; the answer arrives
        // as NET_PRODUCT_COUNT_SUCCESS.
        String userId = SPUtil.getSharedSettingMode(getActivity(), "userId", "");
        if( ! "".equals(userId) && userId != null){
            productPresenter.reqGetProductCount(userId, testingType);
        }

        setShoppingBtn();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The count is refreshed only on becoming visible, but setShoppingBtn runs on both hide
        // and show.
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

            case NET_PRODUCT_LIST_JIANKANG_SUCCESS:
                // The event carries no rows, so they are read back from the presenter, which holds
                // the last list result.
                List<ProductModel> productList = productPresenter.getProductListForResult();
                // On refresh the list is replaced by the result, so an empty reload or search
                // clears the previous rows; a null result is another tab's and changes nothing.
                // On load-more the result is appended as it is, including an empty one.
                if (isDown) {
                    if (productList != null) {
                        mProductAdapter.setData(productList);
                    }
                } else {
                    mProductAdapter.addData(productList);
                }

                // This tab stops both indicators as soon as its rows are applied, as well as in
                // the NET_PRODUCT_LIST_FINISH case.
                mListView.onLoadComplete();
                swipRefreshLayout.setRefreshing(false);

                break;

            // Ends the load-more footer and the pull-refresh spinner, whatever rows did or did not
            // arrive.
            case NET_PRODUCT_LIST_FINISH:
                 mListView.onLoadComplete();
                 swipRefreshLayout.setRefreshing(false);

                 break;

            case NET_PRODUCT_COUNT_SUCCESS:
                // A count of zero or less clears and hides the badge; a count of 3 shows "3".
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
            // The contract list gets testingType as an int, so "3" becomes 3, together with source
            // 1.
            case R.id.itemview_contract_order:
                Intent intent  = new Intent();
                intent.setClass(getActivity(), MyContractListActivity.class);
                intent.putExtra("source", 1);
                intent.putExtra("testingType", Integer.parseInt(testingType));
                startActivity(intent);
                break;

            // The cart screen gets testingType as the original string, unlike the int passed to
            // the contract list.
            case R.id.rl_shopping_cart:
                Intent intent2  = new Intent();
                intent2.putExtra("testingType", testingType);
                intent2.setClass(getActivity(), ShoppingCartActivity.class);
                startActivity(intent2);
                break;
            case R.id.search_layout:
                // Search hides the keyboard and reloads from offset 0 with the current keyword, so
                // the result replaces the shown rows.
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
        // position indexes the adapter's data list directly; the row is cast to ProductModel and a
        // null entry opens nothing.
        ProductModel productModel = (ProductModel)mProductAdapter.getData().get(position);
        if(productModel != null){
            Intent intent = new Intent();
            intent.setClass(getActivity(), ProductDetailActivity.class);
            // The detail screen receives the product's own testing type and whether the cart
            // button is hidden on this tab.
            intent.putExtra("productId", productModel.getProductId());
            intent.putExtra("testingType", productModel.getTestingType());
            intent.putExtra("isShoppingCart", isShoppingCart);
            startActivity(intent);

        }
    }


}
