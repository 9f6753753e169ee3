/*
 * Plain text rows for a list dialog: each row shows the string at its position, and a recycled row
 * view is reused when one is given.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;

import java.util.List;

/**
 * Rows of text in MyDialogUtils' list dialog.
 */
public class DialogSelectAdapter extends MyBaseAdapter<String> {

    public DialogSelectAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_pop_window, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.pop_itemview)).setText(mData.get(position));
        return convertView;
    }
}
