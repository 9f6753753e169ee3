/*
 * Flat dictionary: one type name and its Item list, with no nesting; both fields stay null until
 * their setters run.
 */
package cn.com.jalvetix.model.dict;

import java.util.List;

/**
 * One-level dictionary: a type with its entries.
 */
public class SingleDict {

	private String type;
	private List<Item> items;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}
}
