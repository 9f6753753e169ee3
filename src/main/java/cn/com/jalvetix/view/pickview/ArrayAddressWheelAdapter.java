/*
 * Feeds a wheel picker from a list of address region models, showing each model's name as item
 * text and counting zero items when the list is null.
 */
package cn.com.jalvetix.view.pickview;

import android.content.Context;

import cn.com.jalvetix.model.region.AddressRegionModel;

import java.util.List;

public class ArrayAddressWheelAdapter<T>  extends AbstractWheelTextAdapter {

	/** The item list */
	private List<AddressRegionModel> items;

	public ArrayAddressWheelAdapter(Context context, List<AddressRegionModel> items) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		// An index outside the list gives null text instead of throwing.
		if (index >= 0 && index < items.size()) {
			AddressRegionModel item = items.get(index);
			return item.getName();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.size();
	}
}
