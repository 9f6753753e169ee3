/*
 * Lets the user tick several entries and hands them back to the caller. initView copies the
 * selectItems extra into the static itemList, chooses where the rows come from by choiceType, and
 * gives those rows to MultiChoiceAdapter. 确定 returns a copy of itemList. initData has nothing left
 * to do.
 */
package cn.com.jalvetix.activity.workbench;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.MultiChoiceAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.model.dict.Item;
import cn.com.jalvetix.presenter.DictPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Several entries ticked from a list: sample types ("sampleTypeList"), multi-centre numbers
 * ("multiCenterList") or a dictionary type ("dictCode"), by "choiceType". The entries given in
 * "selectItems" start ticked; 确定 returns the ticked ones in "itemList".
 */
public class MultiChoiceActivity extends BaseActivity {

    /** The ticked entries, shared with MultiChoiceAdapter. */
    public static List<Item> itemList;

    @Override
    protected int getRootView() {
        return R.layout.activity_multi_choice;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initView() {
        tvTitle.setText(getIntent().getStringExtra("title"));
        tvRight.setText("确定");
        tvRight.setOnClickListener(this);
        List<Item> selected = (List<Item>) getIntent().getSerializableExtra("selectItems");
        // Copied so that ticking here never changes the caller's list; a missing extra starts with
        // nothing ticked. Because the field is static, it is reset each time this screen is
        // created.
        itemList = selected == null ? new ArrayList<Item>() : new ArrayList<>(selected);
        String type = getIntent().getStringExtra("choiceType");
        List<Item> data = new ArrayList<>();
        // Any other choiceType, or none, falls to the dictionary branch.
        if ("MULTI_CHOICE_SAMPLE".equals(type)) {
            data = (List<Item>) getIntent().getSerializableExtra("sampleTypeList");
        } else if ("MULTI_CHOICE_MULTI_CENTER".equals(type)) {
            data = (List<Item>) getIntent().getSerializableExtra("multiCenterList");
        } else {
            // The rows shown are the same list object passed here together with dictCode; the two
            // intent branches above replace data instead.
            new DictPresenter(this).getDataFromDict(data, getIntent().getStringExtra("dictCode"));
        }
        ((ListView) findViewById(R.id.multi_choice_list)).setAdapter(new MultiChoiceAdapter(this, data));
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_right) {
            // A new list is returned, so later changes to the static itemList do not reach the
            // result.
            setResult(RESULT_OK, new Intent().putExtra("itemList", (Serializable) new ArrayList<>(itemList)));
            finish();
        }
    }
}
