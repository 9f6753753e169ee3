/*
 * Drives an expandable list whose groups are orders, each shown by its order number, and whose
 * children are that order's samples. The list-wide status given at construction picks which
 * controls a child row shows, and status 6 lets each sample's own packageStatus pick instead. A
 * child row's controls add samples to or remove them from the static
 * MySampleReturnActivity.selectSamples selection, post SampleEvent objects on the default
 * EventBus, open dialogs, or send requests through SamplePresenter and OrderPresenter. Adding a
 * replacement sample takes two steps: the add-new click stores the sample and requests the order
 * detail, and a later setTypeList call opens the type dialog whose confirm submits it.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.mine.MySampleReturnActivity;
import cn.com.jalvetix.activity.mine.MySampleSendingActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.dialog.MyDialogUtils;
import cn.com.jalvetix.model.SampleEvent;
import cn.com.jalvetix.model.SampleLookupModel;
import cn.com.jalvetix.model.dict.Item;
import cn.com.jalvetix.presenter.OrderPresenter;
import cn.com.jalvetix.presenter.SamplePresenter;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.utils.UIUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SampleSendingAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<SampleLookupModel> mList;
    /**
     * List-wide status that showStatus switches on; the value 6 makes each child use its own
     * packageStatus instead.
     */
    private int mStatus;
    private SamplePresenter samplePresenter;
    private OrderPresenter orderPresenter;
    /**
     * The most recently created dialog; submitUnSending and submitNewSample read their inputs from
     * it, so opening another dialog before confirming replaces the one they read.
     */
    private MyDialogUtils dialogUtils;
    /**
     * Sample types handed to the new-sample dialog; setTypeList replaces it, while the constructor
     * only stores it.
     */
    public List<Item> sampleTypeList;
    /**
     * Sample whose add-new control was clicked last; setTypeList's confirm submits a replacement
     * for it, so it must be set before that dialog is confirmed.
     */
    private SampleLookupModel.SamplesBean samplesBeanType;


    /**
     * Keeps the caller's list object rather than a copy, so later changes to that list show after
     * the next notify. It builds its own SamplePresenter, while the OrderPresenter is shared with
     * the caller.
     */
    public SampleSendingAdapter(Context context, List<SampleLookupModel> list,
                                int status, List<Item> sampleTypeList, OrderPresenter orderPresenter) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = list;
        mStatus = status;
        samplePresenter = new SamplePresenter(context);
        this.orderPresenter = orderPresenter;
        this.sampleTypeList = sampleTypeList;
    }

    /**
     * Replaces the list reference and redraws; null shows nothing because the count methods treat
     * it as zero groups.
     */
    public void setData(List<SampleLookupModel> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public List<SampleLookupModel> getData() {
        return mList;
    }

    /**
     * With no list held yet, the given list object itself is adopted; otherwise its items are
     * appended to the held list, which is also the list the caller first passed in.
     */
    public void addData(List<SampleLookupModel> list) {
        if (mList == null) {
            mList = list;
        } else {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Expects every group's samples list to be non-null.
        return mList == null ? 0 : mList.get(groupPosition).samples.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList == null ? null : mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList == null ? 0 : mList.get(groupPosition).samples.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // getCombinedChildId packs the group and child ids into one long kept distinct from group
        // ids.
        return getCombinedChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder mViewHolder;
        // Recycled group rows carry their holder in the view tag, so the view lookup runs only on
        // first inflation.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_sample_sending, parent, false);
            mViewHolder = new GroupViewHolder();

            mViewHolder.mContentTitle = (TextView) convertView.findViewById(R.id.item_sample_content_title);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (GroupViewHolder) convertView.getTag();
        }
        if (mList != null && mList.size() != 0) {
            mViewHolder.mContentTitle.setText("订单编号：" + mList.get(groupPosition).orderNo);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows are inflated fresh on each call, so the visibility changes made in showStatus
        // always start from the layout's defaults.
        convertView = mInflater.inflate(R.layout.item_sample_sending_child, parent, false);
        final ChildViewHolder mViewHolder = new ChildViewHolder();

        mViewHolder.mItemChildName = (TextView) convertView.findViewById(R.id.item_sample_child_name);
        mViewHolder.mItemChildType = (TextView) convertView.findViewById(R.id.item_sample_child_type);
        mViewHolder.mItemChildCode = (TextView) convertView.findViewById(R.id.item_sample_child_code);
        mViewHolder.mItemChildCheck = (CheckBox) convertView.findViewById(R.id.item_sample_child_check);
        mViewHolder.mItemChildRight = (TextView) convertView.findViewById(R.id.item_sample_child_right);
        mViewHolder.mItemChildRl = (LinearLayout) convertView.findViewById(R.id.item_sample_child_rl);
        mViewHolder.mItemChildStatus = (TextView) convertView.findViewById(R.id.item_sample_child_status);
        mViewHolder.mItemChildRlRight = (TextView) convertView.findViewById(R.id.item_sample_child_rl_right);
        mViewHolder.mItemChildAbnormalRl = (RelativeLayout) convertView.findViewById(R.id.item_sample_child_abnormal_rl);
        mViewHolder.mItemChildUnSending = (TextView) convertView.findViewById(R.id.item_sample_child_unSending);
        mViewHolder.mItemChildAddNew = (TextView) convertView.findViewById(R.id.item_sample_child_addNewSample);

        if (mList != null) {
            final SampleLookupModel.SamplesBean mContentChild = mList.get(groupPosition).samples.get(childPosition);
            final SampleLookupModel sampleLookupModel = mList.get(groupPosition);

            mViewHolder.mItemChildName.setText(mContentChild.examineeName);
            mViewHolder.mItemChildCode.setText(mContentChild.sampleCode);
            mViewHolder.mItemChildType.setText(mContentChild.sampleType);
            // The check state is read from the bean, where the check-box listener writes it, so it
            // survives rows being rebuilt.
            mViewHolder.mItemChildCheck.setChecked(mContentChild.isChecked);

            // Example: with mStatus 6 and packageStatus 3 the row is drawn as an abnormal sample;
            // with mStatus 2 every row uses 2.
            int tempStatus = mStatus;

            if (mStatus == 6) {
                tempStatus = mContentChild.packageStatus;
            }
            showStatus(mViewHolder, mContentChild, groupPosition, tempStatus, sampleLookupModel);

        }


        return convertView;
    }

    /**
     * Sets visibility and text by status and wires click handling; a status not listed below
     * leaves the row as the layout inflated it.
     */
    private void showStatus(ChildViewHolder mViewHolder, final SampleLookupModel.SamplesBean bean, final int groupPosition,
                            int status, SampleLookupModel sampleLookupModel) {
        switch (status) {
            // Status -1 is the selection mode, where the check box adds samples to the return
            // selection or removes them.
            case -1:
                mViewHolder.mItemChildCheck.setVisibility(View.VISIBLE);
                setCheckBoxClick(mViewHolder, bean, groupPosition);
                break;
            // Both pass -1 to setClicker, so the right-hand label posts a logistics event rather
            // than opening a reason dialog.
            case 1:
            case 4:
                mViewHolder.mItemChildRight.setVisibility(View.VISIBLE);
                mViewHolder.mItemChildRight.setText("物流进度");
                setClicker(mViewHolder, -1, bean, sampleLookupModel);
                break;
            // Only shows the accept time; no click handling is wired.
            case 2:
                mViewHolder.mItemChildRl.setVisibility(View.VISIBLE);
                mViewHolder.mItemChildStatus.setText("收样时间：" + bean.acceptSampleTime);
                break;
            // Passes 4 to setClicker so the right-hand label opens the error-reason dialog. The
            // row holding the not-sending and add-new controls shows while the sample is undealt
            // in a status-6 list or while MySampleSendingActivity.isHandled is false; otherwise a
            // remark takes precedence over a new sample code, and with neither the info row is
            // hidden.
            case 3:
                mViewHolder.mItemChildRight.setVisibility(View.VISIBLE);
                mViewHolder.mItemChildRight.setText("异常原因");
                if ((bean.dealStatus == 0 && mStatus == 6) || !MySampleSendingActivity.isHandled) {
                    mViewHolder.mItemChildAbnormalRl.setVisibility(View.VISIBLE);
                    mViewHolder.mItemChildRl.setVisibility(View.GONE);
                } else {
                    mViewHolder.mItemChildAbnormalRl.setVisibility(View.GONE);
                    if (bean.errorDealRemark != null) {
                        mViewHolder.mItemChildRl.setVisibility(View.VISIBLE);
                        mViewHolder.mItemChildStatus.setText("不送样备注原因：\n" + bean.errorDealRemark);
                    } else if (bean.newSampleCode != null) {
                        mViewHolder.mItemChildRl.setVisibility(View.VISIBLE);
                        mViewHolder.mItemChildStatus.setText("新编号：" + bean.newSampleCode);
                    } else {
                        mViewHolder.mItemChildRl.setVisibility(View.GONE);
                    }
                }
                setClicker(mViewHolder, 4, bean, sampleLookupModel);
                break;
            // backStatus is passed to setClicker as its status: 2 makes the info row's right label
            // post a logistics event, 3 makes it open the back-opinion dialog, 1 hides that label,
            // and any other value sets no text.
            case 7:
                mViewHolder.mItemChildRl.setVisibility(View.VISIBLE);
                int backStatus = bean.backStatus;
                switch ( backStatus) {
                    case 1:
                        mViewHolder.mItemChildStatus.setText("处理中");
                        mViewHolder.mItemChildRlRight.setVisibility(View.GONE);
                        break;
                    case 2:
                        mViewHolder.mItemChildRlRight.setText("物流信息");
                        mViewHolder.mItemChildStatus.setText("已返样");
                        mViewHolder.mItemChildRlRight.setVisibility(View.VISIBLE);
                        setClicker(mViewHolder, backStatus, bean, sampleLookupModel);
                        break;
                    case 3:
                        mViewHolder.mItemChildStatus.setText("无返样");
                        mViewHolder.mItemChildRlRight.setText("处理意见");
                        mViewHolder.mItemChildRlRight.setVisibility(View.VISIBLE);
                        setClicker(mViewHolder, backStatus, bean, sampleLookupModel);
                        break;

                }
                break;

        }
    }

    /**
     * Keeps MySampleReturnActivity.selectSamples grouped by order number and posts
     * Event.ADD_RETURN_SAMPLE after each change.
     */
    private void setCheckBoxClick(final ChildViewHolder mViewHolder, final SampleLookupModel.SamplesBean bean, final int groupPostion) {


        mViewHolder.mItemChildCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One-sample wrapper carrying this row's order number.
                final SampleLookupModel newSample = new SampleLookupModel();
                newSample.samples = new ArrayList<>();
                newSample.orderNo = mList.get(groupPostion).orderNo;
                newSample.samples.add(bean);

                //判断逻辑，添加与删除，是否是相同订单
                if (mViewHolder.mItemChildCheck.isChecked()) {
                    bean.isChecked = true;
                    //订单号相同的数据
                    for (int i = 0; i < MySampleReturnActivity.selectSamples.size(); i++) {
                        if (MySampleReturnActivity.selectSamples.get(i).orderNo.equals(newSample.orderNo)) {
                            MySampleReturnActivity.selectSamples.get(i).samples.addAll(newSample.samples);
                            EventBus.getDefault().post(Event.ADD_RETURN_SAMPLE);
                            return;
                        }
                    }
                    MySampleReturnActivity.selectSamples.add(newSample);
                    EventBus.getDefault().post(Event.ADD_RETURN_SAMPLE);

                } else {
                    bean.isChecked = false;

                    // Unchecking finds the first entry holding this sampleId; an entry with only
                    // that sample is removed whole, otherwise just the sample, and the labelled
                    // break ends both loops after one removal. With no match nothing is posted.
                    outer:
                    for (int m = 0; m < MySampleReturnActivity.selectSamples.size(); m++) {
                        for (int n = 0; n < MySampleReturnActivity.selectSamples.get(m).samples.size(); n++) {
                            if (MySampleReturnActivity.selectSamples.get(m).samples.get(n).sampleId.equals(newSample.samples.get(0).sampleId)) {
                                if (MySampleReturnActivity.selectSamples.get(m).samples.size() == 1) {
                                    MySampleReturnActivity.selectSamples.remove(m);
                                } else {
                                    MySampleReturnActivity.selectSamples.get(m).samples.remove(n);
                                }
                                EventBus.getDefault().post(Event.ADD_RETURN_SAMPLE);
                                break outer;
                            }
                        }

                    }
                }

            }
        });
    }

    /**
     * One listener is shared by four views and branches on the clicked view's id; for the two
     * right-hand labels the status argument then decides the action, so any other status makes
     * their clicks do nothing.
     */
    private void setClicker(final ChildViewHolder mViewHolder, final int status, final SampleLookupModel.SamplesBean bean,
                            final SampleLookupModel sampleLookupModel) {

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.item_sample_child_right:
                        //物流进度
                        if (status == -1) {
                            int isReturn = 0;
                            // A returned sample's logistics (list status 4, or its own status 4 in
                            // a status-6 list) is flagged as a return (1); else it is 0.
                            if (mStatus == 4 || (mStatus == 6 && bean.packageStatus == 4)) {
                                isReturn = 1;
                            }
                            EventBus.getDefault().post(new SampleEvent(bean.sampleId, isReturn));
                        }
                        //异常原因
                        else if (status == 4) {
                            String message = bean.errorReason;
                            dialogUtils = new MyDialogUtils(mContext);
                            dialogUtils.showCheckDialog(1, R.string.my_sample_return_errorReason,
                                    message, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogUtils.dismissDialog();
                                        }
                                    }, null, null, true, -1, R.drawable.icon_full);
                        }
                        break;
                    case R.id.item_sample_child_rl_right:

                        // status carries the backStatus from showStatus, so with backStatus still
                        // 2 isReturn becomes 1, and 1 or any other value gives 0.
                        if (status == 2) {

                            int isReturn = 0;
                            if (bean.backStatus == 1) {
                                isReturn = 0;
                            } else if (bean.backStatus == 2) {
                                isReturn = 1;
                            }

                            EventBus.getDefault().post(new SampleEvent(bean.sampleId, isReturn));
                        } else if (status == 3) {
                            String message = bean.backOpinion;
                            dialogUtils = new MyDialogUtils(mContext);
                            dialogUtils.showCheckDialog(1, R.string.my_sample_return_backOpinion,
                                    message, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogUtils.dismissDialog();
                                        }
                                    }, null, null, true, -1, R.drawable.icon_full);
                        }

                        break;
                    case R.id.item_sample_child_unSending:
                        // Confirm validates and submits the reason through submitUnSending; cancel
                        // only closes the dialog.
                        dialogUtils = new MyDialogUtils(mContext);
                        dialogUtils.showUnSendingDialog(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        submitUnSending(bean);
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogUtils.dismissDialog();
                                    }
                                });
                        break;
                    case R.id.item_sample_child_addNewSample:
                        // Only requests the order detail and remembers the sample; the type dialog
                        // opens later in setTypeList.
                        orderPresenter.reqGetOrderDetail(sampleLookupModel.orderId);
                        samplesBeanType = bean;
                        break;
                }
            }
        };

        // Each row registers the same listener on all four views whatever its status.
        mViewHolder.mItemChildRlRight.setOnClickListener(clickListener);
        mViewHolder.mItemChildRight.setOnClickListener(clickListener);
        mViewHolder.mItemChildAddNew.setOnClickListener(clickListener);
        mViewHolder.mItemChildUnSending.setOnClickListener(clickListener);

    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the order-title view of a group row.
     */
    class GroupViewHolder {
        TextView mContentTitle;
    }

    /**
     * Holds a child row's views; getChildView builds a new one for each child row.
     */
    class ChildViewHolder {
        TextView mItemChildName;
        TextView mItemChildType;
        TextView mItemChildCode;
        CheckBox mItemChildCheck;
        TextView mItemChildRight, mItemChildStatus;
        LinearLayout mItemChildRl;
        TextView mItemChildUnSending;
        TextView mItemChildAddNew;
        TextView mItemChildRlRight;
        RelativeLayout mItemChildAbnormalRl;


    }

    /**
     * An empty reason shows a toast and keeps the dialog open for correction; otherwise the
     * request carries the sample id, its table type and the reason, and the dialog closes.
     */
    private void submitUnSending(SampleLookupModel.SamplesBean bean) {
        String unSendingReason = dialogUtils.getUnSendingReason();
        if (TextUtils.isEmpty(unSendingReason)) {
            UIUtils.showToast("原因不能不能为空");
            return;
        }
        samplePresenter.reqPostUnSendingReason(bean.sampleId, bean.sampleTableType, unSendingReason);
        dialogUtils.dismissDialog();
    }

    /**
     * A null list is stored but opens no dialog. Confirm submits for samplesBeanType, the sample
     * from the last add-new click.
     */
    public void setTypeList(List<Item> list) {
        sampleTypeList = list;
        if (sampleTypeList != null) {
            dialogUtils = new MyDialogUtils(mContext, sampleTypeList);
            dialogUtils.showCheckDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitNewSample(samplesBeanType);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogUtils.dismissDialog();
                }
            });
        }
    }

    /**
     * Reads every input from the open dialog and checks, in order, type, code present, code
     * format, time and size; the first failure shows a toast and leaves the dialog open. The old
     * code and table type come from the given sample, so it must not be null.
     */
    private void submitNewSample(SampleLookupModel.SamplesBean bean) {
        String typeId, code, time, oSampleCode;
        int sampleTableType;
        typeId = dialogUtils.getSampleTypeId();
        code = dialogUtils.getSampleCode();
        time = dialogUtils.getSampleTime();
        oSampleCode = bean.sampleCode;
        sampleTableType = bean.sampleTableType;
        String SampleSize = dialogUtils.getSampleSize();
        if (TextUtils.isEmpty(typeId)) {
            UIUtils.showToast("样本类型不能为空");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            UIUtils.showToast("新样本编号不能为空");
            return;
        }
        if (!StringUtil.CheckSampleNumber(code)) {
            UIUtils.showToast("样本编号只能为9位");
            return;
        }
        if (TextUtils.isEmpty(time)) {
            UIUtils.showToast("采样时间不能为空");
            return;
        }
        if (TextUtils.isEmpty(SampleSize)) {
            UIUtils.showToast("样本量不能为空");
            return;
        }
        // The size text is converted by StringUtil.convertToDouble, with 0.0 passed as its second
        // argument.
        samplePresenter.reqGetSampleAddNew(typeId, oSampleCode, code, time, sampleTableType,
                StringUtil.convertToDouble(SampleSize,0.0));
        dialogUtils.dismissDialog();
    }

    /**
     * Returns whichever dialog was created last, or null before any has been.
     */
    public MyDialogUtils getDialog() {
        return dialogUtils;
    }
}
