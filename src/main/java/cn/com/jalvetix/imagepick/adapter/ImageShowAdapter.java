/*
 * Uses the same cell layout as the publish grid but adds no add cell: one cell per picture, each
 * decoded to about 160 pixels wide, with recycled cells reused.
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
 * The pictures of a form, shown only.
 */
public class ImageShowAdapter extends MyBaseAdapter<ImageItem> {

    public ImageShowAdapter(Context context, List<ImageItem> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_publish_image, parent, false);
        }
        // Every call replaces the image, so a recycled cell never shows the previous picture; a
        // missing file gives the placeholder.
        ImagePickUtils.showImage((ImageView) convertView.findViewById(R.id.item_grid_image), mData.get(position).sourcePath, 160);
        return convertView;
    }
}
