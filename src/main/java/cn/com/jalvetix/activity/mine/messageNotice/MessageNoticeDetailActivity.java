/*
 * Shows one message notice in full. initData asks UserPresenter for the notice whose id came in
 * the "id" extra. When NET_GET_NOTICE_DETAIL_SUCCESS arrives on the main thread, init copies the
 * presenter's stored model into the four text views that initView found. init needs both those
 * views and a loaded model, so it is called only from the success event.
 */
package cn.com.jalvetix.activity.mine.messageNotice;

import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.MessageNoticeModel;
import cn.com.jalvetix.presenter.UserPresenter;
import cn.com.jalvetix.utils.StringUtil;

/**
 * Description: 消息通知详情
 */
public class MessageNoticeDetailActivity extends BaseActivity {

    private TextView tvSampleCode;
    private TextView tvDealStagey;
    private TextView tvNoticeTime;
    private TextView tvNoticeContent;

    private MessageNoticeModel messageNoticeModel;
    private UserPresenter userPresenter;

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("消息详情");
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_message_notice_detail;
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_GET_NOTICE_DETAIL_SUCCESS://获取消息通知详情
                // The event carries no data. The loaded notice is read from the presenter's
                // messageNoticeModel field, which this case expects to be filled before the event
                // is posted.
                messageNoticeModel = userPresenter.messageNoticeModel;
                init();
                break;
        }
    }

    private void init() {
        tvSampleCode.setText("样本编号："+ messageNoticeModel.sampleCode);
        tvDealStagey.setText("处理策略："+ messageNoticeModel.handleStrategy);
        // Only the time formatting is wrapped. If getnewdate3 throws, the time view keeps whatever
        // text it had, and the content line below is still set.
        try {
            tvNoticeTime.setText("通知时间："+ StringUtil.getnewdate3(messageNoticeModel.noticeTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvNoticeContent.setText(messageNoticeModel.content);
    }

    @Override
    protected void initView() {
        tvSampleCode = (TextView) findViewById(R.id.tv_sample_code);
        tvDealStagey = (TextView) findViewById(R.id.tv_deal_stragey);
        tvNoticeContent = (TextView) findViewById(R.id.tv_notice_content);
        tvNoticeTime = (TextView) findViewById(R.id.tv_notice_time);
    }

    @Override
    protected void initData() {
        userPresenter = new UserPresenter(this);
        // The id is the "id" extra that the notice list puts into the intent when a row is tapped.
        userPresenter.ReqGetMessageDetail(getIntent().getStringExtra("id"));
    }
}
