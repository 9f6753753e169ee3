/*
 * Dictionary entry with id, name and value behind accessors, plus a chosen flag kept with the
 * data, and two public fields, message and receiveUnit, that sit outside the accessors.
 */
package cn.com.jalvetix.model.dict;

import java.io.Serializable;

/**
 * One dictionary or list entry. Serializable because lists of it are passed in Intents.
 */
public class Item implements Serializable {

	private String id;
	private String name;
	private String value;
	/**
	 * Starts false in both constructors; since the field is private, only setChosen changes it.
	 */
	private boolean chosen;
	public String message;
	public String receiveUnit;

	/**
	 * Leaves every field null and chosen false.
	 */
	public Item() {
	}

	/**
	 * The third argument is not kept.
	 */
	public Item(String name, String value, String third) {
		this.name = name;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isChosen() {
		return chosen;
	}

	public void setChosen(boolean chosen) {
		this.chosen = chosen;
	}
}
