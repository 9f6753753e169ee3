/*
 * Top of the saved dictionary; everything sits under info, which stays null until it is set.
 */
package cn.com.jalvetix.model.dict;

/**
 * Whole dictionary response as saved in SP "dict_root".
 */
public class Root {

	private Info info;

	public Info getInfo() {
		return info;
	}

	public void setInfo(Info info) {
		this.info = info;
	}
}
