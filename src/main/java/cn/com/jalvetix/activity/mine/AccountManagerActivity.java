/*
 * Lists the users attached to the current account. initData reads the stored userId from shared
 * preferences and asks UserPresenter for that account's attached users.
 * NET_USERINFO_LISTMYATTACHUSER_SUCCESS then puts presenter.attachUserModels into the list's
 * adapter.
 */
package cn.com.jalvetix.activity.mine;

import android.widget.ListView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.AccountManagerListAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.presenter.UserPresenter;
import cn.com.jalvetix.utils.SPUtil;

/**
 * 账号管理：the users attached to this account.
 */
public class AccountManagerActivity extends BaseActivity {

    private AccountManagerListAdapter adapter;
    private UserPresenter userPresenter;

    @Override
    protected int getRootView() {
        return R.layout.activity_account_manager;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("账号管理");
    }

    @Override
    protected void initView() {
        // Starts empty; the presenter's answer is the only data it ever receives.
        adapter = new AccountManagerListAdapter(this, null);
        ((ListView) findViewById(R.id.lv_account)).setAdapter(adapter);
    }

    @Override
    protected void initData() {
        userPresenter = new UserPresenter(this);
        // The id comes from shared preferences under "userId", so this screen relies on it having
        // been stored earlier.
        userPresenter.reqGetMyAttachUsers(SPUtil.getSharedSettingMode(this, "userId", ""));
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        if (event == Event.NET_USERINFO_LISTMYATTACHUSER_SUCCESS) {
            adapter.setData(userPresenter.attachUserModels);
        }
    }
}
