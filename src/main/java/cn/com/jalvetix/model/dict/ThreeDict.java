/*
 * Wraps only a list of CascadeDict, and each CascadeDict carries its own type, name and value.
 */
package cn.com.jalvetix.model.dict;

import java.util.List;

/**
 * Three-level dictionary: its entries are CascadeDicts.
 */
public class ThreeDict {

	private List<CascadeDict> items;

	public List<CascadeDict> getItems() {
		return items;
	}

	public void setItems(List<CascadeDict> items) {
		this.items = items;
	}
}
