/*
 * Shows approval counts and opens ApprovalListActivity for whichever row is tapped. initData
 * requests a snapshot from ApprovalPresenter. Its success event copies the counts into the five
 * rows, and any of the four check-success events requests a fresh snapshot so the counts follow
 * each decision. Users with roleTypeCode "4" or "1" do not see the ll_to_me section.
 */
package cn.com.jalvetix.activity.workbench;

import android.content.Intent;
import android.view.View;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.CheckSnapshotModel;
import cn.com.jalvetix.model.UserInfoModel;
import cn.com.jalvetix.presenter.ApprovalPresenter;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.view.MyItemView;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 审批处理首页
 */

public class ApproveActivity extends BaseActivity {

    /**
     * The first two rows show toMeList counts and the last three show byMeList counts.
     */
    private MyItemView itemApprovalPre, itemApprovalDone, itemApprovaling,
            itemApprovalNotPass, itemApprovalPassed;

    private ApprovalPresenter approvalPresenter;

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("审批处理");
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_approve;
    }

    @Override
    protected void initView() {
        itemApprovalPre = (MyItemView) findViewById(R.id.itemview_approval_pre);
        itemApprovalDone = (MyItemView) findViewById(R.id.itemview_approval_done);
        itemApprovaling = (MyItemView) findViewById(R.id.itemview_approval_ing);
        itemApprovalNotPass = (MyItemView) findViewById(R.id.itemview_approval_not_pass);
        itemApprovalPassed = (MyItemView) findViewById(R.id.itemview_approval_passed);

        itemApprovalPre.setOnClickListener(this);
        itemApprovalDone.setOnClickListener(this);
        itemApprovaling.setOnClickListener(this);
        itemApprovalNotPass.setOnClickListener(this);
        itemApprovalPassed.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        approvalPresenter = new ApprovalPresenter(this);
        // The snapshot arrives asynchronously as NET_CHECK_SNAPSHOT_SUCCESS in onEventMainThread.
        approvalPresenter.reqGetCheckSnapshot();

        UserInfoModel userInfoModel = JSON.parseObject(SPUtil.getSharedSettingMode(this,
                "userInfo", ""), UserInfoModel.class);
        // Roles "4" and "1" get no ll_to_me section; the rows for the other list stay visible.
        if ("4".equals(userInfoModel.roleTypeCode) || "1".equals(userInfoModel.roleTypeCode)) {
            findViewById(R.id.ll_to_me).setVisibility(View.GONE);
        }
    }

    @Override
    public void onEventMainThread(Event msg) {
        super.onEventMainThread(msg);
        switch (msg) {
            case NET_CHECK_SNAPSHOT_SUCCESS:
                // The lists are read by position, so toMeList needs at least two entries and
                // byMeList at least three, or get throws; their order must match the order of the
                // rows.
                if(approvalPresenter.checkSnapshotModel != null){
                    List<CheckSnapshotModel.CheckItem> byMeList = approvalPresenter.checkSnapshotModel.byMeList;
                    List<CheckSnapshotModel.CheckItem> toMeList = approvalPresenter.checkSnapshotModel.toMeList;

                    itemApprovalPre.setCenterText(toMeList.get(0).count + "");
                    itemApprovalDone.setCenterText(toMeList.get(1).count + "");

                    itemApprovaling.setCenterText(byMeList.get(0).count + "");
                    itemApprovalNotPass.setCenterText(byMeList.get(1).count + "");
                    itemApprovalPassed.setCenterText(byMeList.get(2).count + "");
                }

                break;
            // Each of these commit events triggers a new snapshot request so the counts reflect
            // the decision just made.
            case NET_CHECK_REDUCECHECK_SUCCESS:
            case NET_CHECK_REFUNDCHECK_SUCCESS:
            case NET_CHECK_DELAYCHECK_SUCCESS:
            case NET_CHECK_MEETINGCHECK_SUCCESS:
                approvalPresenter.reqGetCheckSnapshot();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One intent serves every row, and only the status extra differs (1 to 5 in row order); a
        // click from any other view starts nothing.
        Intent intent = new Intent(getApplicationContext(), ApprovalListActivity.class);
        switch (v.getId()) {
            case R.id.itemview_approval_pre://待处理审批数
                intent.putExtra("status", 1);
                startActivity(intent);
                break;
            case R.id.itemview_approval_done://已经处理审批数
                intent.putExtra("status", 2);
                startActivity(intent);
                break;
            case R.id.itemview_approval_ing://审批中
                intent.putExtra("status", 3);
                startActivity(intent);
                break;
            case R.id.itemview_approval_not_pass://未通过
                intent.putExtra("status", 4);
                startActivity(intent);
                break;
            case R.id.itemview_approval_passed://已通过
                intent.putExtra("status", 5);
                startActivity(intent);
                break;
        }
    }
}
