/*
 * Lists an order's family samples and opens the add/edit screen for them. On every onResume the
 * list is re-read from a source chosen by fromType: for 1, 2 and 5, the shared static
 * submitOrderModel of PartOne, PartTwo or ModifyOrder; for anything else, the list passed in as an
 * extra. Re-reading on resume is what makes changes made in the add/edit screen appear without a
 * result callback. Both the row tap and the right button go through form, so the target always
 * gets the same context extras.
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.SubSampleListAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.model.SubmitOrderModel;

/**
 * The family samples of an order. fromType tells whose samples: 1 step one, 2 step two, 5 the
 * order being modified (these can be added and edited in ConfirmOrderAddSubSampleActivity, which
 * writes the same model); 3 and 4 show the "sampleList" extra read-only.
 */
public class ConfirmOrderSubSampleActivity extends BaseActivity {

    /**
     * Defaults to 1 when the extra is absent. It is read in initData and used again in onResume
     * and form.
     */
    private int fromType;
    private boolean isCopy;
    private String shoujianren;
    private List<SubmitOrderModel.SubsidiarySamplesModel> readOnlyList;
    private SubSampleListAdapter adapter;

    @Override
    protected int getRootView() {
        return R.layout.activity_confirm_order_sub_sample;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("家属样本");
    }

    @Override
    protected void initView() {
        ListView lv = (ListView) findViewById(R.id.lv_sample);
        adapter = new SubSampleListAdapter(this, null);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = form(1);
                intent.putExtra("position", position);
                intent.putExtra("sample", adapter.getItem(position));
                startActivity(intent);
            }
        });
        tvRight.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        fromType = getIntent().getIntExtra("fromType", 1);
        isCopy = getIntent().getBooleanExtra("isCopy", false);
        // A String extra is also a CharSequence, so either kind is accepted. Null becomes an empty
        // string, so form never passes null on.
        Object s = getIntent().getCharSequenceExtra("shoujianren");
        shoujianren = s == null ? "" : s.toString();
        // This is an unchecked cast. When the caller passed no list it is null, and onResume
        // replaces null with an empty list.
        readOnlyList = (List<SubmitOrderModel.SubsidiarySamplesModel>) getIntent().getSerializableExtra("sampleList");
        // Only the three editable sources get the 添加 button. For 3 and 4, tvRight stays as the
        // base title setup left it.
        if (fromType == 1 || fromType == 2 || fromType == 5) {
            tvRight.setText("添加");
            tvRight.setVisibility(View.VISIBLE);
        }
        // The caller re-reads its model's samples when it gets RESULT_OK.
        setResult(RESULT_OK);
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<SubmitOrderModel.SubsidiarySamplesModel> list;
        if (fromType == 1) {
            list = ConfirmOrderPartOneActivity.submitOrderModel.subsidiarySamples;
        } else if (fromType == 2) {
            list = ConfirmOrderPartTwoActivity.submitOrderModel.subsidiarySamples;
        } else if (fromType == 5) {
            list = ModifyOrderActivity.submitOrderModel.subsidiarySamples;
        } else {
            list = readOnlyList;
        }
        // The chosen list reference goes to the adapter as it is. A null source becomes a fresh
        // empty list, so the adapter never gets null.
        adapter.setData(list == null ? new ArrayList<SubmitOrderModel.SubsidiarySamplesModel>() : list);
    }

    /**
     * Builds the intent for ConfirmOrderAddSubSampleActivity and carries this screen's fromType,
     * isCopy and shoujianren. The add button passes type 0. A tapped row passes type 1 and also
     * adds its position and sample.
     */
    private Intent form(int type) {
        Intent intent = new Intent(this, ConfirmOrderAddSubSampleActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("fromType", fromType);
        intent.putExtra("isCopy", isCopy);
        intent.putExtra("shoujianren", shoujianren);
        return intent;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_right) {
            startActivity(form(0));
        }
    }
}
