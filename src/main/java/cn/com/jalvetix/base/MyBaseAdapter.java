/*
 * Subclasses only supply getView. Counting, item lookup and row ids come from the held list, and
 * setData or addData replace or extend that list and refresh the attached list view.
 */
package cn.com.jalvetix.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the app's list adapters: holds the rows (which may be null: no rows) and the inflater.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData;
    protected LayoutInflater mInflater;

    public MyBaseAdapter(Context context, List<T> data) {
        this.mContext = context;
        this.mData = data;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        // Assumes rows exist: the list view only asks for positions below getCount, and with a
        // null list that is zero.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setData(List<T> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data == null) {
            return;
        }
        if (mData == null) {
            // The caller's list itself becomes the adapter's list, so later additions also change
            // the caller's list.
            mData = data;
        } else {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }
}
