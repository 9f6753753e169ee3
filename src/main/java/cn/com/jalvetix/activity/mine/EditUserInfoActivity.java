/*
 * Lets the user change name and email, prefilled from the user-info JSON cached in shared
 * preferences, and shows the phone number read-only. Saving builds a JSON body and hands it to
 * UserPresenter, and the screen closes only after the update's success event.
 */
package cn.com.jalvetix.activity.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.UserInfoModel;
import cn.com.jalvetix.presenter.UserPresenter;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.utils.UIUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 编辑个人信息：name and email of the logged-in user; the mine tab reloads after the update.
 */
public class EditUserInfoActivity extends BaseActivity {

    private EditText etName, etEmail;
    private UserPresenter userPresenter;

    @Override
    protected int getRootView() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("个人信息");
        tvRight.setText("保存");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        etName = (EditText) findViewById(R.id.et_name);
        etEmail = (EditText) findViewById(R.id.et_email);
        // The cached text is parsed with fastjson. When this yields null, the fields stay empty
        // and the user types everything afresh.
        UserInfoModel model = JSON.parseObject(SPUtil.getSharedSettingMode(this, "userInfo", ""), UserInfoModel.class);
        if (model != null) {
            etName.setText(model.name);
            etEmail.setText(model.email);
            ((TextView) findViewById(R.id.tv_phone)).setText(model.phoneNum);
        }
    }

    @Override
    protected void initData() {
        userPresenter = new UserPresenter(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_right) {
            String name = etName.getText().toString().trim();
            // Only the name is required, and an empty email is sent as it is. For example, a name
            // of three spaces trims to empty and shows the toast without any request.
            if (TextUtils.isEmpty(name)) {
                UIUtils.showToast("请完善信息后提交~");
                return;
            }
            // Only name and email go into the body, so other cached fields are not part of this
            // update.
            JSONObject json = new JSONObject();
            json.put("name", name);
            json.put("email", etEmail.getText().toString().trim());
            String userId = SPUtil.getSharedSettingMode(this, "userId", "");
            userPresenter.updateUserInfo(userId, userId, json);
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        // Other events, including failures, keep the screen open with the typed text.
        if (event == Event.NET_USERINFO_UPDATE_SUCCESS) {
            UIUtils.showToast("保存成功");
            finish();
        }
    }
}
