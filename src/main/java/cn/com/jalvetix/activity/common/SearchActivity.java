/*
 * Finds a hospital or company by name and returns it to the caller. The search icon rejects a
 * blank name and otherwise asks UserPresenter. On NET_COMPANY_SEARCH_SUCCESS, the names of
 * presenter.companyModels are copied into the adapter's list. A tap returns the model at that
 * position as result extras.
 */
package cn.com.jalvetix.activity.common;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.CompanyModel;
import cn.com.jalvetix.presenter.UserPresenter;
import cn.com.jalvetix.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索医院/公司 by name; the picked one goes back as id, name, detailAddress and area.
 */
public class SearchActivity extends BaseActivity {

    private EditText etSearch;
    private ArrayAdapter<String> adapter;
    /**
     * Backs the adapter and mirrors userPresenter.companyModels in order, so a row's position
     * indexes the same model.
     */
    private final List<String> names = new ArrayList<>();
    private UserPresenter userPresenter;

    @Override
    protected int getRootView() {
        return R.layout.activity_search;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("搜索");
    }

    @Override
    protected void initView() {
        etSearch = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.iv_search).setOnClickListener(this);
        ListView lv = (ListView) findViewById(R.id.lv_search);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the model by row position. This works because names was rebuilt from
                // companyModels, in the same order, on the latest success.
                CompanyModel m = userPresenter.companyModels.get(position);
                // area is copied into a new ArrayList because the extra takes an ArrayList; a null
                // area stays null.
                setResult(RESULT_OK, new Intent().putExtra("id", m.id).putExtra("name", m.name)
                        .putExtra("detailAddress", m.detailAddress)
                        .putStringArrayListExtra("area", m.area == null ? null : new ArrayList<>(m.area)));
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // The presenter is created here in initData. initView's listeners use it only after a tap,
        // by which time it exists.
        userPresenter = new UserPresenter(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_search) {
            String name = etSearch.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                UIUtils.showToast("请输入名称");
                return;
            }
            userPresenter.reqGetCompanySearch(name);
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        if (event == Event.NET_COMPANY_SEARCH_SUCCESS) {
            // Cleared before refilling, so a new search replaces the earlier names instead of
            // appending to them.
            names.clear();
            if (userPresenter.companyModels != null) {
                for (CompanyModel m : userPresenter.companyModels) {
                    names.add(m.name);
                }
            }
            if (names.isEmpty()) {
                UIUtils.showToast("暂无数据");
            }
            adapter.notifyDataSetChanged();
        }
    }
}
