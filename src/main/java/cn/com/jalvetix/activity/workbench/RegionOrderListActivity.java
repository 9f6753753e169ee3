/*
 * Shows a paged list of region orders that can be filtered by order status and by month, and opens
 * a confirm or detail screen for a tapped order. Pull-to-refresh, load-more, a status pick and a
 * month pick each set isDown and call initData, which asks RegionOrderPresenter for page pageNo.
 * The result arrives as an event in onEventMainThread, which replaces the adapter rows when isDown
 * is true and appends them otherwise. A tapped row is kept in regionOrderListModel while its
 * detail is requested, and the detail event reads that row to choose the target screen and its
 * extras.
 */
package cn.com.jalvetix.activity.workbench;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderDetailOneActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderDetailTwoActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderKJActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderPartOneActivity;
import cn.com.jalvetix.adapter.RegionOrderListAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.dialog.DateChooseWheelViewDialog;
import cn.com.jalvetix.interf.ILoadingMore;
import cn.com.jalvetix.model.RegionOrderListModel;
import cn.com.jalvetix.model.SubmitOrderModel;
import cn.com.jalvetix.model.dict.Item;
import cn.com.jalvetix.presenter.DictPresenter;
import cn.com.jalvetix.presenter.OrderPresenter;
import cn.com.jalvetix.presenter.RegionOrderPresenter;
import cn.com.jalvetix.utils.LogUtils;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.MyListView;
import cn.com.jalvetix.view.PopWindowsManager;

import java.util.ArrayList;
import java.util.List;

public class RegionOrderListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private MyListView mListView;
    private SwipeRefreshLayout mSwipeView;
    private RegionOrderListAdapter mAdapter;
    private RegionOrderPresenter regionOrderPresenter;
    private DictPresenter dictPresenter;
    private OrderPresenter orderPresenter;
    /**
     * Next page to request: starts at 1, goes back to 1 on a refresh, and goes up by one after
     * each non-empty page.
     */
    private int pageNo = 1;
    /**
     * Page size sent with every request.
     */
    private int limit = 10;
    /**
     * A null status means no status filter; the first popup entry sets it to null.
     */
    private String status;
    private String userId;
    /**
     * Filled only from the intent's "userId" extra, so it stays null when that extra is absent.
     */
    private String customerId;
    /**
     * Stays null until a date is picked in the calendar dialog.
     */
    private String month;
    /**
     * When true, the next result replaces the list and the page resets to 1; when false, the next
     * page is appended.
     */
    private boolean isDown = false;
    private List<Item> titleNameList = new ArrayList<>();
    /**
     * The row tapped most recently; the detail-success event reads it to build the next screen's
     * intent.
     */
    private RegionOrderListModel regionOrderListModel;

    @Override
    protected int getRootView() {
        return R.layout.activity_region_order_list;
    }

    @Override
    protected void initView() {
        tvTitle.setText("全部订单");
        // setCompoundDrawables draws only within bounds that were already set, so setBounds must
        // come first; the arrow goes on the right of the title.
        Drawable drawableLeft = getResources().getDrawable(R.drawable.region_order_list_arrow_down);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        tvTitle.setCompoundDrawables(null, null, drawableLeft, null);

        ivRight.setBackgroundResource(R.drawable.icon_region_order_calendar);
        ivRight.setVisibility(View.VISIBLE);
        // The intent's "userId" extra becomes the customer filter, while the userId field comes
        // from shared settings further down.
        String mCustomerId = getIntent().getStringExtra("userId");
        if (null != mCustomerId) {
            this.customerId = mCustomerId;
        }

        regionOrderPresenter = new RegionOrderPresenter(this);
        dictPresenter = new DictPresenter(this);
        orderPresenter = new OrderPresenter(this);

        // Each entry pairs a label with the status code sent as the filter, and its position
        // matches the popup row index used in onClick.
        titleNameList.add(new Item("全部订单", "", "quanbudingdan"));
        titleNameList.add(new Item("暂存订单", "0", "zancundingdan"));
        titleNameList.add(new Item("待完善订单", "-1", "daiwanshandingdan"));
        titleNameList.add(new Item("待检测下放订单", "1", "daijiancexiafangdingdan"));
        titleNameList.add(new Item("检测中订单", "2", "jiancezhongdingdan"));
        titleNameList.add(new Item("已暂停订单", "3", "yizantingdingdan"));
        titleNameList.add(new Item("已完成订单", "5", "yiwanchengdingdan"));
        titleNameList.add(new Item("已取消订单", "4", "yiquxiaodingdan"));


        userId = SPUtil.getSharedSettingMode(this, "userId", "");
        mListView = (MyListView) findViewById(R.id.region_order_list_listV);
        mSwipeView = (SwipeRefreshLayout) findViewById(R.id.region_order_list_swipe);
        mAdapter = new RegionOrderListAdapter(this, null);
        mListView.setAdapter(mAdapter);

        // Load-more leaves pageNo as it is, so it asks for the page after the last one loaded and
        // appends the result.
        mListView.setOnLoadingInterFace(new ILoadingMore() {
            @Override
            public void onLoad() {
                isDown = false;
                initData();
            }
        });

        // Refresh sets isDown so initData restarts at page 1 and the result replaces the list.
        mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isDown = true;
                initData();
            }
        });

        tvTitle.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        LogUtils.e(month + "--" + pageNo);
        // Both branches send the same request; the only difference is that a refresh first resets
        // the page to 1.
        if (isDown) {
            pageNo = 1;
            regionOrderPresenter.reqGetRegionOrderList(userId, customerId, status, month, pageNo, limit);
        } else {
            regionOrderPresenter.reqGetRegionOrderList(userId, customerId, status, month, pageNo, limit);

        }
    }

    /**
     * *******************************EventBus事件***********************************************************************************
     */

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        Intent intent = null;
        switch (event) {
            case NET_REGION_ORDER_LIST_SUCCESS:
                // The presenter leaves the page it fetched in its public field before posting this
                // event.
                List<RegionOrderListModel> data = regionOrderPresenter.regionOrderListModels;
                if (null != data) {
                    // Example: a refresh with 10 rows returned sets pageNo to 2, so the next
                    // load-more asks for page 2; an empty page leaves pageNo unchanged and shows a
                    // toast.
                    if (data.size() != 0) {
                        pageNo++;
                    } else {
                        UIUtils.showToast("暂无数据");
                    }
                    if (isDown) {
                        mAdapter.setData(data);
                    } else {
                        mAdapter.addData(data);
                    }
                }
                // The loading indicators are cleared even when data is null, so the spinners stop
                // whatever the result.
                mListView.onLoadComplete();
                mSwipeView.setRefreshing(false);
                break;

            // The popup has closed, so the down arrow set in onClick is put back.
            case POP_WINDOW_DISMISS:
                Drawable drawableLeft = getResources().getDrawable(R.drawable.region_order_list_arrow_down);
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                tvTitle.setCompoundDrawables(null, null, drawableLeft, null);
                break;

            case NET_REGION_ORDER_DETAIL_SUCCESS:
                SubmitOrderModel orderExtraModel = orderPresenter.orderExtraModel;
                // Order type 4 opens ConfirmOrderKJActivity with pageType 1 for testingStatus 0
                // and pageType 2 for any other status.
                if (orderExtraModel.orderType == 4) {
                    intent = new Intent(this, ConfirmOrderKJActivity.class);
                    if (null != regionOrderListModel) {
                        intent.putExtra("id", regionOrderListModel.id);
                        if (regionOrderListModel.testingStatus == 0) {
                            intent.putExtra("pageType", 1);
                        } else {
                            intent.putExtra("pageType", 2);
                        }
                        intent.putExtra("isDelayHide", true);
                        intent.putExtra("isAllHide", true);
                        intent.putExtra("testingStatus", regionOrderListModel.testingStatus);
                        intent.putExtra("testingType", orderExtraModel.orderType + "");
                    }
                } else {
                    // Other order types choose the screen by testingStatus: 0 opens the part-one
                    // confirm screen, -1 the first detail screen, and any other value the second
                    // detail screen.
                    if (null != regionOrderListModel) {
                        if (regionOrderListModel.testingStatus == 0) {
                            intent = new Intent(this, ConfirmOrderPartOneActivity.class);
                        } else if (regionOrderListModel.testingStatus == -1) {
                            intent = new Intent(this, ConfirmOrderDetailOneActivity.class);
                        } else {
                            intent = new Intent(this, ConfirmOrderDetailTwoActivity.class);
                        }
                        intent.putExtra("id", regionOrderListModel.id);
                        intent.putExtra("isDelayHide", true);
                        intent.putExtra("isAllHide", true);
                        intent.putExtra("testingStatus", regionOrderListModel.testingStatus);
                        intent.putExtra("testingType", orderExtraModel.orderType + "");
                    }
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * *******************************点击事件***************************************************************************************
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_title:
                // A new popup manager is made on each tap; the item listener below closes over it
                // so it can dismiss its own popup.
                final PopWindowsManager popWindowsManager = new PopWindowsManager(this);
                // The up arrow shows while the popup is open; the POP_WINDOW_DISMISS event turns
                // it back down.
                Drawable drawableLeft = getResources().getDrawable(R.drawable.region_order_list_arrow_up);
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                tvTitle.setCompoundDrawables(null, null, drawableLeft, null);
                popWindowsManager.initPopWindows(tvTitle, titleNameList, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The popup row position indexes titleNameList directly, so the popup rows
                        // must follow that list's order.
                        Item item = titleNameList.get(position);
                        if (item != null) {
                            // The "all orders" entry is turned into a null status so that no
                            // status filter is sent.
                            if ("".equals(item.getValue())) {
                                status = null;
                            } else {
                                status = item.getValue();
                            }
                            tvTitle.setText(item.getName());
                            popWindowsManager.dismissPopWindows();
                            // Any change of status reloads from page 1 and replaces the current
                            // rows.
                            isDown = true;
                            initData();
                        }
                    }
                });
                break;

            case R.id.btn_right_point:
                DateChooseWheelViewDialog dateChooseWheelViewDialog = new DateChooseWheelViewDialog(this, new DateChooseWheelViewDialog.DateChooseInterface() {
                    @Override
                    public void getDateTime(String time, boolean longTimeChecked) {
                        // The picked time string becomes the month filter as given, and the list
                        // reloads from page 1.
                        month = time;
                        isDown = true;
                        initData();
                    }
                }, true);
                dateChooseWheelViewDialog.setDateDialogTitle("选择时间");
                dateChooseWheelViewDialog.setTimePickerGone(true);
                dateChooseWheelViewDialog.showDateChooseDialog();
                break;
        }

    }

    /**
     * *******************************条目点击事件***********************************************************************************
     */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is stored before the request so the detail-success event can still read its id
        // and testingStatus when the response arrives.
        regionOrderListModel = mAdapter.getItem(position);
        if (!TextUtils.isEmpty(regionOrderListModel.id)) {
            orderPresenter.reqGetRegionOrderDetail(regionOrderListModel.id);
        }
    }
}
