/*
 * Bean with getters and setters for JSON binding; items holds the first-level Items, each with its
 * own Item list, so a value is reached by walking type, then Items, then Item.
 */
package cn.com.jalvetix.model.dict;

import java.util.List;

/**
 * Two-level dictionary: a type (with its own name and value) whose entries have sub-entries.
 */
public class CascadeDict {

	private String type;
	private String value;
	private String name;
	private List<Items> items;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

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

	public List<Items> getItems() {
		return items;
	}

	public void setItems(List<Items> items) {
		this.items = items;
	}
}
