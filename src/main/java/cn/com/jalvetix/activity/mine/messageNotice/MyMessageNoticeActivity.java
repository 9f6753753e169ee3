/*
 * Lists the user's message notices in pages, with pull-to-refresh and load-more. Both gestures set
 * isDown and call getData. getData asks UserPresenter for notices from offset 0, or from the
 * number of rows already shown. When NET_GET_ALL_MESSAGENOTICE_LIST_SUCCESS arrives, the same flag
 * decides whether the adapter's data is replaced or extended. Tapping a row lowers the unread
 * badge in SMMineFragment, marks the row read, and opens MessageNoticeDetailActivity with the
 * notice id.
 */
package cn.com.jalvetix.activity.mine.messageNotice;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.MessageNoticeAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.fragment.SMMineFragment;
import cn.com.jalvetix.interf.ILoadingMore;
import cn.com.jalvetix.model.MessageNoticeModel;
import cn.com.jalvetix.presenter.UserPresenter;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.MyListView;

/**
 * Description:消息通知
 */
public class MyMessageNoticeActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    private MyListView mOrderListView;
    private SwipeRefreshLayout swipRefreshLayout;
    private MessageNoticeAdapter messageNoticeAdapter;
    /**
     * The flag must be set before getData runs, because the result handler reads it later to
     * choose between setData and addData.
     */
    private boolean isDown = true;//下拉刷新

    private UserPresenter userPresenter;

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("消息通知");
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_my_message_notice;
    }

    @Override
    protected void initView() {
        swipRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip_refresh_layout);
        mOrderListView = (MyListView) findViewById(R.id.my_order_list_view);
        mOrderListView.setOnItemClickListener(this);
        //下拉刷新
        swipRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isDown = true;
                getData();
            }
        });

        //上拉加载更多
        mOrderListView.setOnLoadingInterFace(new ILoadingMore() {
            @Override
            public void onLoad() {
                isDown = false;
                getData();
            }
        });
    }

    @Override
    protected void initData() {
        // The adapter starts with no data, so the first getData call requests offset 0 and the
        // list fills once the event arrives.
        messageNoticeAdapter = new MessageNoticeAdapter(this, null);
        mOrderListView.setAdapter(messageNoticeAdapter);

        userPresenter = new UserPresenter(this);
        getData();
    }

    private void getData() {
        if (isDown) {
            userPresenter.reqGetAllMessageNoticeList(0);
        } else {
            // The offset is the number of rows already shown. For example, with 20 rows loaded the
            // next page is requested from 20.
            userPresenter.reqGetAllMessageNoticeList(messageNoticeAdapter.getCount());
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_GET_ALL_MESSAGENOTICE_LIST_SUCCESS://获取消息通知列表
                // On a refresh, a null list means there is nothing to show and a toast says so. On
                // load-more, a null list just ends the loading state and leaves the rows as they
                // are.
                if (isDown && userPresenter.messageNoticeAllModels == null) {
                    UIUtils.showToast("暂无数据");
                } else if (userPresenter.messageNoticeAllModels != null) {
                    if (isDown) {
                        messageNoticeAdapter.setData(userPresenter.messageNoticeAllModels);
                    } else {
                        messageNoticeAdapter.addData(userPresenter.messageNoticeAllModels);
                    }
                }
                // Both loading indicators are reset on every success, whichever gesture started
                // the request.
                mOrderListView.onLoadComplete();
                swipRefreshLayout.setRefreshing(false);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageNoticeModel messageNoticeModel = messageNoticeAdapter.getItem(position);

        // A delFlag of 0 is an unread row here, and updateReadState sets it to 1. The badge is
        // lowered only when it holds text. For example, "3" becomes "2", and "1" becomes empty
        // rather than "0".
        if (messageNoticeModel.delFlag == 0 && !TextUtils.isEmpty(SMMineFragment.noticeNumTV.getText().toString())) {
            int count = Integer.parseInt(SMMineFragment.noticeNumTV.getText().toString()) - 1;
            if (count > 0) {
                SMMineFragment.noticeNumTV.setText(count + "");
            } else {
                SMMineFragment.noticeNumTV.setText("");
            }
        }
        updateReadState(position);
        Intent intent = new Intent(this, MessageNoticeDetailActivity.class);
        intent.putExtra("id", messageNoticeModel.id);
        startActivity(intent);
    }

    private void updateReadState(int position) {

        ((MessageNoticeModel) messageNoticeAdapter.getData().get(position)).delFlag = 1;
        messageNoticeAdapter.notifyDataSetChanged();
    }

}
