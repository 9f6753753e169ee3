/*
 * Shows, for one testing type, how many of the user's products sit in each status, and opens a
 * list of the products in a status when its row is tapped. initView creates the presenter and
 * wires the four-button type selector, and initData uses that presenter, so initView has to run
 * first. initData picks the starting type and requests the counts. The counts come back through
 * onEventMainThread and fill the adapter. testingType is the state shared between the handlers:
 * each selector change overwrites it, and a row tap forwards it with the row's status.
 */
package cn.com.jalvetix.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.common.ProductSearchActivity;
import cn.com.jalvetix.activity.workbench.MyProductListActivity;
import cn.com.jalvetix.adapter.MyOrderAdapter;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.OrderSnapshotModel;
import cn.com.jalvetix.presenter.MyProductPresenter;
import cn.com.jalvetix.utils.SPUtil;

/**
 * <p>描述：【我的产品菜单入口】</p>
 */
public class MyProductActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private ListView lv;

    private RadioGroup mRgroup;
    private RadioButton lczlRbtn;
    private RadioButton lcycRbtn;
    private RadioButton jkscRbtn;
    private RadioButton kjfwRbtn;

    private MyOrderAdapter adapter;
    private MyProductPresenter myProductPresenter;
    /**
     * Starts at 2 because the first button, which is checked at start, maps to type 2.
     */
    private int testingType = 2;

    @Override
    protected int getRootView() {
        return R.layout.activity_my_product;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("检测产品");
        ivRight.setBackgroundResource(R.drawable.icon_search);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        myProductPresenter = new MyProductPresenter(this);
        lv = (ListView) findViewById(R.id.lv);

        mRgroup = (RadioGroup) findViewById(R.id.rgroup);
        lczlRbtn = (RadioButton) findViewById(R.id.rbtn_first);
        lcycRbtn = (RadioButton) findViewById(R.id.rbtn_second);
        jkscRbtn = (RadioButton) findViewById(R.id.rbtn_third);
        kjfwRbtn = (RadioButton) findViewById(R.id.rbtn_forth);

        lczlRbtn.setText("临床肿瘤");
        lcycRbtn.setText("临床遗传");
        jkscRbtn.setText("健康筛查");
        kjfwRbtn.setText("科技服务");

        // In user mode 2 the type selector is hidden, and initData reads the type from saved
        // settings instead.
        if (MyApplication.userMode == 2) {
            mRgroup.setVisibility(View.GONE);
        }
        // Checked before the listener is set, so only initData asks for the first counts (the
        // staff's type otherwise raced a request for type 2).
        mRgroup.check(R.id.rbtn_first);
        mRgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Button-to-type mapping is first → 2, second → 1, third → 3, fourth → 4, so the
                // first two buttons are not in numeric order. Each branch requests the counts
                // before it updates testingType.
                switch (checkedId) {
                    case R.id.rbtn_first:
                        myProductPresenter.reqGetMyProductSnapshot("2");
                        testingType = 2;
                        break;
                    case R.id.rbtn_second:
                        myProductPresenter.reqGetMyProductSnapshot("1");
                        testingType = 1;
                        break;
                    case R.id.rbtn_third:
                        myProductPresenter.reqGetMyProductSnapshot("3");
                        testingType = 3;
                        break;
                    case R.id.rbtn_forth:
                        myProductPresenter.reqGetMyProductSnapshot("4");
                        testingType = 4;
                        break;
                }
            }
        });
        lv.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        if (MyApplication.userMode == 2) {
            // The saved "app_testing_type" text is parsed as an int. If nothing is saved, the
            // default "-1" gives a type of -1, and that value is what gets requested.
            testingType = Integer.parseInt(SPUtil.getSharedSettingMode(getApplicationContext(), "app_testing_type", "-1"));
        }
        myProductPresenter.reqGetMyProductSnapshot(testingType + "");

        // The adapter starts with no data and gets its rows only when the success event arrives.
        adapter = new MyOrderAdapter(this, null);
        lv.setAdapter(adapter);
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_PRODUCT_SNAPSHOT_SUCCESS:
                // A null list leaves the rows from any previous result in place.
                if (myProductPresenter.myProductSnapshotList != null) {
                    adapter.setData(myProductPresenter.myProductSnapshotList);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getApplicationContext(), MyProductListActivity.class);
        // The target list is narrowed by the tapped row's status and by whichever type is selected
        // at that moment.
        intent.putExtra("status", ((OrderSnapshotModel) adapter.getItem(position)).status);
        intent.putExtra("testingType", testingType);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, and only the view with id btn_right_point opens
        // the product search.
        super.onClick(v);
        if (v.getId() == R.id.btn_right_point) {
            startActivity(new Intent(getApplicationContext(), ProductSearchActivity.class));
        }
    }

}
