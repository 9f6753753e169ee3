/*
 * Lists the user's products at one processing stage and opens a product's detail when a non-title
 * row is tapped. initTitle turns the "status" extra into a screen title and into the productStatus
 * code sent with the list request, and for two stages it also takes testingType into account.
 * initData sends that request and attaches an empty adapter. The rows are filled in when the
 * NET_PRODUCT_LIST_SUCCESS event arrives.
 */
package cn.com.jalvetix.activity.workbench;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.detection.ProductDetailActivity;
import cn.com.jalvetix.adapter.MyProductListAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.MyProductListWrapperItemModel;
import cn.com.jalvetix.presenter.MyProductPresenter;

import de.greenrobot.event.EventBus;

public class MyProductListActivity extends BaseActivity {

    private ListView lv;
    /**
     * Read from the "testingType" extra, with -1 if it is absent; it is sent as a string both with
     * the list request and to the detail screen.
     */
    private int testingType;
    private MyProductPresenter myProductPresenter;
    private MyProductListAdapter adapter;
    private int status;
    /**
     * Stage code sent with the list request; it stays null for a status outside 1 to 8 and is then
     * passed as null.
     */
    String productStatus = null;

    @Override
    protected void initTitle() {
        super.initTitle();
        status = getIntent().getIntExtra("status", -1);
        testingType = getIntent().getIntExtra("testingType", -1);
        // Statuses 1 to 6 map to codes "0" to "5", the status minus one; for example status 3
        // sends "2". The last two statuses depend on testingType.
        switch (status) {
            case 1: // 待检测产品
                tvTitle.setText("待检测产品");
                productStatus = "0";
                break;
            case 2: // 待数据分析产品
                tvTitle.setText("待数据分析产品");
                productStatus = "1";
                break;
            case 3: // 待验证产品
                tvTitle.setText("待验证产品");
                productStatus = "2";
                break;
            case 4: // 待出报告
                tvTitle.setText("待出报告产品");
                productStatus = "3";
                break;
            case 5: // 待审核报告
                tvTitle.setText("待审核报告产品");
                productStatus = "4";
                break;
            case 6: // 待寄送
                tvTitle.setText("待寄送报告产品");
                productStatus = "5";
                break;
            case 7: // 已完成产品
                tvTitle.setText("已完成产品");
                // With testingType 4, completed maps to "1" and cancelled to "2"; for any other
                // type they map to "6" and "8".
                if(testingType == 4){
                    productStatus = "1";
                }else{
                    productStatus = "6";
                }
                break;
            case 8://已取消产品
                tvTitle.setText("已取消产品");

                if(testingType == 4){
                    productStatus = "2";
                }else{
                    productStatus = "8";
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        lv = (ListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows flagged isTitle act as headers and ignore taps; other rows open the product
                // detail with isShoppingCart set to true.
                if (!((MyProductListWrapperItemModel) adapter.getItem(position)).isTitle) {
                    Intent i = new Intent(getApplicationContext(), ProductDetailActivity.class);
                    i.putExtra("productId", ((MyProductListWrapperItemModel) adapter.getItem(position)).productId);
                    i.putExtra("testingType", testingType+"");
                    i.putExtra("isShoppingCart", true);
                    startActivity(i);
                }
            }
        });
    }

    @Override
    protected void initData() {
        myProductPresenter = new MyProductPresenter(this);
        myProductPresenter.reqGetMyProductList(testingType+"", productStatus);
        adapter = new MyProductListAdapter(this, null);
        lv.setAdapter(adapter);
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_PRODUCT_LIST_SUCCESS:
                if (myProductPresenter.myProductListWrapperItemModels != null) {
                    // The presenter's rows replace the adapter's data only when they are non-null,
                    // so a null result leaves the list as it is.
                    adapter.setData(myProductPresenter.myProductListWrapperItemModels);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_my_product_list;
    }

    @Override
    protected void onDestroy() {
        // the adapter registered itself for report downloads and goes with this screen
        EventBus.getDefault().unregister(adapter);
        super.onDestroy();
    }

}
