/*
 * Shows one meeting application and, for reviewers, lets them approve or reject it. initTitle
 * reads the launch extras pageType, status and applyStatus, which initData and setDataToView later
 * use to choose what is visible, so initTitle must run first. initData asks
 * ConferenceApplyPresenter for the detail by applyId. When NET_MEETING_DETAIL_SUCCESS arrives,
 * onEventMainThread passes the presenter's conferenceDetailModel to setDataToView, which fills the
 * views and then locks or hides the approval sections by the stored user's roleTypeCode. Approve
 * and reject clicks send a decision through ApprovalPresenter, and the activity closes when the
 * check-success event arrives.
 */
package cn.com.jalvetix.activity.workbench;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.ConferenceDetailPersonListAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.dialog.MyDialogUtils;
import cn.com.jalvetix.model.ApprovalConferenceDetailModel;
import cn.com.jalvetix.model.UserInfoModel;
import cn.com.jalvetix.presenter.ApprovalPresenter;
import cn.com.jalvetix.presenter.ConferenceApplyPresenter;
import cn.com.jalvetix.presenter.DictPresenter;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.MyItemView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议申请详情页面
 */

public class ApprovalConferenceDetailActivity extends BaseActivity {
    private ListView lvConferPerson;
    private ConferenceDetailPersonListAdapter adapter;
    /**
     * Sends the approve or reject decision; the third argument of reqPostMeetingCheckCommit is 1
     * for approve and 2 for reject.
     */
    private ApprovalPresenter approvalPresenter;
    private DictPresenter dictPresenter;
    /**
     * Loads the detail and keeps it in its public conferenceDetailModel field, which this class
     * reads both when the detail event arrives and in the click handlers.
     */
    private ConferenceApplyPresenter conferenceApplyPresenter;
    /**
     * Parsed from the "userInfo" shared setting in initData; its roleTypeCode picks the branch in
     * onClick and setDataToView.
     */
    private UserInfoModel userInfoModel;


    private MyItemView itemViewDept, itemViewName, itemViewDate;
    private MyItemView itemviewConferType,itemviewConferTime; //会议类型,会议时间
    private TextView etConferDept, etConferLocation, etHostMan, etConferTheme, etCarryingMaterial
            , etRemark, etIntentConsumer, etTalk, tvPersonCount, etDispatchPerson, etTalkActual;
    /**
     * Opinion box for the department supervisor, role "3"; its text is sent as the supervisor's
     * advice.
     */
    private EditText etReduceAdvice;
    /**
     * Opinion box for the regional manager, role "2"; its text is sent as the manager's advice.
     */
    private EditText etReduceAdvice1;
    private TextView tvApprovalStatus;
    private TextView tvApprovalStatus1;
    private TextView tvReJect,tvRecept;
    private MyDialogUtils dialogUtils;
    private RelativeLayout rlBottom;
    private LinearLayout lLCharge,lLManager,llApplyInfo,llConferFeedback;
    private String applyId;
    /**
     * 1 is the doctor-side view, which is also the default when the extra is absent; 2 is the
     * representative-side view.
     */
    private int pageType;
    /**
     * Application state, read only in the doctor view: 0 pending, 1 and 2 have no feedback yet, 3
     * awaiting feedback, 4 feedback given. Defaults to -1.
     */
    private int applyStatus;
    /**
     * Approval state of the list entry; 1 means it can still be approved, and 3, 4 or 5 mean
     * executed, fed back or rejected. Defaults to -1.
     */
    private int status;

    @Override
    protected int getRootView() {
        return R.layout.activity_approval_conference_detail;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        pageType = getIntent().getIntExtra("pageType",1);
        status = getIntent().getIntExtra("status",-1);
        applyStatus = getIntent().getIntExtra("applyStatus",-1);
        tvTitle.setText("会议申请");
        // The feedback action appears only in the doctor view and only once the application
        // reaches state 3 or 4.
        if(pageType ==1 && (applyStatus == 3 || applyStatus==4)){//医生端查看详情
            tvRight.setText("回馈意见");
            tvRight.setOnClickListener(this);
        }
    }

    @Override
    protected void initView() {
        lLCharge = (LinearLayout)findViewById(R.id.ll_charge);
        lLManager = (LinearLayout)findViewById(R.id.ll_manager);
        llConferFeedback = (LinearLayout)findViewById(R.id.ll_confer_feedback);
        llApplyInfo =(LinearLayout)findViewById(R.id.ll_apply_info);
        lvConferPerson = (ListView) findViewById(R.id.lv_conference_person);
        rlBottom = (RelativeLayout)findViewById(R.id.rl_bottom);
        itemViewDept = (MyItemView) findViewById(R.id.itemview_approval_detail_dept);
        itemViewName = (MyItemView) findViewById(R.id.itemview_approval_detail_name);
        itemViewDate = (MyItemView) findViewById(R.id.itemview_approval_detail_date);
        itemviewConferTime = (MyItemView) findViewById(R.id.itemview_confer_time);
        itemviewConferType = (MyItemView) findViewById(R.id.itemview_confer_type);
        etConferDept = (TextView) findViewById(R.id.et_confer_dept);
        etConferLocation = (TextView) findViewById(R.id.et_confer_location);
        etHostMan = (TextView) findViewById(R.id.et_host_man);
        etConferTheme = (TextView) findViewById(R.id.et_confer_theme);
        etCarryingMaterial = (TextView) findViewById(R.id.et_carrying_material);
        etRemark = (TextView) findViewById(R.id.et_remark);
        etIntentConsumer = (TextView) findViewById(R.id.et_intent_consumer);
        etTalk = (TextView) findViewById(R.id.et_talk);
        tvPersonCount = (TextView) findViewById(R.id.tv_person_count);

        etDispatchPerson = (TextView) findViewById(R.id.et_dispatch_person);
        etTalkActual = (TextView) findViewById(R.id.et_talk_actual);

        etReduceAdvice = (EditText) findViewById(R.id.et_approval_detail_reduce_advice);
        etReduceAdvice1 = (EditText) findViewById(R.id.et_approval_detail_reduce_advice1);

        tvApprovalStatus = (TextView) findViewById(R.id.tv_approval_status);
        tvApprovalStatus1 = (TextView) findViewById(R.id.tv_approval_status1);
        tvRecept = (TextView)findViewById(R.id.tv_recept);
        tvReJect = (TextView)findViewById(R.id.tv_reject);
        // Both bottom buttons go through this activity's onClick, which decides by the view id.
        tvRecept.setOnClickListener(this);
        tvReJect.setOnClickListener(this);

        dialogUtils = new MyDialogUtils(this);

    }

    @Override
    protected void initData() {
        approvalPresenter = new ApprovalPresenter(this);
        conferenceApplyPresenter = new ConferenceApplyPresenter(this);
        dictPresenter = new DictPresenter(this);
        String userInfo = SPUtil.getSharedSettingMode(this,"userInfo","");
        userInfoModel = JSON.parseObject(userInfo, UserInfoModel.class);
        // Starts with no rows; setDataToView fills it once the detail arrives.
        adapter = new ConferenceDetailPersonListAdapter(this, null);
        lvConferPerson.setAdapter(adapter);
        UIUtils.resetListViewHeight(lvConferPerson);
        applyId = getIntent().getStringExtra("applyId");
        // Only sends the request; the views are filled later, in onEventMainThread, so the model
        // must not be read here.
        conferenceApplyPresenter.reqGetConferenceApplyDetail(applyId);
        if(pageType == 2){//代表岗的查看详情
            if(status == 1){//审批通过
                // The representative view shows the bottom approve/reject bar only when status is
                // 1.
                rlBottom.setVisibility(View.VISIBLE);
            }else{
                rlBottom.setVisibility(View.GONE);
            }
            llConferFeedback.setVisibility(View.GONE);
        }else{//医生端查看详情 如果申请还未被审批 则不显示会议反馈
            llApplyInfo.setVisibility(View.GONE);//不显示下面的"会议申请"模块
            rlBottom.setVisibility(View.GONE);

            // In the doctor view the feedback section stays hidden until applyStatus reaches 3 or
            // 4.
            if(applyStatus ==0 ||applyStatus==1 || applyStatus==2){
                llConferFeedback.setVisibility(View.GONE);
            }if(applyStatus==0){//待审批时不显示审批部分
                lLCharge.setVisibility(View.GONE);
                lLManager.setVisibility(View.GONE);
            }


        }
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_recept:
                // Clicks made before the detail has loaded are ignored, because the pending check
                // statuses are not known yet.
                if (conferenceApplyPresenter.conferenceDetailModel == null) break;
                // A decision is offered only when the user's own step is still pending: the
                // supervisor while chargerCheckStatus is 0, the manager while managerCheckStatus
                // is 0. In any other case the click does nothing.
                if (conferenceApplyPresenter.conferenceDetailModel.chargerCheckStatus==0 &&
                        "3".equals(userInfoModel.roleTypeCode)) {//科室主管
                    dialogUtils.showCheckDialog(4, R.string.dialog_tips, "是否同意？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogUtils.dismissDialog();
                            String advice = etReduceAdvice.getText().toString();
                            // The supervisor's opinion comes from etReduceAdvice; the activity
                            // closes later, on NET_CHECK_MEETINGCHECK_SUCCESS.
                            approvalPresenter.reqPostMeetingCheckCommit(applyId,advice,1);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogUtils.dismissDialog();
                        }
                    }, null, true, -1, R.drawable.icon_full);
                } else if( conferenceApplyPresenter.conferenceDetailModel.managerCheckStatus==0 &&
                        "2".equals(userInfoModel.roleTypeCode)) {//区域经理
                    dialogUtils.showCheckDialog(4, R.string.dialog_tips, "是否同意？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogUtils.dismissDialog();
                            // The manager's opinion is taken from the second box, etReduceAdvice1.
                            String advice = etReduceAdvice1.getText().toString();
                            approvalPresenter.reqPostMeetingCheckCommit(applyId,advice,1);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogUtils.dismissDialog();
                        }
                    }, null, true, -1, R.drawable.icon_full);

                }
                break;
            case R.id.tv_reject:
                // Unlike approval, the confirm dialog is shown before any check. The model and
                // role checks run only after the user confirms, so a confirm that matches no
                // pending step just closes the dialog.
                dialogUtils.showCheckDialog(4, R.string.dialog_tips, "是否拒绝？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtils.dismissDialog();
                        if (conferenceApplyPresenter.conferenceDetailModel == null) return;
                        if (conferenceApplyPresenter.conferenceDetailModel.chargerCheckStatus==0 &&
                                "3".equals(userInfoModel.roleTypeCode)) {//科室主管
                            String advice = etReduceAdvice.getText().toString();
                            approvalPresenter.reqPostMeetingCheckCommit(applyId,advice,2);
                        } else if(conferenceApplyPresenter.conferenceDetailModel.managerCheckStatus==0 &&
                                "2".equals(userInfoModel.roleTypeCode)){//区域经理
                            String advice = etReduceAdvice1.getText().toString();
                            approvalPresenter.reqPostMeetingCheckCommit(applyId,advice,2);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtils.dismissDialog();
                    }
                }, null, true, -1, R.drawable.icon_full);
                break;

            // Opens the feedback screen in the doctor view. The status extra is the string "0"
            // when applyStatus is 3 and "1" when it is 4; for any other applyStatus no status
            // extra is added.
            case R.id.btn_right://医生端查看回馈意见
                if(pageType==1){//医生端
                    Intent intent = new Intent(getApplicationContext(),ConferenceFeedbackActivity.class);
                    intent.putExtra("applyId",applyId);
                    if(applyStatus==3){//未回馈
                        intent.putExtra("status","0");
                    }else if (applyStatus==4){//已回馈和查看回馈意见 status都是1 做统一处理
                        intent.putExtra("status","1");
                    }
                    startActivity(intent);
                    break;
                }
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_MEETING_DETAIL_SUCCESS:
                // The success event can arrive with no model stored, and that case is skipped.
                if (conferenceApplyPresenter.conferenceDetailModel != null) {
                    setDataToView(conferenceApplyPresenter.conferenceDetailModel);
                }
                break;
            // After a successful check or feedback the page closes; it does not reload.
            case NET_CHECK_MEETINGCHECK_SUCCESS:
                finish();
                break;
            case NET_MEETING_FEEDBACK_SUCCESS://医生端反馈成功 进入列表页面
                finish();
                break;
        }
    }

    //设置数据到控件
    private void setDataToView(ApprovalConferenceDetailModel model) {
        //申请人:
        itemViewDept.setCenterText(model.applyDept);
        itemViewName.setCenterText(model.applyName);
        itemViewDate.setCenterText(model.applyTime);

        //会议申请
        String meetingTypeCN = dictPresenter.getDataValueFromDict(model.meetingType,"MEETING_TYPE");
        itemviewConferType.setCenterText(meetingTypeCN);
        etConferDept.setText(StringUtil.appendString(model.supportDeptName));
        itemviewConferTime.setCenterText(model.meetingTime);
        etConferLocation.setText(model.meetingLocation);
        etHostMan.setText(model.meetingHost);
        etConferTheme.setText(model.meetingTheme);
        // When the model has no material list, the field keeps whatever text it already had.
        if (model.carryingMaterial != null) {
            List<String> carryingMaterialName = new ArrayList<String>();
            for (String item : model.carryingMaterial) {
              String carryMaterialCN =   dictPresenter.getDataValueFromDict(item, "CARRYING_MATERIAL");
                carryingMaterialName.add(carryMaterialCN);
            }
            String carryingMaterial=    StringUtil.appendString(carryingMaterialName);
            etCarryingMaterial.setText(carryingMaterial);
        }
        etRemark.setText(model.remark);
        adapter.setData(model.participateList);
        // Called again after setData so that the list height is worked out for the rows just
        // loaded.
        UIUtils.resetListViewHeight(lvConferPerson);
        etIntentConsumer.setText(model.intentionCustomer);
        etTalk.setText(model.presentationContent);
        // Concatenated with "" so the number is passed to setText as text.
        tvPersonCount.setText(model.participateCount + "");

        //科室主管和经理审批状态的部分
        if (model.chargerCheckStatus == 0) {
            tvApprovalStatus.setText("待审批");
            tvApprovalStatus.setTextColor(Color.parseColor("#888888"));
        } else if (model.chargerCheckStatus == 1) {
            tvApprovalStatus.setText("通过");
            tvApprovalStatus.setTextColor(getResources().getColor(R.color.common_title_bg));
        } else if (model.chargerCheckStatus == 2) {
            tvApprovalStatus.setText("未通过");
            tvApprovalStatus.setTextColor(Color.RED);
            // A supervisor rejection ends the chain, so the manager section is hidden whatever
            // managerCheckStatus holds.
            lLManager.setVisibility(View.GONE);//科室主管未通过 不显示区域经理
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
        }
        etReduceAdvice.setText(model.chargerOpinion);
        etReduceAdvice1.setText(model.managerOpinion);

        etDispatchPerson.setText(model.dispatchUsers);
        etTalkActual.setText(model.rspPreachContent);


        // Role codes, from the comments: "1" doctor, "2" regional manager, "3" department
        // supervisor, "4" representative.
        if ("1".equals(userInfoModel.roleTypeCode)) {//医生
            lLCharge.setVisibility(View.GONE);
            lLManager.setVisibility(View.GONE);
        } else if ("2".equals(userInfoModel.roleTypeCode)) {//区域经理
            // The manager can never edit the supervisor's opinion. Example: with
            // chargerCheckStatus 0 and status 1, the supervisor section is hidden and
            // etReduceAdvice1 stays editable for the manager's decision.
            setChageUnable();
            //科室主管未审批的不显示
            if(model.chargerCheckStatus==0){
                lLCharge.setVisibility(View.GONE);
            }
            // For a finished entry (status 3, 4 or 5) both sections are hidden. For any other
            // status except 1, the manager's box is locked read-only.
            if(status==3 || status ==4 || status==5) {//已执行,已回馈,已拒绝
                lLCharge.setVisibility(View.GONE);
                lLManager.setVisibility(View.GONE);
            }else if (status != 1) {//可审批的状态为"1"
                setManagerUnable();
            }
        } else if ("3".equals(userInfoModel.roleTypeCode)) {//科室主管
            // A supervisor sees the manager section locked. Example: with status 2 the
            // supervisor's own box is locked too, leaving both read-only.
            setManagerUnable();
            if (status == 3 || status == 4 || status == 5) {//已执行,已回馈,已拒绝
                lLCharge.setVisibility(View.GONE);
            } else if (status != 1) {//可审批的状态为"1"
                setChageUnable();
            }
        } else if ("4".equals(userInfoModel.roleTypeCode)) {//代表岗
            // The representative gets no bottom bar and no editable opinion, even when initData
            // showed the bar for status 1.
            rlBottom.setVisibility(View.GONE);//代表岗包括底部的可操作也不显示
            setManagerUnable();
            setChageUnable();
        }
        // Applied last, so it overrides the role rules above for the doctor view: a supervisor
        // keeps only the manager section, read-only, and a manager sees neither section.
        if(pageType==1){//医生端查看
            if(  "3".equals(userInfoModel.roleTypeCode)){//科室主管进入屏蔽区域经理
                setManagerUnable();
                lLCharge.setVisibility(View.GONE);
            }else if("2".equals(userInfoModel.roleTypeCode)){
                lLCharge.setVisibility(View.GONE);this.lLManager.setVisibility(View.GONE);
            }
        }
    }

    /*区域经理 不能对科室主管审批按钮操作*/
    private void setChageUnable() {
        etReduceAdvice.setEnabled(false);
    }

    /*科室主管 不能对区域经理审批按钮操作*/
    private void setManagerUnable() {
        etReduceAdvice1.setEnabled(false);
    }

}
