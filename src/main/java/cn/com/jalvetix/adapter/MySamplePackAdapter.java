/*
 * Shows sample-shipping orders as an expandable list: each SampleLookupModel is a group headed by
 * its order number and a count, and its samples list supplies the child rows. Views are built with
 * holders kept in their tags. They are returned inside a ContentViewWrapper whose flag tells the
 * swipe-menu list whether the view was recycled. Only child rows can be swiped. setData replaces
 * the list reference and addData extends it, each followed by notifyDataSetChanged, and a null
 * list reads as zero groups.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.model.SampleLookupModel;

import com.allen.expandablelistview.BaseSwipeMenuExpandableListAdapter;
import com.baoyz.swipemenulistview.ContentViewWrapper;

import java.util.List;

/**
 * 描述：我的样本送检打包寄送适配器
 */
public class MySamplePackAdapter extends BaseSwipeMenuExpandableListAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * May be null, in which case the count methods report zero; each group's samples list is read
     * directly, so it must be non-null.
     */
    private List<SampleLookupModel> mList;

    public MySamplePackAdapter(Context context, List<SampleLookupModel> data) {
        this.mContext = context;
        mInflater = LayoutInflater.from(this.mContext);
        this.mList = data;
    }

    @Override
    public int getGroupCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mList == null ? 0 : mList.get(groupPosition).samples.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList == null ? null : mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // With a null list this returns the boxed Integer 0 rather than null.
        return mList == null ? 0 : mList.get(groupPosition).samples.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions that shift when data changes, which is why hasStableIds returns
        // false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Tells the wrapper whether convertView came back from recycling (true) or was just
        // inflated (false).
        boolean reUseable;
        if (convertView == null) {
            reUseable = false;
            // Inflating with the parent and attachToRoot false applies the list's layout params
            // without adding the view to the list.
            convertView = mInflater.inflate(R.layout.item_sample_sending, parent, false);
            holder = new GroupViewHolder();
            //获取listView的头ui
            holder.mContentTitle = (TextView) convertView.findViewById(R.id.item_sample_content_title);
            holder.mNum = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            reUseable = true;
            holder = (GroupViewHolder) convertView.getTag();
        }
        //设置头ui的数据
        holder.mContentTitle.setText("订单编号："+mList.get(groupPosition).orderNo);
        if(!TextUtils.isEmpty(mList.get(groupPosition).orderNo)){
            getAllCount(holder.mNum,mList.get(groupPosition).orderNo);
        }
        // The count reads (samples in this group + packageCount)/totalSampleCount; for example, 3
        // samples, 2 packages and a total of 10 give "(5/10)".
        holder.mNum.setText("("+(mList.get(groupPosition).samples.size()+mList.get(groupPosition).packageCount)+"/"+ mList.get(groupPosition).totalSampleCount + ")");

        return new ContentViewWrapper(convertView, reUseable);
    }

    public void getAllCount(TextView tvNum,String orderNo){
    }

    @Override
    public boolean isGroupSwipable(int groupPosition) {
        // Group headers never show a swipe menu, while every child row can be swiped and selected.
        return false;
    }

    @Override
    public boolean isChildSwipable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        boolean reuseable;
        if (convertView == null) {
            reuseable = false;
            convertView = mInflater.inflate(R.layout.item_sample_sending_child, parent, false);
            childViewHolder = new ChildViewHolder();
            //获取子条目的ui
            childViewHolder.mItemChildName = (TextView) convertView.findViewById(R.id.item_sample_child_name);
            childViewHolder.mItemChildType = (TextView) convertView.findViewById(R.id.item_sample_child_type);
            childViewHolder.mItemChildCode = (TextView) convertView.findViewById(R.id.item_sample_child_code);
            childViewHolder.mItemChildCheck = (CheckBox) convertView.findViewById(R.id.item_sample_child_check);
            childViewHolder.mItemChildRight = (Button) convertView.findViewById(R.id.item_sample_child_right);
            childViewHolder.mItemChildRl = (LinearLayout) convertView.findViewById(R.id.item_sample_child_rl);
            childViewHolder.mItemChildStatus = (TextView) convertView.findViewById(R.id.item_sample_child_status);
            childViewHolder.mItemChildRlRight = (TextView) convertView.findViewById(R.id.item_sample_child_rl_right);
            convertView.setTag(childViewHolder);
        } else {
            reuseable = true;
            childViewHolder = (ChildViewHolder) convertView.getTag();

        }
        //设置子条目的数据
        if (mList != null) {
            SampleLookupModel.SamplesBean sample = mList.get(groupPosition).samples.get(childPosition);
            childViewHolder.mItemChildName.setText(sample.examineeName);
            childViewHolder.mItemChildCode.setText(sample.sampleCode);
            childViewHolder.mItemChildType.setText(sample.sampleType);
            // Setting isChecked on every bind stops a recycled row from showing another sample's
            // check state.
            childViewHolder.mItemChildCheck.setChecked(sample.isChecked);
            childViewHolder.mItemChildCheck.setVisibility(View.VISIBLE);
        }
        return new ContentViewWrapper(convertView, reuseable);
    }

    /**
     * 设置数据源
     */
    public void setData(List<SampleLookupModel> data){
        // Replaces the reference rather than copying, so later edits to the caller's list show
        // after the next notify.
        mList = data;
        notifyDataSetChanged();
    }

    /**
     * 返回当前数据源
     */
    public List<SampleLookupModel> getData(){
        // Returns the adapter's own list, not a copy, so changes made through it change what the
        // adapter shows.
        return mList;
    }

    /**
     * 追加数据源
     */
    public void addData(List<SampleLookupModel> data){
        // When no list is held yet, the given list is adopted as is, and later addData calls
        // append into that same list.
        if(mList==null){
            mList = data;
        }else{
            mList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 子条目 ViewHolder
     */
    class ChildViewHolder {
        TextView mItemChildName;//姓名
        TextView mItemChildType;//样本类型
        TextView mItemChildCode;//样本编码
        CheckBox mItemChildCheck;
        Button mItemChildRight;
        LinearLayout mItemChildRl;
        TextView mItemChildStatus;//打包状态
        TextView mItemChildRlRight;
    }

    //分组 ViewHolder
    class GroupViewHolder {
        //listView的头ui
        TextView mContentTitle;
        TextView mNum;
    }
}
