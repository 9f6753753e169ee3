/*
 * Shows one refund application and lets the current user approve or reject it. initData reads the
 * stored user and the intent's applyId and status, then asks ApprovalPresenter for the detail. The
 * NET_CHECK_REFUNDAPPLY_DETAIL_SUCCESS event drives setDataToView, which fills the fields and uses
 * roleTypeCode and status to decide which review sections are shown or editable. The accept and
 * reject buttons read the box pair for the pending step and the user's role, then commit through
 * reqPostRefundcheckCommit. The NET_CHECK_REFUNDCHECK_SUCCESS event then closes the screen. The
 * presenter's approvalRefundDetailModel is the state that the click handlers and the event handler
 * share.
 */
package cn.com.jalvetix.activity.workbench;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.ApprovalReduceDetailProductListAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.dialog.MyDialogUtils;
import cn.com.jalvetix.model.ApprovalRefundDetailModel;
import cn.com.jalvetix.model.UserInfoModel;
import cn.com.jalvetix.presenter.ApprovalPresenter;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.MyItemView;

import com.alibaba.fastjson.JSON;

/**
 * 退款申请详情
 */

public class ApprovalRefundDetailActivity extends BaseActivity {

    /**
     * Section containers that setDataToView hides according to roleTypeCode and status.
     */
    private LinearLayout lLCharge, lLManager;
    private ListView lvProduct;
    private RelativeLayout rlBottom;
    private MyDialogUtils dialogUtils;
    private TextView tvApprovalStatus, tvApprovalStatus1;
    private ApprovalReduceDetailProductListAdapter adapter;

    /**
     * The boxes without a suffix are read and written for the charger step (chargerAmount,
     * chargerOpinion, role "3"), and those ending in 1 for the manager step (managerAmount,
     * managerOpinion, role "2").
     */
    private EditText etReduceFact, etReduceAdvice, etReduceFact1,
            etReduceAdvice1;

    private MyItemView itemViewDept, itemViewName, itemViewDate, itemViewOrderNum,
            itemViewHospital, itemViewReduceNum, itemViewReduceReason, itemViewRefundNum;
    private TextView tvRecept, tvReJect;

    private ApprovalPresenter approvalPresenter;

    private UserInfoModel userInfoModel;

    /**
     * Intent extras read once in initData; status defaults to -1 when absent, which takes the
     * non-1 branches everywhere and so hides the action bar.
     */
    private String applyId;
    private int status;

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("退款申请");
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_approval_redfund_detail;
    }

    @Override
    protected void initView() {
        lLCharge = (LinearLayout) findViewById(R.id.ll_charge);
        lLManager = (LinearLayout) findViewById(R.id.ll_manager);

        lvProduct = (ListView) findViewById(R.id.lv_product);

        rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);

        itemViewDept = (MyItemView) findViewById(R.id.itemview_approval_detail_dept);
        itemViewName = (MyItemView) findViewById(R.id.itemview_approval_detail_name);
        itemViewDate = (MyItemView) findViewById(R.id.itemview_approval_detail_date);
        itemViewOrderNum = (MyItemView) findViewById(R.id.itemview_approval_detail_ordernum);
        itemViewHospital = (MyItemView) findViewById(R.id.itemview_approval_detail_hospital);
        itemViewReduceNum = (MyItemView) findViewById(R.id.itemview_approval_detail_reduce_num);
        itemViewReduceReason = (MyItemView) findViewById(R.id.itemview_approval_detail_reduce_reason);
        itemViewRefundNum = (MyItemView) findViewById(R.id.itemview_approval_detail_refund_num);

        etReduceFact = (EditText) findViewById(R.id.et_approval_detail_reduce_fact);
        etReduceFact1 = (EditText) findViewById(R.id.et_approval_detail_reduce_fact1);
        etReduceAdvice = (EditText) findViewById(R.id.et_approval_detail_reduce_advice);
        etReduceAdvice1 = (EditText) findViewById(R.id.et_approval_detail_reduce_advice1);
        tvApprovalStatus = (TextView) findViewById(R.id.tv_approval_status);
        tvApprovalStatus1 = (TextView) findViewById(R.id.tv_approval_status1);

        tvRecept = (TextView) findViewById(R.id.tv_recept);
        tvReJect = (TextView) findViewById(R.id.tv_reject);

        tvRecept.setOnClickListener(this);
        tvReJect.setOnClickListener(this);

        // Starts with no rows; setDataToView fills them with setData once the detail arrives, and
        // isRefund(true) is set before the list is attached.
        adapter = new ApprovalReduceDetailProductListAdapter(this, null);
        adapter.isRefund(true);

        dialogUtils = new MyDialogUtils(this);
        lvProduct.setAdapter(adapter);
        // Sized here for the empty adapter and again in setDataToView after the rows arrive.
        setListViewHeightBasedOnChildren(lvProduct);

    }

    @Override
    protected void initData() {
        // The user is stored as JSON under "userInfo"; its roleTypeCode chooses the branch in
        // onClick and in setDataToView.
        userInfoModel = JSON.parseObject(SPUtil.getSharedSettingMode(this, "userInfo", ""), UserInfoModel.class);

        applyId = getIntent().getStringExtra("applyId");
        status = getIntent().getIntExtra("status", -1);

        approvalPresenter = new ApprovalPresenter(this);
        // The request is asynchronous: the result comes back as an event in onEventMainThread, so
        // the model can still be null when a button is tapped.
        approvalPresenter.reqGetCheckRefundApplyDetail(applyId);
        // Only status 1 shows the accept/reject bar and calls setUnable(true) on the adapter; any
        // other value, including the -1 default, hides the bar.
        if (status == 1) {
            rlBottom.setVisibility(View.VISIBLE);
            adapter.setUnable(true);
        } else {
            rlBottom.setVisibility(View.GONE);
            adapter.setUnable(false);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_recept:
                int reduceAmountFact;
                // Nothing is committed until the detail has loaded.
                if (approvalPresenter.approvalRefundDetailModel == null) break;
                // Only one step is acted on: the charger step if it is still pending (0) and the
                // role is "3", otherwise the manager step if it is pending and the role is "2".
                // Any other combination does nothing.
                if (approvalPresenter.approvalRefundDetailModel.chargerCheckStatus == 0
                        && "3".equals(userInfoModel.roleTypeCode)) {
                    // The yuan text is scaled by 100 and rounded to whole cents, e.g. "2.10"
                    // becomes 210. An empty box counts as 0. The result is compared directly with
                    // refundableAmount, so both use the same hundredths unit.
                    reduceAmountFact = Math.round((float) StringUtil.convertToDouble(TextUtils.isEmpty(etReduceFact.getText().toString()) ? "0" : etReduceFact.getText().toString(), 0) * 100);
                    // Example: with refundableAmount 150 and input "2.10", 210 > 150, so the toast
                    // is shown and nothing is sent.
                    if (approvalPresenter.approvalRefundDetailModel != null && reduceAmountFact > approvalPresenter.approvalRefundDetailModel.refundableAmount) {
                        UIUtils.showToast("实际允许退款金额不能大于可退金额");
                        return;
                    }

                    // A choose value of 0 with an empty edit value from the product list blocks
                    // the submit until a reason is entered.
                    if (adapter.getChooseValue() == 0 && TextUtils.isEmpty(adapter.getEditValue())){
                        UIUtils.showToast("请填写取消检测产品原因");
                        return;
                    }

                    // An empty amount box passes the checks above as 0, so this check stops the
                    // submit; a typed zero still passes.
                    if (!TextUtils.isEmpty(etReduceFact.getText().toString())) {
                        // The amount is fixed here and captured by the listener, but the opinion
                        // text is read only when the user confirms.
                        dialogUtils.showCheckDialog(4, R.string.dialog_tips, "是否同意？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogUtils.dismissDialog();

                                String value = etReduceAdvice.getText().toString();
                                //1.accept 2.reject
                                approvalPresenter.reqPostRefundcheckCommit(applyId, reduceAmountFact, value, 1,
                                        adapter.getChooseValue(), adapter.getEditValue());
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogUtils.dismissDialog();
                            }
                        }, null, true, -1, R.drawable.icon_full);
                    } else {
                        UIUtils.showToast("请输入实际允许退款金额后提交");
                    }
                } else if (approvalPresenter.approvalRefundDetailModel.managerCheckStatus == 0
                        && "2".equals(userInfoModel.roleTypeCode)) {
                    // Same checks and dialog as the charger branch, but with the manager step's
                    // amount and opinion boxes.
                    reduceAmountFact = Math.round((float) StringUtil.convertToDouble(TextUtils.isEmpty(etReduceFact1.getText().toString()) ? "0" : etReduceFact1.getText().toString(), 0) * 100);
                    if (approvalPresenter.approvalRefundDetailModel != null && reduceAmountFact > approvalPresenter.approvalRefundDetailModel.refundableAmount) {
                        UIUtils.showToast("实际允许退款金额不能大于可退金额");
                        return;
                    }

                    if (adapter.getChooseValue() == 0 && TextUtils.isEmpty(adapter.getEditValue())){
                        UIUtils.showToast("请填写取消检测产品原因");
                        return;
                    }

                    if (!TextUtils.isEmpty(etReduceFact1.getText().toString())) {
                        dialogUtils.showCheckDialog(4, R.string.dialog_tips, "是否同意？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogUtils.dismissDialog();

                                String value = etReduceAdvice1.getText().toString();
                                approvalPresenter.reqPostRefundcheckCommit(applyId, reduceAmountFact, value, 1,
                                        adapter.getChooseValue(), adapter.getEditValue());
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogUtils.dismissDialog();
                            }
                        }, null, true, -1, R.drawable.icon_full);
                    } else {
                        UIUtils.showToast("请输入实际允许退款金额后提交");
                    }
                }
                break;
            case R.id.tv_reject:
                // Reject checks only the product reason up front; the amount is not validated and
                // may be empty, in which case it counts as 0.
                if (adapter.getChooseValue() == 0 && TextUtils.isEmpty(adapter.getEditValue())){
                    UIUtils.showToast("请填写取消检测产品原因");
                    return;
                }

                // The step and role are chosen inside the confirm listener, so the null check on
                // the model happens there, and both amount and opinion are read at confirm time; 2
                // is passed as the reject code.
                dialogUtils.showCheckDialog(4, R.string.dialog_tips, "是否拒绝？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtils.dismissDialog();
                        //1.accept 2.reject
                        if (approvalPresenter.approvalRefundDetailModel == null) return;
                        if (approvalPresenter.approvalRefundDetailModel.chargerCheckStatus == 0
                                && "3".equals(userInfoModel.roleTypeCode)) {
                            int reduceAmountFact = Math.round((float) StringUtil.convertToDouble(TextUtils.isEmpty(etReduceFact.getText().toString()) ? "0" : etReduceFact.getText().toString(), 0) * 100);
                            String value = etReduceAdvice.getText().toString();
                            approvalPresenter.reqPostRefundcheckCommit(applyId, reduceAmountFact, value, 2,
                                    adapter.getChooseValue(), adapter.getEditValue());
                        } else if (approvalPresenter.approvalRefundDetailModel.managerCheckStatus == 0
                                && "2".equals(userInfoModel.roleTypeCode)) {
                            int reduceAmountFact = Math.round((float) StringUtil.convertToDouble(TextUtils.isEmpty(etReduceFact1.getText().toString()) ? "0" : etReduceFact1.getText().toString(), 0) * 100);
                            String value = etReduceAdvice1.getText().toString();
                            approvalPresenter.reqPostRefundcheckCommit(applyId, reduceAmountFact, value, 2,
                                    adapter.getChooseValue(), adapter.getEditValue());
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtils.dismissDialog();
                    }
                }, null, true, -1, R.drawable.icon_full);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(Event msg) {
        super.onEventMainThread(msg);
        // Views are filled only if the presenter actually holds a model.
        if (msg == Event.NET_CHECK_REFUNDAPPLY_DETAIL_SUCCESS) {
            if (approvalPresenter.approvalRefundDetailModel != null) {
                setDataToView(approvalPresenter.approvalRefundDetailModel);
            }
        } else if (msg == Event.NET_CHECK_REFUNDCHECK_SUCCESS) {
            // A successful commit closes the screen.
            finish();
        }
    }

    /**
     * Fills every field from the model, then applies the visibility and edit rules. Later steps
     * override earlier ones: for role "2" or "3" with status 1, the actionable amount box is
     * overwritten with refundableAmount after the chargerAmount or managerAmount text set below.
     */
    private void setDataToView(ApprovalRefundDetailModel model) {
        itemViewDept.setCenterText(model.applyDept);
        itemViewName.setCenterText(model.applyName);
        itemViewDate.setCenterText(model.applyTime);
        itemViewOrderNum.setCenterText(model.orderNo);
        itemViewHospital.setCenterText(model.inspectionUnit);
        itemViewReduceNum.setCenterText(StringUtil.formatStringPrice(model.refundAmount) + "元");
        itemViewReduceReason.setCenterText(model.refundReason);
        // A zero amount leaves the box as it is, so a step without an amount shows no formatted
        // zero.
        if (model.chargerAmount != 0)
            etReduceFact.setText(StringUtil.formatStringPrice(model.chargerAmount) + "元");
        if (model.managerAmount != 0)
            etReduceFact1.setText(StringUtil.formatStringPrice(model.managerAmount) + "元");

        etReduceAdvice.setText(model.chargerOpinion);
        etReduceAdvice1.setText(model.managerOpinion);

        adapter.setData(model.products);
        setListViewHeightBasedOnChildren(lvProduct);

        // 0, 1 and 2 map to the pending, passed and not-passed labels; a not-passed step also
        // hides its amount row. Any other value leaves the label untouched.
        if (model.chargerCheckStatus == 0) {
            tvApprovalStatus.setText("待审批");
            tvApprovalStatus.setTextColor(Color.parseColor("#888888"));
        } else if (model.chargerCheckStatus == 1) {
            tvApprovalStatus.setText("通过");
            tvApprovalStatus.setTextColor(getResources().getColor(R.color.common_title_bg));
        } else if (model.chargerCheckStatus == 2) {
            tvApprovalStatus.setText("未通过");
            tvApprovalStatus.setTextColor(Color.RED);
            findViewById(R.id.ll_charge_reduce_fact).setVisibility(View.GONE);
        }

        if (model.managerCheckStatus == 0) {
            tvApprovalStatus1.setText("待审批");
            tvApprovalStatus1.setTextColor(Color.parseColor("#888888"));
        } else if (model.managerCheckStatus == 1) {
            tvApprovalStatus1.setText("通过");
            tvApprovalStatus1.setTextColor(getResources().getColor(R.color.common_title_bg));
        } else if (model.managerCheckStatus == 2) {
            tvApprovalStatus1.setText("未通过");
            tvApprovalStatus1.setTextColor(Color.RED);
            findViewById(R.id.ll_manager_reduce_fact).setVisibility(View.GONE);
        }

        // Role "1" sees neither review section.
        if ("1".equals(userInfoModel.roleTypeCode)) {
            lLCharge.setVisibility(View.GONE);
            lLManager.setVisibility(View.GONE);
        } else if ("2".equals(userInfoModel.roleTypeCode)) {
            // For role "2" the charger boxes are always read-only, and the charger section is
            // hidden while that step is still pending.
            setChageUnable();

            if (model.chargerCheckStatus == 0)
                lLCharge.setVisibility(View.GONE);

            // With status 1 the refundable amount is shown and pre-filled into the manager amount
            // box as the value to approve. Statuses 3, 4 and 5 hide both sections, and any other
            // status makes the manager boxes read-only too.
            if (status == 1) {
                itemViewRefundNum.setVisibility(View.VISIBLE);
                findViewById(R.id.dividier1).setVisibility(View.VISIBLE);
                int refundNum = model.refundableAmount;
                itemViewRefundNum.setCenterText(StringUtil.formatStringPrice(refundNum) + "");

                etReduceFact1.setText(StringUtil.formatStringPrice(model.refundableAmount) + "");
            } else if (status == 3 || status == 4 || status == 5) {
                lLCharge.setVisibility(View.GONE);
                lLManager.setVisibility(View.GONE);
            } else {
                setManagerUnable();
            }
        } else if ("3".equals(userInfoModel.roleTypeCode)) {
            // Mirrors the role "2" branch for the charger boxes, except that statuses 3, 4 and 5
            // hide only the charger section.
            setManagerUnable();
            if (status == 1) {
                itemViewRefundNum.setVisibility(View.VISIBLE);
                findViewById(R.id.dividier1).setVisibility(View.VISIBLE);
                int refundNum = model.refundableAmount;
                itemViewRefundNum.setCenterText(StringUtil.formatStringPrice(refundNum) + "");

                etReduceFact.setText(StringUtil.formatStringPrice(model.refundableAmount) + "");
            } else if (status == 3 || status == 4 || status == 5) {
                lLCharge.setVisibility(View.GONE);
            } else {
                setChageUnable();
            }
        } else if ("4".equals(userInfoModel.roleTypeCode)) {
            // Role "4" gets a read-only view: no action bar, both box pairs disabled and
            // setUnable(false) on the adapter, which overrides the status 1 setting made in
            // initData.
            rlBottom.setVisibility(View.GONE);
            adapter.setUnable(false);
            setManagerUnable();
            setChageUnable();
        }
    }

    /**
     * Gives the list an explicit height equal to the sum of its rows plus the dividers between
     * them, so that every row is laid out at once. Example: three rows of 100 px with a 2 px
     * divider give 300 + 2 × 2 = 304 px. Returns early if no adapter is attached.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 0 encodes MeasureSpec.UNSPECIFIED, so each row reports its own preferred height
            // rather than one limited by the list.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Makes the charger step's amount and opinion boxes read-only.
     */
    private void setChageUnable() {
        etReduceFact.setEnabled(false);
        etReduceAdvice.setEnabled(false);
    }

    /**
     * Makes the manager step's amount and opinion boxes read-only.
     */
    private void setManagerUnable() {
        etReduceFact1.setEnabled(false);
        etReduceAdvice1.setEnabled(false);
    }
}
