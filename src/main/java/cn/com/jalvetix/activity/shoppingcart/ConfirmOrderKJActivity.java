/*
 * Drives one screen that creates, edits or shows a KJ order made of samples, each carrying priced
 * products. initTitle reads the launch extras, initView binds views and sets which action buttons
 * show for the page type, and initData either starts an empty order or asks OrderPresenter for an
 * existing one. Presenter results come back as Events in onEventMainThread, which fills the views
 * or leaves the screen. The order lives in the static submitKJOrderModel, and onResume and
 * onActivityResult re-read it whenever a launched screen returns. The totals shown are the sum of
 * product prices over all samples.
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.mine.MyOrderActivity;
import cn.com.jalvetix.activity.mine.ReceivingAddressActivity;
import cn.com.jalvetix.adapter.KJSampleListAdater;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.dialog.MyDialogUtils;
import cn.com.jalvetix.model.SubmitKJOrderModel;
import cn.com.jalvetix.presenter.OrderPresenter;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.ExpandableLayout;
import cn.com.jalvetix.view.MyItemView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认／编辑提交订单
 */

public class ConfirmOrderKJActivity extends BaseActivity {
    /**
     * Read from the intent in initTitle and defaulting to 0, so a launch without the extra is
     * treated as a new order. Being static, it is shared by every instance of this screen.
     */
    public static int pageType; // 页面类型  0：确认下单  1：编辑提交  2：订单详情
    /**
     * Only setDataToView reads it: a value of 4 keeps the tvDelete1 cancel button hidden.
     */
    public static int testingStatus;//合同状态
    /**
     * The order being shown or edited. It is null from the detail request until the response
     * arrives, and onClick ignores every button except the delete ones while it is null.
     */
    public static SubmitKJOrderModel submitKJOrderModel;
    private MyItemView itemViewOrderNo;
    private MyItemView itemViewContractNo;
    private MyItemView itemViewCustomerName;
    private ExpandableLayout expandLayoutSample;
    private ListView lvSample;

    private TextView tvAddressName;
    private TextView tvAddressTell;
    private TextView tvAddressDetail;

    private TextView tvTotalPrice;
    private TextView tvProductAllPrice;
    private Button btnAdd;

    private TextView tvSave;
    private TextView tvCommit;
    private TextView tvDelete;
    private TextView tvDelete1;
    private OrderPresenter orderPresenter;
    private KJSampleListAdater adater;

    /**
     * Set only in initData when pageType is not 0, so a new order never has one.
     */
    private String orderId; // 订单id
    private String contractId;
    private MyDialogUtils dialogUtils;
    /**
     * Applied only inside setDataToView, so it takes effect only after a detail-success event, and
     * then it hides all four action views.
     */
    private boolean isAllHide;
    /**
     * Matched in onActivityResult to refresh the customer name from the shared model.
     */
    private final static int REQUESTCODE_CUSTOMER_NAME = 552; // 选择客户姓名

    @Override
    protected void initTitle() {
        super.initTitle();
        // A missing extra gives 0, 0, null and false for these fields.
        pageType = getIntent().getIntExtra("pageType", 0);
        testingStatus = getIntent().getIntExtra("testingStatus", 0);
        contractId = getIntent().getStringExtra("contractId");
        isAllHide = getIntent().getBooleanExtra("isAllHide", false);// 是否各种按钮都隐藏
    }

    @Override
    protected void initView() {
        itemViewOrderNo = (MyItemView) findViewById(R.id.itemview_order_No);
        itemViewContractNo = (MyItemView) findViewById(R.id.itemview_contract_No);
        itemViewCustomerName = (MyItemView) findViewById(R.id.itemview_customer_name);
        expandLayoutSample = (ExpandableLayout) findViewById(R.id.expand_layout_sample);
        lvSample = (ListView) findViewById(R.id.lv_sample);

        tvAddressName = (TextView) findViewById(R.id.tv_address_name);
        tvAddressTell = (TextView) findViewById(R.id.tv_address_tell);
        tvAddressDetail = (TextView) findViewById(R.id.tv_address_detail);

        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);//总价格
        tvProductAllPrice = (TextView) findViewById(R.id.tv_product_all_price);//商品的总价格
        btnAdd = (Button) findViewById(R.id.btn_add);

        tvSave = (TextView) findViewById(R.id.confirm_order_save);
        tvCommit = (TextView) findViewById(R.id.confirm_order_commit);
        tvDelete = (TextView) findViewById(R.id.confirm_order_delete);
        tvDelete1 = (TextView) findViewById(R.id.confirm_order_delete1);

        btnAdd.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvDelete1.setOnClickListener(this);
        itemViewCustomerName.setOnClickListener(this);
        findViewById(R.id.rl_customer_receipt_address).setOnClickListener(this);

        // Only salesperson mode (userMode 2) shows the customer picker. In that mode isCheckedPass
        // and the address row also require a chosen owner.
        if (MyApplication.userMode == 2) { // 业务员
            itemViewCustomerName.setVisibility(View.VISIBLE);
        } else {
            itemViewCustomerName.setVisibility(View.GONE);
        }

        // Page 0 shows commit and save and hides the order number. Page 1 also shows delete. Page
        // 2 only sets the title, so buttons keep their layout defaults. Any other value leaves the
        // title unset.
        switch (pageType) {
            case 0:
                tvTitle.setText("确认下单");

                tvCommit.setVisibility(View.VISIBLE);
                tvSave.setVisibility(View.VISIBLE);

                itemViewOrderNo.setVisibility(View.GONE);
                break;
            case 1:
                tvTitle.setText("订单详情");

                tvCommit.setVisibility(View.VISIBLE);
                tvSave.setVisibility(View.VISIBLE);
                tvDelete.setVisibility(View.VISIBLE);
                itemViewOrderNo.setVisibility(View.GONE);
                break;
            case 2:
                tvTitle.setText("订单详情");
                break;
        }

        lvSample.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the sample screen in edit mode with the tapped row's position, so that
                // entry of the shared sample list can be changed.
                Intent intent = new Intent(getApplicationContext(),ConfirmOrderKJSampleActivity.class);
                intent.putExtra("type",1); // 类型  0：确认下单  1：编辑提交
                intent.putExtra("position",position);
                intent.putExtra("contractId",contractId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // The presenter reports its results through Events handled in onEventMainThread, not
        // through return values.
        orderPresenter = new OrderPresenter(this);
        // A new order starts from an empty model bound to the contract. Otherwise the model
        // arrives with the detail response, and until then the static field is null.
        if (pageType == 0) {
            submitKJOrderModel = new SubmitKJOrderModel();
            submitKJOrderModel.samples = new ArrayList<>();
            submitKJOrderModel.contractId = contractId;
            setListViewHeightBasedOnChildren(lvSample);

            // The contract code is shown only when the extra is present and non-empty.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("contractCode"))) {
                itemViewContractNo.setCenterText(getIntent().getStringExtra("contractCode"));
            }
        } else {
            orderId = getIntent().getStringExtra("id");
            // Cleared so no model is shown or changed before the detail response. onResume and
            // onClick skip their work until setDataToView assigns it.
            submitKJOrderModel = null;
            orderPresenter.reqGetKJOrderDetail(orderId);
        }

        // The adapter starts with no data. onResume or setDataToView later supply the sample list.
        adater = new KJSampleListAdater(this, null);
        lvSample.setAdapter(adater);
        // Any page type other than 0 or 1, for example 2, is read-only.
        if (pageType != 0 && pageType != 1) {
            setUnable();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including from the sample screen. It re-binds the
        // samples and totals from the shared model, so edits made there appear here.
        if (submitKJOrderModel != null) {
            adater.setData(submitKJOrderModel.samples);
            setListViewHeightBasedOnChildren(lvSample);
            int totalPrice = calculateTotalPrice(submitKJOrderModel);
            // Both total views always get the same value. Example: samples with products priced
            // 100 and 250, plus one priced 50, give 400, which goes through formatStringPrice with
            // the "元" suffix.
            tvTotalPrice.setText(StringUtil.formatStringPrice(totalPrice) + "元");
            tvProductAllPrice.setText(StringUtil.formatStringPrice(totalPrice) + "元");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        // The delete actions need only orderId, so they stay usable before the order detail has
        // loaded.
        if (submitKJOrderModel == null && v.getId() != R.id.confirm_order_delete && v.getId() != R.id.confirm_order_delete1) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_add:
                intent = new Intent(getApplicationContext(),ConfirmOrderKJSampleActivity.class);
                intent.putExtra("contractId",contractId);
                startActivity(intent);
                break;
            case R.id.confirm_order_commit:
                // Validation runs before the confirm dialog, so an incomplete order never reaches
                // the dialog.
                if (!isCheckedPass()) {
                    return;
                }
                // The dialog helper is created on first use and shared by the commit and delete
                // dialogs.
                if (dialogUtils == null) {
                    dialogUtils = new MyDialogUtils(this);
                }
                dialogUtils.showCheckDialog(4, R.string.dialog_tips, "确认提交订单？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogUtils.dismissDialog();
                                // The model is turned into a JSON string with fastjson and parsed
                                // back into a JSONObject, the form the presenter's submit call
                                // takes.
                                String jsonObject = JSONObject.toJSON(submitKJOrderModel).toString();
                                orderPresenter.reqPostSubmitKJOrder(JSONObject.parseObject(jsonObject));
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogUtils.dismissDialog();
                            }
                        }, null, true, -1, R.drawable.icon_full);
                break;
            case R.id.confirm_order_save: //保存草稿
                // A draft save skips isCheckedPass, so an order missing a customer, samples or an
                // address can still be saved.
                String jsonObject = JSONObject.toJSON(submitKJOrderModel).toString();
                orderPresenter.reqPostDraftKJOrder(JSONObject.parseObject(jsonObject));
                break;
            case R.id.confirm_order_delete:
            case R.id.confirm_order_delete1:
                if (dialogUtils == null) {
                    dialogUtils = new MyDialogUtils(this);
                }
                dialogUtils.showCheckDialog(4, R.string.dialog_tips, "确认取消订单？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogUtils.dismissDialog();
                            // Uses orderId, which only a loaded order has.
                            orderPresenter.reqDeleteOrder(orderId);
                        }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogUtils.dismissDialog();
                            }
                        }, null, true, -1, R.drawable.icon_full);
                break;
            case R.id.itemview_customer_name:
                intent = new Intent(this, ConfirmOrderCustomerNameActivity.class);
                intent.putExtra("contractId",contractId);
                // The chosen customer is read on return from submitKJOrderModel.ownerName, not
                // from the result Intent.
                intent.putExtra("pageSource",2);
                startActivityForResult(intent,REQUESTCODE_CUSTOMER_NAME);
                break;
            case R.id.rl_customer_receipt_address: // 收货地址
                intent = new Intent();
                intent.setClass(this, ReceivingAddressActivity.class);
                intent.putExtra("isReturn", true);
                intent.putExtra("type",1);
                // A salesperson must pick a customer first, because its ownerId is sent as
                // consumerId. For other users a null ownerId is passed along as it is.
                if (submitKJOrderModel.ownerId == null && MyApplication.userMode == 2){
                    UIUtils.showToast("请先选择客户");
                    return;
                }else {
                    intent.putExtra("consumerId", submitKJOrderModel.ownerId);
                }

                startActivityForResult(intent,REQUEST_CODE_CUSTOMER_RECEIPT_ADDRESS);
                break;
        }
    }

    private final static int REQUEST_CODE_CUSTOMER_RECEIPT_ADDRESS = 553; // 请求收货地址

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are not checked, so the views are refreshed from the shared model on
        // any return, including a cancel, and show whatever it holds.
        switch (requestCode){
            case REQUEST_CODE_CUSTOMER_RECEIPT_ADDRESS:
                    tvAddressName.setText(ConfirmOrderKJActivity.submitKJOrderModel.recipientName);
                    tvAddressTell.setText(ConfirmOrderKJActivity.submitKJOrderModel.recipientPhone);
                    tvAddressDetail.setText(ConfirmOrderKJActivity.submitKJOrderModel.recipientAddress);
                break;
            case REQUESTCODE_CUSTOMER_NAME:
                itemViewCustomerName.setCenterText(submitKJOrderModel.ownerName);
                break;
            default:
                break;
        }

    }

    @Override
    public void onEventMainThread(Event type) {
        super.onEventMainThread(type);
        switch (type) {
            case REFRESH_LIST_SAMPLE:
                adater.notifyDataSetChanged();
                // The list is sized to fit all its rows, so its height has to be measured again
                // whenever the rows change.
                setListViewHeightBasedOnChildren(lvSample);
                // A removed sample takes its products out of the totals.
                tvTotalPrice.setText(StringUtil.formatStringPrice(calculateTotalPrice(submitKJOrderModel)) + "元");
                tvProductAllPrice.setText(StringUtil.formatStringPrice(calculateTotalPrice(submitKJOrderModel)) + "元");
                break;
            case NET_ORDER_RESEARCH_DETAIL_SUCCESS:
                // If the presenter holds no parsed model, nothing is shown and the static model
                // stays null, which blocks every action except delete.
                if (orderPresenter.submitKJOrderModel != null) {
                    setDataToView(orderPresenter.submitKJOrderModel);
                }
                break;
            case NET_ORDER_RESEARCH_SUBMIT_SUCCESS: // 科技订单提交成功
                // 跳转到订单列表
                Intent intent = new Intent(MyApplication.getContext(), MyOrderActivity.class);
                intent.putExtra("orderTab", 4);
                startActivity(intent);
                finish();
                break;
            case NET_ORDER_RESEARCH_DRAFT_SUCCESS: // 科技订单保存草稿成功
                Intent intent1 = new Intent(MyApplication.getContext(), MyOrderActivity.class);
                intent1.putExtra("orderTab", 4);
                startActivity(intent1);
                finish();
                break;
            case NET_ORDER_DELETE_SUCCESS: // 订单删除成功
                finish();
                break;
        }
    }

    private void setDataToView(SubmitKJOrderModel kjOrderModel) {
        // Assigning the static field makes the loaded order the shared model that onResume,
        // onClick and onActivityResult use.
        this.submitKJOrderModel = kjOrderModel;

        // 订单编号
        itemViewOrderNo.setCenterText(kjOrderModel.orderNo);
        // 合同编号
        itemViewContractNo.setCenterText(kjOrderModel.contractCode);
        // 客户名称
        itemViewCustomerName.setCenterText(kjOrderModel.ownerName);
        // 样本列表
        adater.setData(kjOrderModel.samples);
        setListViewHeightBasedOnChildren(lvSample);

        // 收货地址
        tvAddressName.setText(kjOrderModel.recipientName);
        tvAddressTell.setText(kjOrderModel.recipientPhone);
        tvAddressDetail.setText(kjOrderModel.recipientAddress);

        // 总额
        int totalPrice = calculateTotalPrice(kjOrderModel);
        tvTotalPrice.setText(StringUtil.formatStringPrice(totalPrice) + "元");
        tvProductAllPrice.setText(StringUtil.formatStringPrice(totalPrice) + "元");
        // The extra cancel button appears only when payment status is 0, commit and save are both
        // hidden, and testingStatus is not 4. Example: page 2 with status 0 and testingStatus 1
        // shows it; page 1 never does, because commit is visible there.
        if (kjOrderModel.schedulePaymentStatus == 0 && tvCommit.getVisibility() == View.GONE && tvSave.getVisibility() == View.GONE && testingStatus != 4) {
            tvDelete1.setVisibility(View.VISIBLE);
        }
        // Runs after the rule above, so isAllHide overrides it.
        if (isAllHide) {
            tvCommit.setVisibility(View.GONE);
            tvSave.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            tvDelete1.setVisibility(View.GONE);
        }

        // A loaded order takes its contract id from the model, and sample screens opened later
        // receive that value instead of the intent extra.
        if (pageType != 0) {
            contractId = kjOrderModel.contractId;
        }
    }

    /**
     * 计算总额
     * @return
     */
    private int calculateTotalPrice(SubmitKJOrderModel kjOrderModel) {
        // A null sample list or a null product list adds nothing. Prices are summed as int.
        // Example: sample A with products 100 and 200 and sample B with no products give 300.
        int totalPrice = 0;
        if (kjOrderModel.samples != null) {
            for (int i = 0; i < kjOrderModel.samples.size(); i++) {
                if (kjOrderModel.samples.get(i).products != null) {
                    for (int j = 0; j < kjOrderModel.samples.get(i).products.size(); j++) {
                        totalPrice += kjOrderModel.samples.get(i).products.get(j).getPrice();
                    }
                }
            }
        }
        return totalPrice;
    }

    private boolean isCheckedPass() {
        // Checks run in order and stop at the first failure, which shows its toast. The customer
        // is required only in salesperson mode.
        if (MyApplication.userMode == 2 && TextUtils.isEmpty(submitKJOrderModel.ownerId)) {
            UIUtils.showToast("请填写客户姓名后提交");
            return false;
        }
        // Counts the rows the adapter shows, not the model's list directly.
        if (adater.getCount() == 0) {
            UIUtils.showToast("请至少添加一个样本");
            return false;
        }
        // Only recipientName is checked for the address; the phone and detail may be empty.
        if (TextUtils.isEmpty(submitKJOrderModel.recipientName)) {
            UIUtils.showToast("请填写收货地址后提交");
            return false;
        }
        return true;
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_confirm_kj_order;
    }

    /**
     * Read-only mode hides the title's right view, the add button and the adapter's add and delete
     * controls, and disables the address row.
     */
    private void setUnable(){
        tvRight.setVisibility(View.GONE);
        findViewById(R.id.btn_add).setVisibility(View.GONE);
        adater.setAddOrDeleteGone();

        findViewById(R.id.rl_customer_receipt_address).setEnabled(false);
    }

    /**
     * Measures every row with an unspecified size, sums the heights and adds the dividers between
     * rows, then fixes the list to that height so every row is laid out at once. Example: three
     * rows of 120 px and a 2 px divider give 360 + 2 × 2 = 364.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Returns without resizing while the list has no adapter.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        // The expandable container is given the row total without dividers, 360 in the example
        // above.
        expandLayoutSample.changeContentHeight(totalHeight);
    }


}
