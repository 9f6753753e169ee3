/*
 * Fills one grid cell per album picture, reusing recycled cells: each shows a thumbnail decoded to
 * about 160 pixels wide and a selection mark driven by the item's isSelected flag.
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
 * One album's pictures in a grid, the selected ones marked.
 */
public class ImageGridAdapter extends MyBaseAdapter<ImageItem> {

    public ImageGridAdapter(Context context, List<ImageItem> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_image_grid, parent, false);
        }
        ImageItem item = mData.get(position);
        ImagePickUtils.showImage((ImageView) convertView.findViewById(R.id.item_grid_image), item.sourcePath, 160);
        // Set both ways because a recycled cell may still show the mark of the picture it held
        // before.
        convertView.findViewById(R.id.item_grid_selected).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
