/*
 * Adapts a list of Item objects to a text wheel, showing each item's name at its position and
 * counting a null list as empty.
 */
package cn.com.jalvetix.view.pickview;

import android.content.Context;

import cn.com.jalvetix.model.dict.Item;

import java.util.List;

/**
 * Wheel adapter over dictionary items, showing each item's name.
 */
public class ArrayTNMWheelAdapter<T extends Item> extends AbstractWheelTextAdapter {

    private List<T> items;

    public ArrayTNMWheelAdapter(Context context, List<T> items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // An index below zero or past the end gives null text instead of an
        // IndexOutOfBoundsException.
        if (index >= 0 && index < items.size()) {
            return items.get(index).getName();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }
}
