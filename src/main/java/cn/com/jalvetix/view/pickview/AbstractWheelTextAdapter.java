/*
 * WheelView uses getItemsCount to bound the indexes it draws and getItemText for each of them; a
 * null text leaves that row blank.
 */
package cn.com.jalvetix.view.pickview;

import android.content.Context;

/**
 * Gives a WheelView the text of each of its items.
 */
public abstract class AbstractWheelTextAdapter {

    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract CharSequence getItemText(int index);

    public abstract int getItemsCount();
}
