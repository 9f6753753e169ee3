/*
 * Shows the signed-in user's page: the avatar and name are read from values stored through SPUtil,
 * a user detail request is sent, and the detail success event reads the stored values again to
 * refresh them. Each onResume asks for the message notice list and writes its size into the notice
 * badge. Menu rows open other screens, and logout blanks the stored user id, user info, access
 * token and avatar before opening the login screen.
 */
package cn.com.jalvetix.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.mine.AboutJalveTixActivity;
import cn.com.jalvetix.activity.mine.ChangePwdActivity;
import cn.com.jalvetix.activity.mine.EditUserInfoActivity;
import cn.com.jalvetix.activity.mine.FeedbackActivity;
import cn.com.jalvetix.activity.mine.messageNotice.MyMessageNoticeActivity;
import cn.com.jalvetix.activity.start.LoginActivity;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.base.BaseFragment;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.UserInfoModel;
import cn.com.jalvetix.presenter.UserPresenter;
import cn.com.jalvetix.utils.AppUtil;
import cn.com.jalvetix.utils.ImageLoaderUtils;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.CircleImageView;

import com.alibaba.fastjson.JSON;

/**
 * 我的
 */
public class SMMineFragment extends BaseFragment {

    private CircleImageView ivAvatar;
    private TextView tvUsername;
    /**
     * Static, so it holds the badge view from the most recent initView and can be reached without
     * an instance.
     */
    public static TextView noticeNumTV;
    private UserPresenter userPresenter;

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("我的");
        // This page hides the back button in the shared title bar.
        llBack.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        ivAvatar = (CircleImageView) mView.findViewById(R.id.iv_avatar);
        tvUsername = (TextView) mView.findViewById(R.id.tv_username);
        noticeNumTV = (TextView) mView.findViewById(R.id.tv_num);
        mView.findViewById(R.id.rl_mine_avatar).setOnClickListener(this);
        mView.findViewById(R.id.rl_message_notice).setOnClickListener(this);
        mView.findViewById(R.id.mitem_modify_psw).setOnClickListener(this);
        mView.findViewById(R.id.mitem_feedback).setOnClickListener(this);
        mView.findViewById(R.id.mitem_version).setOnClickListener(this);
        mView.findViewById(R.id.mitem_about).setOnClickListener(this);
        mView.findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //头像的显示
        ImageLoaderUtils.displayAvatar(SPUtil.getSharedSettingMode(MyApplication.getContext(), "userAvatar", ""), ivAvatar, true);
        //显示昵称
        UserInfoModel model = JSON.parseObject(SPUtil.getSharedSettingMode(getActivity(), "userInfo", ""), UserInfoModel.class);
        if (model != null) tvUsername.setText(model.name);
        // Created here and used by onResume and the event handler, so both need initData to have
        // run first.
        userPresenter = new UserPresenter(getActivity());
        userPresenter.getUserDetail(SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", ""));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_mine_avatar:
                //编辑用户信息
                startActivity(new Intent(MyApplication.getContext(),EditUserInfoActivity.class));
                break;
            case R.id.rl_message_notice:
                //跳转到消息通知
                startActivity(new Intent(MyApplication.getContext(),MyMessageNoticeActivity.class));
                break;
            case R.id.mitem_modify_psw:
                //密码修改
                startActivity(new Intent(MyApplication.getContext(),ChangePwdActivity.class));
                break;
            case R.id.mitem_feedback:
                //意见反馈
                startActivity(new Intent(MyApplication.getContext(),FeedbackActivity.class));
                break;
            case R.id.mitem_about:
                //关于
                startActivity(new Intent(MyApplication.getContext(),AboutJalveTixActivity.class));
                break;
            case R.id.mitem_version:
                //版本提示
                UIUtils.showToast("当前版本:"+AppUtil.getVersionName(getActivity()));
                break;
            case R.id.btn_logout:
                //退出登录
                SPUtil.setSharedSettingMode(getActivity(),"userId","");
                SPUtil.setSharedSettingMode(getActivity(),"userInfo","");
                SPUtil.setSharedSettingMode(getActivity(),"X-JalveTix-Access-Token","");
                SPUtil.setSharedSettingMode(getActivity(),"userAvatar","");
                startActivity(new Intent(getActivity(),LoginActivity.class));
                // Finishes the host activity so Back from the login screen does not return to this
                // page.
                getActivity().finish();
                break;
        }

    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_USERINFO_UPDATE_SUCCESS:
                //用户更新信息
                userPresenter.getUserDetail(SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", ""));
                break;
            case NET_USERINFO_GETUSERDETAIL_SUCCESS:
                //头像的显示
                ImageLoaderUtils.displayAvatar(SPUtil.getSharedSettingMode(MyApplication.getContext(), "userAvatar", ""), ivAvatar, true);
                //显示昵称
                UserInfoModel model = JSON.parseObject(SPUtil.getSharedSettingMode(getActivity(), "userInfo", ""), UserInfoModel.class);
                if (model != null) tvUsername.setText(model.name);
                break;
            case NET_GET_MESSAGENOTICE_LIST_SUCCESS:
                // The badge shows the list's size, so 3 notices give "3"; a null or empty list
                // clears it.
                if (userPresenter.messageNoticeModels!=null&&userPresenter.messageNoticeModels.size()>0){
                    noticeNumTV.setText(userPresenter.messageNoticeModels.size()+"");
                }else {
                    noticeNumTV.setText("");
                }
                break;
        }
    }

    /**
     * 生命周期 ， 当用户可以进行交互时调用该方法  如屏幕锁屏后，返回前台 ，在onResume进行网络请求
     */
    @Override
    public void onResume() {
        super.onResume();
        // Repeated on every resume so the badge count is refreshed when the user comes back from
        // other screens, such as the notice screen.
        userPresenter.reqGetMessageNoticeList();
    }

    @Override
    protected int getRootView() {
        return R.layout.fragment_smmine;
    }
}
