/*
 * Middle level of the dictionary tree: a value and a name plus the Item children, read and written
 * through plain accessors; items stays null until it is set.
 */
package cn.com.jalvetix.model.dict;

import java.util.List;

/**
 * First-level entry of a CascadeDict with its second-level entries.
 */
public class Items {

	private String value;
	private String name;
	private List<Item> items;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}
}
