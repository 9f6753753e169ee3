/*
 * Shows one of two customer lists for the logged-in user, chosen by a radio group: activated
 * customers or customers not yet activated. Each tab switch and each return to the screen rebuilds
 * the adapter and asks UserPresenter for the matching list. The reply arrives as a bus event and
 * is shown only if it matches the tab now selected. Tapping a row offers view or edit, and the
 * title's right button adds a customer; all three open AddCustomerActivity with a different
 * "type".
 */
package cn.com.jalvetix.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.ClientManagerListAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.ActiveUserModel;
import cn.com.jalvetix.presenter.UserPresenter;
import cn.com.jalvetix.utils.SPUtil;

/**
 * 客户管理：the salesman's activated customers (with their disabled state) and those not yet
 * activated; add a customer, or view / edit one.
 */
public class ClientManagerActivity extends BaseActivity {

    private ListView lvClient;
    private ClientManagerListAdapter adapter;
    private UserPresenter userPresenter;
    /**
     * True while the activated tab is chosen. It decides both which request load sends and which
     * reply event is accepted.
     */
    private boolean active = true;

    @Override
    protected int getRootView() {
        return R.layout.activity_client_manager;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("客户管理");
        tvRight.setText("添加");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        userPresenter = new UserPresenter(this);
        lvClient = (ListView) findViewById(R.id.lv_client);
        ((RadioGroup) findViewById(R.id.rgroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id, such as the non-active button, counts as not active.
                active = checkedId == R.id.rbtn_active;
                load();
            }
        });
        lvClient.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ActiveUserModel item = adapter.getItem(position);
                new AlertDialog.Builder(ClientManagerActivity.this).setItems(new String[]{"查看", "编辑"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dialog item 0 (查看) maps to type 2 and item 1 (编辑) maps to type
                                // 1. The add button uses type 0.
                                startActivity(new Intent(ClientManagerActivity.this, AddCustomerActivity.class)
                                        .putExtra("type", which == 0 ? 2 : 1).putExtra("userId", item.userId));
                            }
                        }).show();
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here makes customers added or edited in AddCustomerActivity appear when the
        // user comes back.
        load();
    }

    private void load() {
        // A fresh adapter with no data clears the previous tab's rows while the request runs. The
        // third argument is 1 for the active tab and 0 otherwise.
        adapter = new ClientManagerListAdapter(this, null, active ? 1 : 0);
        lvClient.setAdapter(adapter);
        String userId = SPUtil.getSharedSettingMode(this, "userId", "");
        if (active) {
            userPresenter.reqGetActiveUsers(userId);
        } else {
            userPresenter.reqGetUnActiveUsers(userId);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_right) {
            startActivity(new Intent(this, AddCustomerActivity.class).putExtra("type", 0));
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        // A reply for a tab the user has since left is dropped, so a slow response cannot
        // overwrite the list now shown.
        if (event == Event.NET_USERINFO_GETACTIVEUSERS_SUCCESS && active) {
            adapter.setData(userPresenter.activeUserModels);
        } else if (event == Event.NET_USERINFO_GETUNACTIVEUSERS_SUCCESS && !active) {
            adapter.setData(userPresenter.unActiveUserModels);
        }
    }
}
