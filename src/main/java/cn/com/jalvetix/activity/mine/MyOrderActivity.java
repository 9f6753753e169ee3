/*
 * Lists the user's orders, one page at a time, for one of four testing types (requestType 1 to 4),
 * with swipe-to-refresh and load-more on scroll. The isDown flag picks the kind of request: true
 * asks for the first page and replaces the list, false asks from the current item count and
 * appends. initData sends the request through OrderPresenter, and the NET_MY_ORDER_LIST_SUCCESS
 * handler consumes orderListItemModels according to the same isDown flag. In user mode 2 the tabs
 * are hidden and requestType is always reread from the stored "app_testing_type" setting. A menu
 * opens the refund, reduction and delay record screens, and tapping an order opens a detail screen
 * chosen by its type and testingStatus.
 */
package cn.com.jalvetix.activity.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderDetailOneActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderDetailTwoActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderKJActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderPartOneActivity;
import cn.com.jalvetix.adapter.OrderListAdapter;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.interf.ILoadingMore;
import cn.com.jalvetix.model.OrderListItemModel;
import cn.com.jalvetix.presenter.OrderPresenter;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.MyListView;
import cn.com.jalvetix.view.optionmenu.OrderMenu;
import cn.com.jalvetix.view.optionmenu.OrderMenuItem;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private SwipeRefreshLayout swipRefreshLayout;
    private RadioGroup mRgroup;
    private MyListView mOrderListView;
    /**
     * 我的订单页面显示的是哪一块类型：临床肿瘤、健康筛查、临床遗传
     */
    private RadioButton jkscRbtn;
    private RadioButton kjfwRbtn;
    /**
     * Holds the testing type sent with every list request and passed on to the filter, search,
     * records and detail screens: 2 clinical oncology, 1 clinical genetics, 3 health screening, 4
     * technical services.
     */
    private int requestType;
    private OrderPresenter orderPresenter;
    private OrderMenu shContextMenu;
    private OrderListAdapter orderListAdapter;
    private RadioButton lczlRbtn;
    private RadioButton lcycRbtn;
    private RelativeLayout rlFilter;
    private RelativeLayout rlSearch;
    private LinearLayout llBottom;
    protected float mCurrentY;//当前Y坐标
    protected float mFirstY;//手按下时Y坐标

    private int orderTab;//从哪个tab跳转过来的
    /**
     * True means the next response replaces the list from offset 0, false means it is appended.
     * Refresh, onResume and load-more set it before calling initData.
     */
    private boolean isDown = false;
    /**
     * This is the page size; offset is recomputed from the adapter count before each load-more
     * request.
     */
    private int limit = 10;
    private int offset;

    /**
     * initView sets this to true. The first onResume then clears it and skips fetching, and while
     * it stays true the success handler shows no empty-data toast.
     */
    private boolean first = false;//首次onResume时不重复请求数据
    @Override
    protected int getRootView() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (first) {
            first = false;
            return;
        }
        // Every later onResume (for example after returning from a detail screen) reloads the
        // first page and shows the bottom bar again.
        isDown = true;
        llBottom.setVisibility(View.VISIBLE);
        initData();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("我的订单");
    }

    @Override
    protected void initView() {
        first = true;
        Drawable drawable = getResources().getDrawable(R.drawable.icon_my_order_menu);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        SpannableString str = new SpannableString("申请记录.");
        // "申请记录." has five characters, so the span from 4 to 5 replaces the trailing '.' with the
        // menu icon and leaves the text followed by the icon.
        str.setSpan(span, 4, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvRight.setText(str);
        swipRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip_refresh_layout);

        rlFilter = (RelativeLayout) findViewById(R.id.order_filter_rl);
        rlSearch = (RelativeLayout) findViewById(R.id.order_search_rl);

        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        mRgroup = (RadioGroup) findViewById(R.id.rgroup);
        mOrderListView = (MyListView) findViewById(R.id.my_order_list_view);
        lczlRbtn = (RadioButton) findViewById(R.id.rbtn_first);
        lcycRbtn = (RadioButton) findViewById(R.id.rbtn_second);
        jkscRbtn = (RadioButton) findViewById(R.id.rbtn_third);
        kjfwRbtn = (RadioButton) findViewById(R.id.rbtn_forth);
        rlFilter.setOnClickListener(this);
        rlSearch.setOnClickListener(this);
        tvRight.setOnClickListener(this);

        lczlRbtn.setText("临床肿瘤");
        lcycRbtn.setText("临床遗传");
        jkscRbtn.setText("健康筛查");
        kjfwRbtn.setText("科技服务");
        if (MyApplication.userMode == 2) {
            mRgroup.setVisibility(View.GONE);
            // Integer.parseInt throws NumberFormatException if the stored value is not numeric;
            // the default "-1" parses to -1.
            requestType = Integer.parseInt(SPUtil.getSharedSettingMode(getApplicationContext(), "app_testing_type", "-1"));
        } else {
            //根据传入的orderTab选中对应的tab
            orderTab = getIntent().getIntExtra("orderTab", 2);
            switch (orderTab) {
                case 1:
                    // These setChecked calls run before the checked-change listener is attached
                    // below, so they do not trigger a request by themselves.
                    lcycRbtn.setChecked(true);
                    break;
                case 2:
                    lczlRbtn.setChecked(true);
                    break;
                case 3:
                    jkscRbtn.setChecked(true);
                    break;
                case 4:
                    kjfwRbtn.setChecked(true);
                    break;
                default:
                    break;
            }
            requestType = orderTab;
        }

        //requestType:2=临床肿瘤,1=临床遗传,3=健康筛查,4=科技服务

        orderListAdapter = new OrderListAdapter(this, null, requestType, false);
        mOrderListView.setAdapter(orderListAdapter);
        mOrderListView.setOnItemClickListener(this);


        orderPresenter = new OrderPresenter(this);
        mRgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // A tab switch builds a new adapter because the adapter takes requestType at
            // construction. isDown is not changed here, but the new adapter is empty, so even the
            // load-more path computes offset 0 and the response fills an empty list.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_first:
                        //临床肿瘤
                        requestType = 2;
                        break;
                    case R.id.rbtn_second:
                        //临床遗传
                        requestType = 1;
                        break;
                    case R.id.rbtn_third:
                        //健康筛查
                        requestType = 3;
                        break;
                    case R.id.rbtn_forth:
                        //科技服务
                        requestType = 4;
                        break;
                }
                llBottom.setVisibility(View.VISIBLE);
                orderListAdapter = new OrderListAdapter(MyOrderActivity.this,null,requestType,false);
                mOrderListView.setAdapter(orderListAdapter);
                initData();
            }
        });
        shContextMenu = new OrderMenu(this, this);
        // The item order fixes the positions handled in onItemSelect: 0 is refunds, 1 is
        // reductions, 2 is delays.
        List<OrderMenuItem> itemList = new ArrayList<>();
        itemList.add(new OrderMenuItem("退款记录"));
        itemList.add(new OrderMenuItem("减免记录"));
        itemList.add(new OrderMenuItem("延迟记录"));
        shContextMenu.setItemList(itemList);
        shContextMenu.setOnItemSelectListener(new OrderMenu.OnItemSelectListener() {
            @Override
            public void onItemSelect(int postion) {
                switch (postion) {
                    case 0:
                        //退款
                        toStartOrderListActivity("退款申请记录");
                        break;
                    case 1:
                        //减免
                        toStartOrderListActivity("减免申请记录", 2);
                        break;
                    case 2:
                        //延迟
                        toStartOrderListActivity("延迟申请记录", 1);
                        break;
                }
            }
        });

        swipRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isDown = true;
                initData();
            }
        });

        mOrderListView.setOnLoadingInterFace(new ILoadingMore() {
            @Override
            public void onLoad() {
                isDown = false;
                initData();
            }
        });

        // Compares the current finger Y with the Y at touch-down. Moving down shows the bottom
        // bar. Moving up hides it, but only when the list has more than two items. For example, a
        // touch at y=500 that moves to y=420 hides the bar.
        mOrderListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //手指触屏的时候触发
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mFirstY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //滑动的过程中触发
                        mCurrentY = event.getY();
                        if (mCurrentY > mFirstY) {
                            llBottom.setVisibility(View.VISIBLE);
                        } else if (mFirstY > mCurrentY) {
                            if (orderListAdapter.getCount() > 2)
                                llBottom.setVisibility(View.GONE);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the list still scrolls normally.
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // In user mode 2 the type is reread on every load, so a change to the stored setting takes
        // effect on the next refresh.
        if (MyApplication.userMode == 2) {
            requestType = Integer.parseInt(SPUtil.getSharedSettingMode(getApplicationContext(), "app_testing_type", "-1"));
        }

        // With no network, no request is sent.
        if (UIUtils.hasNetWork(this)) {
            if (isDown)
                orderPresenter.reqGetMyOrderList("", "", "", requestType, 0, limit);
            else {
                // Load-more asks for the page after the items already shown. For example, 20
                // loaded items gives offset 20 and limit 10, which requests items 20 to 29.
                offset = orderListAdapter.getCount();
                orderPresenter.reqGetMyOrderList("", "", "", requestType, offset, limit);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_right:
                // Opens the three-item records menu built in initView.
                shContextMenu.showMenu();
                break;

            case R.id.order_filter_rl://筛选
                Intent filterIntent = new Intent(this, FilterOrderActivity.class);
                filterIntent.putExtra("requestType", requestType);
                startActivity(filterIntent);
                break;

            case R.id.order_search_rl://搜索
                Intent searchIntent = new Intent(this, SearchOrderActivity.class);
                searchIntent.putExtra("requestType", requestType);
                startActivity(searchIntent);
                break;
            default:
                break;
        }
    }

    /**
     * orderType 1 opens the delay list; any other value opens the reduction list. The same value
     * is also passed on as "order_type". In user mode 2, requestType is refreshed from settings
     * before it is sent.
     */
    private void toStartOrderListActivity(String title, int orderType) {
        Intent intent;
        if (orderType == 1) {
            //延迟申请记录
            intent = new Intent(getApplicationContext(), OrderListActivity.class);
        } else {
            //减免
            intent = new Intent(getApplicationContext(), ReduceListActivity.class);
        }
        intent.putExtra("title", title);
        if (MyApplication.userMode == 2) {
            requestType = Integer.parseInt(SPUtil.getSharedSettingMode(getApplicationContext(), "app_testing_type", "-1"));
            intent.putExtra("requestType", requestType);
        } else {
            intent.putExtra("requestType", requestType);
        }
        intent.putExtra("order_type", orderType);
        startActivity(intent);
    }

    /**
     * Used for refund records: opens MyOrderRefundActivity with only the title and requestType,
     * and no order_type.
     */
    private void toStartOrderListActivity(String title) {
        //退款申请记录
        Intent intent = new Intent(getApplicationContext(), MyOrderRefundActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("requestType", requestType);
        startActivity(intent);
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_MY_ORDER_LIST_SUCCESS://获取我的订单列表

                List<OrderListItemModel> list = orderPresenter.orderListItemModels;
                // The toast needs an empty response, the first-resume flag already cleared, and an
                // empty adapter. So an empty load-more page below existing items shows nothing.
                if ((list == null || list.size() == 0) && !first) {
                    if (orderListAdapter.getCount() == 0)
                        UIUtils.showToast("暂无数据");
                }

                // A refresh replaces the list only when the response list is non-null. A load-more
                // passes the response to addData as it is.
                if (isDown) {
                    if (list != null)
                        orderListAdapter.setData(list);
                } else {
                    orderListAdapter.addData(list);
                }
                // Both the load-more footer and the swipe-refresh spinner are reset after each
                // successful response.
                mOrderListView.onLoadComplete();
                swipRefreshLayout.setRefreshing(false);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OrderListItemModel orderListItemModel = orderListAdapter.getItem(position);
        Intent intent = null;
        // Technical service orders (type 4) always go to ConfirmOrderKJActivity, with pageType 1
        // when testingStatus is 0 and pageType 2 otherwise. Other types choose the screen by
        // status: 0 opens the part-one confirm screen, -1 opens detail one, and any other value
        // opens detail two.
        if (requestType == 4) {
            intent = new Intent(this, ConfirmOrderKJActivity.class);
            if (orderListItemModel != null) {
                intent.putExtra("id", orderListItemModel.id);
                if (orderListItemModel.testingStatus == 0) {
                    intent.putExtra("pageType", 1);
                } else {
                    intent.putExtra("pageType", 2);
                }
                // testingType is sent as a String, not an int, so receivers must read it with
                // getStringExtra.
                intent.putExtra("testingType", "" + requestType);
                intent.putExtra("testingStatus", orderListItemModel.testingStatus);
            }
        } else if (orderListItemModel != null) {
            if (orderListItemModel.testingStatus == 0) {
                intent = new Intent(this, ConfirmOrderPartOneActivity.class);
            } else if (orderListItemModel.testingStatus == -1) {
                intent = new Intent(this, ConfirmOrderDetailOneActivity.class);
            } else{
                intent = new Intent(this, ConfirmOrderDetailTwoActivity.class);
            }
            intent.putExtra("id", orderListItemModel.id);
            intent.putExtra("testingType", "" + requestType);
            intent.putExtra("testingStatus", orderListItemModel.testingStatus);
        }
        startActivity(intent);
    }
}
