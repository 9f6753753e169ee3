/*
 * Lays out a form's pictures plus a trailing add cell. Its positions match
 * ImagePickUtils.promptSelectImgDialog, where a position equal to the list size means add.
 */
package cn.com.jalvetix.imagepick.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.imagepick.model.ImageItem;
import cn.com.jalvetix.imagepick.util.ImagePickUtils;

import java.util.List;

/**
 * The pictures of a form, followed by an "add" cell while fewer than max are there.
 */
public class ImagePublishAdapter extends MyBaseAdapter<ImageItem> {

    private final int max;

    public ImagePublishAdapter(Context context, List<ImageItem> data, int max) {
        super(context, data);
        this.max = max;
    }

    @Override
    public int getCount() {
        int size = super.getCount();
        // With max 9, three pictures give four cells, the last being the add cell; nine pictures
        // give nine cells and no add cell.
        return size < max ? size + 1 : size;
    }

    @Override
    public ImageItem getItem(int position) {
        // The add cell has no item, so null marks it.
        return position < super.getCount() ? mData.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_publish_image, parent, false);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.item_grid_image);
        if (position < super.getCount()) {
            ImagePickUtils.showImage(iv, mData.get(position).sourcePath, 160);
        } else {
            // Both branches set the image, so a recycled picture cell never keeps its old bitmap
            // here.
            iv.setImageResource(R.drawable.icon_add_pic);
        }
        return convertView;
    }
}
