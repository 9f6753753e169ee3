/*
 * Shows one reduction application for approval and lets the current user approve or reject it at
 * one of two levels: a charger level and a manager level. initView binds the views and attaches
 * empty list adapters. initData reads the stored user record and the intent extras, then asks
 * ApprovalPresenter for the detail. When NET_CHECK_REDUCEAPPLY_DETAIL_SUCCESS arrives,
 * setDataToView fills the screen from the presenter's approvalReduceDetailModel and locks or hides
 * each level by role code and status. The accept and reject handlers read that same shared model
 * and role to choose which level's fields to submit, and NET_CHECK_REDUCECHECK_SUCCESS closes the
 * screen.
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
import cn.com.jalvetix.adapter.ApprovalDetailSampleListAdapter;
import cn.com.jalvetix.adapter.ApprovalReduceDetailProductListAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.dialog.MyDialogUtils;
import cn.com.jalvetix.model.ApprovalReduceDetailModel;
import cn.com.jalvetix.model.UserInfoModel;
import cn.com.jalvetix.presenter.ApprovalPresenter;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.utils.TextWatcherUtils;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.MyItemView;

import com.alibaba.fastjson.JSON;

/**
 * @action 审批减免详情
 *
 */
public class ApprovalReduceDetailActivity extends BaseActivity {
    /**
     * Containers for the charger-level and manager-level approval sections; setDataToView hides
     * them according to the role code and status.
     */
    private LinearLayout lLCharge;
    private LinearLayout lLManager;
    private ListView lvProduct;
    private ListView lvSample;
    private MyItemView itemViewDept;
    private MyItemView itemViewName;
    private MyItemView itemViewDate;
    private MyItemView itemViewOrderNum;
    private MyItemView itemViewHospital;
    private MyItemView itemViewCustomerName;
    private MyItemView itemViewPatientName;
    private MyItemView itemViewMoneyAct;
    private MyItemView itemViewMoneyReduce;
    private MyItemView itemViewMoneyPay;
    private TextView itemViewReduceReason;
    private TextView tvApprovalStatus;
    private TextView tvApprovalStatus1;
    /**
     * Charger-level amount and opinion fields; the fields with the 1 suffix belong to the manager
     * level. Each amount is typed in yuan and sent in hundredths.
     */
    private EditText etReduceFact;
    private EditText etReduceFact1;
    private EditText etReduceAdvice;
    private EditText etReduceAdvice1;
    private TextView tvRecept;
    private TextView tvReJect;
    private RelativeLayout rlBottom;

    /**
     * Both adapters start with no data and are filled in setDataToView once the detail has loaded.
     */
    private ApprovalDetailSampleListAdapter adapterSample;
    private ApprovalReduceDetailProductListAdapter adapter;
    private ApprovalPresenter approvalPresenter;
    private UserInfoModel userInfoModel;

    /**
     * Taken from the intent extra "status", or -1 when absent. Only 1 shows the bottom buttons and
     * prefills the approver's amount with the applied amount.
     */
    private int status;
    private String applyId;//申请单号
    private MyDialogUtils dialogUtils;

    @Override
    protected int getRootView() {
        return R.layout.activity_approval_reduce_detail;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("减免申请");
    }

    @Override
    protected void initView() {

        lLCharge = (LinearLayout) findViewById(R.id.ll_charge);
        lLManager = (LinearLayout) findViewById(R.id.ll_manager);
        lvProduct = (ListView) findViewById(R.id.lv_product);
        lvSample = (ListView) findViewById(R.id.lv_sample);
        rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);

        itemViewDept = (MyItemView) findViewById(R.id.itemview_approval_detail_dept);
        itemViewName = (MyItemView) findViewById(R.id.itemview_approval_detail_name);
        itemViewDate = (MyItemView) findViewById(R.id.itemview_approval_detail_date);
        itemViewOrderNum = (MyItemView) findViewById(R.id.itemview_approval_detail_ordernum);
        itemViewHospital = (MyItemView) findViewById(R.id.itemview_approval_detail_hospital);
        itemViewCustomerName = (MyItemView) findViewById(R.id.itemview_approval_detail_customer_name);
        itemViewPatientName = (MyItemView) findViewById(R.id.itemview_approval_detail_patient_name);
        itemViewMoneyAct = (MyItemView) findViewById(R.id.itemview_approval_detail_money_act);
        itemViewMoneyReduce = (MyItemView) findViewById(R.id.itemview_approval_detail_money_reduce);
        itemViewMoneyPay = (MyItemView) findViewById(R.id.itemview_approval_detail_money_pay);

        itemViewReduceReason = (TextView) findViewById(R.id.tv_reduce_reason);
        tvApprovalStatus = (TextView) findViewById(R.id.tv_approval_status);
        tvApprovalStatus1 = (TextView) findViewById(R.id.tv_approval_status1);
        etReduceFact = (EditText) findViewById(R.id.et_approval_detail_reduce_fact);
        etReduceFact1 = (EditText) findViewById(R.id.et_approval_detail_reduce_fact1);
        etReduceAdvice = (EditText) findViewById(R.id.et_approval_detail_reduce_advice);
        etReduceAdvice1 = (EditText) findViewById(R.id.et_approval_detail_reduce_advice1);
        tvRecept = (TextView) findViewById(R.id.tv_recept);
        tvReJect = (TextView) findViewById(R.id.tv_reject);
        tvRecept.setOnClickListener(this);
        tvReJect.setOnClickListener(this);

        // The adapters are built with null data, so the first height pass below measures empty
        // lists; heights are measured again after setData.
        adapterSample = new ApprovalDetailSampleListAdapter(this, null);
        adapter = new ApprovalReduceDetailProductListAdapter(this, null);
        dialogUtils = new MyDialogUtils(this);
        lvProduct.setAdapter(adapter);
        lvSample.setAdapter(adapterSample);
        setListViewHeightBasedOnChildren(lvProduct);
        setListViewHeightBasedOnChildren(lvSample);

        // Only the charger amount field gets this input watcher; the manager amount field is left
        // without one.
        etReduceFact.addTextChangedListener(new TextWatcherUtils(etReduceFact,2));
    }

    @Override
    protected void initData() {
        // The roleTypeCode in this stored record decides which approval level the user acts on,
        // both here and in onClick.
        userInfoModel = JSON.parseObject(SPUtil.getSharedSettingMode(this, "userInfo", ""), UserInfoModel.class);
        applyId = getIntent().getStringExtra("applyId");
        status = getIntent().getIntExtra("status", -1);
        approvalPresenter = new ApprovalPresenter(this);
        // The request does not return the model directly; the result is picked up in
        // onEventMainThread, which reads approvalPresenter.approvalReduceDetailModel.
        approvalPresenter.reqGetCheckReduceApplyDetail(applyId);
        // The bottom accept/reject bar is shown only for status 1, but setDataToView hides it
        // again for role "4".
        if (status == 1) {
            rlBottom.setVisibility(View.VISIBLE);
        } else {
            rlBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_recept:
                // A tap before the detail has loaded does nothing.
                if (approvalPresenter.approvalReduceDetailModel == null) break;
                // Role "3" acts on the charger level and role "2" on the manager level, each only
                // while that level is still pending (0). If neither holds, the tap has no effect.
                if (approvalPresenter.approvalReduceDetailModel.chargerCheckStatus == 0 && "3".equals(userInfoModel.roleTypeCode)) {
                    // With -1 as the fallback, empty or non-numeric text fails this test and shows
                    // the toast, while "0" passes. For example, "abc" gives -1 and is refused.
                    if (StringUtil.convertToDouble(etReduceFact.getText().toString(), -1) >= 0) {
                        dialogUtils.showCheckDialog(4, R.string.dialog_tips, "是否同意？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogUtils.dismissDialog();
                                // The field holds yuan and the commit takes an int, so the text is
                                // scaled by 100 and rounded to whole cents: "2.10" sends 210. The check above has
                                // already refused text that is not a number.
                                int chargerAmount = Math.round(Float.parseFloat(etReduceFact.getText().toString()) * 100);
                                String chargerOpinion = etReduceAdvice.getText().toString();
                                // The final argument is 1 for approval; the reject path sends 2
                                // through the same call.
                                approvalPresenter.reqPostReducecheckCommit(applyId, chargerAmount, chargerOpinion, 1);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogUtils.dismissDialog();
                            }
                        }, null, true, -1, R.drawable.icon_full);
                    } else {
                        UIUtils.showToast("请输入实际允许减免金额后提交");
                    }
                } else if (approvalPresenter.approvalReduceDetailModel.managerCheckStatus == 0 && "2".equals(userInfoModel.roleTypeCode)) {
                    // Same check as the charger branch, applied to the manager amount field.
                    if (StringUtil.convertToDouble(etReduceFact1.getText().toString(), -1) >= 0) {
                        dialogUtils.showCheckDialog(4, R.string.dialog_tips, "是否同意？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogUtils.dismissDialog();
                                // Same yuan-to-hundredths rounding as the charger branch: "12.345"
                                // becomes 1235.
                                int managerAmount = Math.round(Float.parseFloat(etReduceFact1.getText().toString()) * 100);
                                String managerOpinion = etReduceAdvice1.getText().toString();
                                approvalPresenter.reqPostReducecheckCommit(applyId, managerAmount, managerOpinion, 1);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogUtils.dismissDialog();
                            }
                        }, null, true, -1, R.drawable.icon_full);
                    } else {
                        UIUtils.showToast("请输入实际允许减免金额后提交");
                    }
                }
                break;
            case R.id.tv_reject:
                // Rejecting needs no valid amount, and the dialog opens before the model is
                // checked. The role and level checks run only after the user confirms.
                dialogUtils.showCheckDialog(4, R.string.dialog_tips, "是否拒绝？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtils.dismissDialog();
                        // The detail may still be missing when the confirm button is pressed, so
                        // the check is repeated here.
                        if (approvalPresenter.approvalReduceDetailModel == null) return;
                        if (approvalPresenter.approvalReduceDetailModel.chargerCheckStatus == 0 && "3".equals(userInfoModel.roleTypeCode)) {
                            // Empty text is replaced with "0" and unparseable text falls back to
                            // 0, so a reject always sends a number: "" sends 0 and "3.5" sends
                            // 350.
                            int chargerAmount = Math.round((float) StringUtil.convertToDouble(TextUtils.isEmpty(etReduceFact.getText().toString()) ? "0" : etReduceFact.getText().toString(), 0) * 100);
                            String chargerOpinion = etReduceAdvice.getText().toString();
                            approvalPresenter.reqPostReducecheckCommit(applyId, chargerAmount, chargerOpinion, 2);
                        } else if (approvalPresenter.approvalReduceDetailModel.managerCheckStatus == 0 && "2".equals(userInfoModel.roleTypeCode)) {
                            int managerAmount = Math.round((float) StringUtil.convertToDouble(TextUtils.isEmpty(etReduceFact1.getText().toString()) ? "0" : etReduceFact1.getText().toString(), 0) * 100);
                            String managerOpinion = etReduceAdvice1.getText().toString();
                            approvalPresenter.reqPostReducecheckCommit(applyId, managerAmount, managerOpinion, 2);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtils.dismissDialog();
                    }
                }, null, true, -1, R.drawable.icon_full);
                break;
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        // Other events are handled only by the superclass call above.
        switch (event) {
            case NET_CHECK_REDUCEAPPLY_DETAIL_SUCCESS:
                if (approvalPresenter.approvalReduceDetailModel != null) {
                    setDataToView(approvalPresenter.approvalReduceDetailModel);
                }
                break;
            case NET_CHECK_REDUCECHECK_SUCCESS:
                // A successful approve or reject commit ends the screen.
                finish();
                break;
        }
    }

    /**
     * Fills every field from the loaded model, then locks or hides each approval level by role and
     * status. It may override the bottom-bar visibility set in initData.
     */
    private void setDataToView(ApprovalReduceDetailModel data) {
        itemViewDept.setCenterText(data.applyDept);
        itemViewName.setCenterText(data.applyName);
        itemViewDate.setCenterText(data.applyTime);
        itemViewOrderNum.setCenterText(data.orderNo);
        itemViewHospital.setCenterText(data.inspectionUnit);
        itemViewCustomerName.setCenterText(data.customerName);
        itemViewPatientName.setCenterText(data.examineName);

        // The amounts arrive as whole hundredths and formatStringPrice renders them in yuan, so
        // 5000 shows as "50.00元".
        itemViewMoneyAct.setCenterText(StringUtil.formatStringPrice(data.orderAmount) + "元");
        itemViewMoneyReduce.setCenterText(StringUtil.formatStringPrice(data.applyAmount) + "元");
        itemViewMoneyPay.setCenterText(StringUtil.formatStringPrice(data.incomingAmount) + "元");
        itemViewReduceReason.setText(data.applyReason);
        // A zero amount leaves the field empty. Otherwise the value is shown with a "元" suffix,
        // which the prefill for status 1 replaces without the suffix.
        if (data.chargerAmount != 0) {
            etReduceFact.setText(StringUtil.formatStringPrice(data.chargerAmount) + "元");
        }
        if (data.managerAmount != 0) {
            etReduceFact1.setText(StringUtil.formatStringPrice(data.managerAmount) + "元");
        }


        // Check status codes: 0 pending, 1 passed, 2 rejected. A rejected level also hides its
        // actual-amount row, and any other value leaves the label unchanged.
        if (data.chargerCheckStatus == 0) {
            tvApprovalStatus.setText("待审批");
            tvApprovalStatus.setTextColor(Color.parseColor("#888888"));
        } else if (data.chargerCheckStatus == 1) {
            tvApprovalStatus.setText("通过");
            tvApprovalStatus.setTextColor(getResources().getColor(R.color.common_title_bg));
        } else if (data.chargerCheckStatus == 2) {
            tvApprovalStatus.setText("未通过");
            tvApprovalStatus.setTextColor(Color.RED);
            findViewById(R.id.ll_charge_reduce_fact).setVisibility(View.GONE);
        }

        if (data.managerCheckStatus == 0) {
            tvApprovalStatus1.setText("待审批");
            tvApprovalStatus1.setTextColor(Color.parseColor("#888888"));
        } else if (data.managerCheckStatus == 1) {
            tvApprovalStatus1.setText("通过");
            tvApprovalStatus1.setTextColor(getResources().getColor(R.color.common_title_bg));
        } else if (data.managerCheckStatus == 2) {
            tvApprovalStatus1.setText("未通过");
            tvApprovalStatus1.setTextColor(Color.RED);
            findViewById(R.id.ll_manager_reduce_fact).setVisibility(View.GONE);
        }

        etReduceAdvice.setText(data.chargerOpinion);
        etReduceAdvice1.setText(data.managerOpinion);

        // Rows are set first, then each list is resized so that it is tall enough to show every
        // row.
        adapter.setData(data.products);
        adapterSample.setData(data.primarySamples);
        setListViewHeightBasedOnChildren(lvProduct);
        setListViewHeightBasedOnChildren(lvSample);

        if ("1".equals(userInfoModel.roleTypeCode)) {
            //角色1：隐藏两级审批区域
            lLCharge.setVisibility(View.GONE);
            lLManager.setVisibility(View.GONE);
        } else if ("2".equals(userInfoModel.roleTypeCode)) {
            //角色2：第一级审批只读，status 为 1 时填写第二级审批
            setChangeUnable();
            // A manager does not see the charger section while the charger level is still pending.
            if (data.chargerCheckStatus == 0) {
                lLCharge.setVisibility(View.GONE);
            }

            if (status == 1) {
                // applyAmount is prefilled in yuan, so the ×100 on submit turns it back into the
                // same unit. For example, 5000 prefills as "50.00".
                // The approver can overwrite this value before approving.
                etReduceFact1.setText(StringUtil.formatStringPrice(data.applyAmount));
            } else {
                // For statuses 3, 4 and 5 both sections are hidden. Any status other than 1 leaves
                // the manager fields read-only.
                if (status == 3 || status == 4 || status == 5) {
                    //隐藏两级审批区域
                    lLCharge.setVisibility(View.GONE);
                    lLManager.setVisibility(View.GONE);
                } else {
                    setManagerUnable();
                }
            }

        } else if ("3".equals(userInfoModel.roleTypeCode)) {
            //角色3：第二级审批只读，status 为 1 时填写第一级审批
            setManagerUnable();
            // The charger prefill uses the same yuan formatting as the manager prefill for role
            // "2".
            if (status == 1) {
                etReduceFact.setText(StringUtil.formatStringPrice(data.applyAmount));
            } else {
                // Statuses 3, 4 and 5 hide the charger section. Any other status other than 1
                // keeps it visible but read-only.
                if (status == 3 || status == 4 || status == 5) {
                    //隐藏第一级审批区域
                    lLCharge.setVisibility(View.GONE);
                } else {
                    setChangeUnable();
                }
            }
        } else if ("4".equals(userInfoModel.roleTypeCode)) {
            //角色4：隐藏底部按钮，两级审批均只读
            rlBottom.setVisibility(View.GONE);
            setManagerUnable();
            setChangeUnable();
        }
    }

    /**
     * Sizes a ListView to the total height of all its rows plus the dividers between them. For
     * example, 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int itemCount = listAdapter.getCount();
        for (int i = 0; i < itemCount; i++) {
            // Each row is created afresh with no view to reuse and measured with unconstrained
            // specs (measure(0, 0)), which gives its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The list's layout height is fixed to the computed value so that all rows are laid out at
        // once.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Makes the charger-level amount and opinion read-only.
     */
    private void setChangeUnable() {
        etReduceFact.setEnabled(false);
        etReduceAdvice.setEnabled(false);
    }

    /**
     * Makes the manager-level amount and opinion read-only.
     */
    private void setManagerUnable() {
        etReduceFact1.setEnabled(false);
        etReduceAdvice1.setEnabled(false);
    }
}
