/*
 * Shows the settings menu: initView sends each row and the logout button to onClick, which opens a
 * sub-screen, shows the version or logs out. Each onResume asks UserPresenter for the
 * message-notice list. The NET_GET_MESSAGENOTICE_LIST_SUCCESS event then writes that list's size
 * into noticeNumTV. onResume relies on the presenter created in initData.
 */
package cn.com.jalvetix.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.mine.messageNotice.MyMessageNoticeActivity;
import cn.com.jalvetix.activity.start.LoginActivity;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.presenter.UserPresenter;
import cn.com.jalvetix.utils.AppUtil;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.utils.UIUtils;

/**
 * 设置页面
 * 
 */
public class SettingActivity extends BaseActivity
{


    private UserPresenter userPresenter;
    /**
     * Static, so it refers to the view of whichever SettingActivity ran initView last.
     */
    public static TextView  noticeNumTV;
    

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("设置");
    }
    @Override
    protected void initView()
    {
        noticeNumTV = (TextView) findViewById(R.id.tv_num);
        findViewById(R.id.rl_message_notice).setOnClickListener(this);
        findViewById(R.id.mitem_modify_psw).setOnClickListener(this);
        findViewById(R.id.mitem_feedback).setOnClickListener(this);
        findViewById(R.id.mitem_version).setOnClickListener(this);
        findViewById(R.id.mitem_about).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);

    }

    @Override
    protected void initData()
    {
        userPresenter = new UserPresenter(this);
        
    }

    
    @Override
    public void onResume()
    {
        super.onResume();
        // Requested on every return to this screen, so the count follows notices read on other
        // screens.
        userPresenter.reqGetMessageNoticeList();
    }
    
    
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.btn_logout:
                // 退出后回到登录界面
                UIUtils.showToast("退出登录");
                // Logout clears the stored user id, user info, access token and avatar to empty
                // strings before opening login.
                SPUtil.setSharedSettingMode(SettingActivity.this, "userId", "");
                SPUtil.setSharedSettingMode(SettingActivity.this, "userInfo", "");
                SPUtil.setSharedSettingMode(SettingActivity.this, "X-JalveTix-Access-Token", "");
                SPUtil.setSharedSettingMode(SettingActivity.this, "userAvatar", "");
                // Login is started before this screen and the main screen are finished.
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                startActivity(intent);
                // Finishing keeps back navigation from login returning to settings or the main
                // screen.
                if (MyApplication.mainActivity != null) {
                    MyApplication.mainActivity.finish();
                }
                finish();
                break;
            case R.id.mitem_about:
                // 关于MyGeno
                startActivity(new Intent(MyApplication.getContext(), AboutJalveTixActivity.class));
                break;
            case R.id.mitem_feedback:
                // 意见反馈
                startActivity(new Intent(MyApplication.getContext(), FeedbackActivity.class));
                break;
            case R.id.mitem_modify_psw:
                // 修改密码
                startActivity(new Intent(MyApplication.getContext(), ChangePwdActivity.class));
                break;
            case R.id.mitem_version:
                //显示当前版本
                UIUtils.showToast("当前版本:"+AppUtil.getVersionName(getApplicationContext()));
                break;
            case R.id.rl_message_notice:
                //消息通知
                startActivity(new Intent(MyApplication.getContext(), MyMessageNoticeActivity.class));
                break;
        }
    }

    @Override
    public void onEventMainThread(Event event){
        super.onEventMainThread(event);
        switch(event){
        case NET_GET_MESSAGENOTICE_LIST_SUCCESS:
               // 设置未读消息数量
            if(userPresenter.messageNoticeModels!=null&&userPresenter.messageNoticeModels.size()>0){
                noticeNumTV.setText(userPresenter.messageNoticeModels.size()+"");
            } else {
                noticeNumTV.setText("");
            }
            
            break;
        }
    }

	@Override
	protected int getRootView() {
		return R.layout.activity_setting;
	}

}
