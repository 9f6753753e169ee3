/*
 * Shows a paged list of orders of kind requestType, either delay orders filtered by review status
 * (orderType 1, with the radio group shown) or orders filtered by testing, payment, delay and
 * replenish statuses taken from the launching intent. initData chooses the request: a refresh
 * (isDown true) asks from offset 0, and load-more asks from the current adapter count, each with a
 * limit of 10. Results arrive as events and either replace or extend the adapter's rows, depending
 * on isDown. The first flag stays true from initView until the first onResume, which skips a
 * reload, and every later resume refreshes the list. Tapping an item opens a confirm-order screen
 * chosen from requestType and the item's testingStatus.
 */
package cn.com.jalvetix.activity.mine;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderDetailOneActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderDetailTwoActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderKJActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderPartOneActivity;
import cn.com.jalvetix.adapter.OrderListAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.interf.ILoadingMore;
import cn.com.jalvetix.model.OrderListItemModel;
import cn.com.jalvetix.presenter.OrderPresenter;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.MyListView;

import java.util.List;

/**
 * 订单列表
 */
public class OrderListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private MyListView mListView;
    private int limit = 10;
    /**
     * When the "requestType" extra is missing it stays -1 and initData sends no request; an
     * orderType of 1 switches to delay-order mode.
     */
    private int offset,requestType,orderType;
    /**
     * true means the next result replaces the rows (refresh), and false means it is appended (load
     * more).
     */
    private boolean isDown = false;
    private boolean first = false;
    private boolean isFilter = false;// 是否是从筛选回来的列表
    private SwipeRefreshLayout swipRefreshLayout;
    private OrderListAdapter orderListAdapter;
    private OrderPresenter orderPresenter;
    private RadioGroup rGroup;

    /**
     * These are set only when isFilter is true; otherwise they stay null and are passed as null to
     * reqGetFilterOrderList.
     */
    private String testingStatus, paymentStatus,paymentDelayStatus,replenishStatus;
    /**
     * Starts at 0, which the initData note lists as 待审核, until a radio button changes it.
     */
    private int checkStatus;

    @Override
    protected void initTitle() {
        super.initTitle();
        String title = getIntent().getStringExtra("title");
        tvTitle.setText(title);
    }

    @Override
    protected void initView() {
        first = true;
        requestType = getIntent().getIntExtra("requestType",-1);// 订单类型
        orderType = getIntent().getIntExtra("order_type",-1);// 正常还是滞纳
        isFilter = getIntent().getBooleanExtra("isFilter",false);
        orderPresenter = new OrderPresenter(this);
        mListView = (MyListView) findViewById(R.id.my_listview);
        rGroup = (RadioGroup) findViewById(R.id.rgroup);
        if(orderType == 1){
            rGroup.setVisibility(View.VISIBLE);
        }
        if(isFilter){
            testingStatus= getIntent().getStringExtra("groupStatus");
            // A childStatus of "3" maps to paymentDelayStatus "2", and "6" maps to replenishStatus
            // "1"; any other value, such as "1", goes into paymentStatus unchanged, and the two
            // remaining fields are set to "".
            if(getIntent().getStringExtra("childStatus").equals("3")){
                paymentDelayStatus = "2";
                paymentStatus = "";
                replenishStatus = "";
            }else if(getIntent().getStringExtra("childStatus").equals("6")){
                paymentDelayStatus = "";
                paymentStatus = "";
                replenishStatus = "1";
            }else{
                replenishStatus = "";
                paymentDelayStatus = "";
                paymentStatus = getIntent().getStringExtra("childStatus");
            }
        }
        swipRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip_refresh_layout);
        // The last argument is false here; the radio listener rebuilds the adapter with true only
        // for approved delay orders.
        orderListAdapter = new OrderListAdapter(this,null,requestType,false);
        orderListAdapter.isShowStatus(isFilter);// 是否显示订单的状态

        if(orderType == 1){//是否是滞纳订单
            orderListAdapter.setType(1);
        }

        mListView.setAdapter(orderListAdapter);
        mListView.setOnItemClickListener(this);
        swipRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isDown must be set before initData, so the reply replaces the list rather than
                // adding to it.
                isDown = true;
                initData();
            }
        });
        mListView.setOnLoadingInterFace(new ILoadingMore() {
            @Override
            public void onLoad() {
                isDown = false;
                initData();
            }
        });

        // 审核状态切换
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rbtn_checking:
                        checkStatus = 0;
                        break;
                    case R.id.rbtn_unpass:
                        checkStatus = 2;
                        break;
                    case R.id.rbtn_pass:
                        checkStatus = 1;
                        break;
                }
                // The adapter is rebuilt on each review-status change, so its count drops to 0 and
                // initData requests from offset 0 whichever mode isDown is in; setType(1) is
                // applied in both branches.
                if(checkStatus== 1 &&orderType == 1){  // 滞纳且审核通过的
                    orderListAdapter = new OrderListAdapter(OrderListActivity.this,null,requestType,true);
                }else {
                    orderListAdapter = new OrderListAdapter(OrderListActivity.this,null,requestType,false);
                }
                orderListAdapter.setType(1);
                mListView.setAdapter(orderListAdapter);
                initData();
            }
        });
    }

    @Override
    protected void initData() {
        /**
         *  testingStatus：  检测状态
         *  paymentStatus： 付款状态
         *  paymentDelayStatus：  付款延期状态
         *  replenishStatus：样本补充状态
         *  checkStatus: 审核状态[0:待审核;1:审核通过;2:审核未通过]
         **/
        if (UIUtils.hasNetWork(this)) {
            if (isDown) { //刷新
               if(requestType != -1){
                   if(orderType == 1){
                       orderPresenter.reqGetOrderDelayList(requestType,checkStatus,0,limit);
                   }else {
                       orderPresenter.reqGetFilterOrderList(testingStatus, paymentStatus,paymentDelayStatus,replenishStatus,requestType, 0, limit);
                   }
               }
            } else { // 加载更多
                // The offset equals the number of rows already shown, for example 20 loaded rows
                // give a request at offset 20 with limit 10.
                offset = orderListAdapter.getCount();
                if(requestType != -1){
                    if(orderType == 1){
                        orderPresenter.reqGetOrderDelayList(requestType,checkStatus,offset,limit);
                    }else {
                        orderPresenter.reqGetFilterOrderList(testingStatus, paymentStatus,paymentDelayStatus,replenishStatus,requestType, offset, limit);
                    }
                }
            }
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event){
            case NET_ORDER_LIST_SUCCESS: // 订单列表成功;
                List<OrderListItemModel> orderListItemModels = orderPresenter.orderListItemModels;
                // The "暂无数据" toast shows only when the reply is empty, the first resume has
                // passed, and the adapter has no rows.
                if ((orderListItemModels == null || orderListItemModels.size() == 0) && !first && orderListAdapter.getCount() == 0) {
                    UIUtils.showToast("暂无数据");
                }

                if(isDown){
                    // 是刷新的话，清空列表，重新赋值
                    if (orderListItemModels != null) {
                        orderListAdapter.setData(orderListItemModels);
                    }
                }else{
                    // 加载更多
                    orderListAdapter.addData(orderListItemModels);
                }

                // Both loading indicators are reset after every reply, whichever mode sent the
                // request.
                mListView.onLoadComplete();//加载更多完成
                swipRefreshLayout.setRefreshing(false);//刷新完成
                break;
            // The filtered-list reply is handled exactly like the plain list reply above.
            case NET_FILTER_ORDER_LIST_SUCCESS: // 过滤列表成功
                List<OrderListItemModel> orderListItemModels1 = orderPresenter.orderListItemModels;
                if ((orderListItemModels1 == null || orderListItemModels1.size() == 0) && !first && orderListAdapter.getCount() == 0) {
                    UIUtils.showToast("暂无数据");
                }

                if(isDown){
                    // 是刷新的话，清空列表，重新赋值
                    if (orderListItemModels1 != null) {
                        orderListAdapter.setData(orderListItemModels1);
                    }
                }else{
                    // 加载更多
                    orderListAdapter.addData(orderListItemModels1);
                }
                mListView.onLoadComplete();//加载更多完成
                swipRefreshLayout.setRefreshing(false);//刷新完成
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = null;
        OrderListItemModel model = orderListAdapter.getItem(position);
        // Type 4 always opens ConfirmOrderKJActivity, with pageType 1 when testingStatus is 0 and
        // 2 otherwise. Other types pick a screen by testingStatus: 0 opens PartOne, -1 opens
        // DetailOne, and anything else opens DetailTwo. With a null model, type 4 starts the
        // activity without extras, and other types start nothing.
        if(requestType == 4){

            intent = new Intent(this, ConfirmOrderKJActivity.class);
            if(model != null){
                intent.putExtra("id",model.id);
                if(model.testingStatus == 0){
                    intent.putExtra("pageType",1);
                }else {
                    intent.putExtra("pageType",2);
                }
                // isDelayHide is set under the same condition that built the adapter with true: an
                // approved delay order.
                if(checkStatus == 1 && orderType == 1){ // 是否滞纳且审核通过
                    intent.putExtra("isDelayHide",true);
                }

                intent.putExtra("testingStatus",model.testingStatus);
                // testingType is sent as a string, for example 4 becomes "4".
                intent.putExtra("testingType",requestType+"");
            }

        }else {

            if(model != null){
                if(model.testingStatus == 0){
                    intent = new Intent(this, ConfirmOrderPartOneActivity.class);
                }else if(model.testingStatus == -1){
                    intent = new Intent(this, ConfirmOrderDetailOneActivity.class);
                }else {
                    intent = new Intent(this, ConfirmOrderDetailTwoActivity.class);
                }

                if(checkStatus== 1 && orderType == 1){ // 是否滞纳且审核通过
                    intent.putExtra("isDelayHide",true);
                }
                intent.putExtra("id",model.id);
                intent.putExtra("testingStatus",model.testingStatus);
                intent.putExtra("testingType",requestType+"");
            }

        }
        if(intent != null){
            startActivity(intent);
        }
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume only clears first, and each later resume, such as coming back from an
        // order screen, reloads from offset 0.
        if(first){
            first = false;
        }else {
            isDown = true;
            initData();
        }
    }
}
