/*
 * Data holder for a dictionary payload: a version number plus lists of single and cascade
 * dictionaries, with getters, setters and a toString that prints all three fields.
 */
package cn.com.jalvetix.model.dict;

import java.util.List;

public class Info {

	private int version;
	private List<SingleDict> singleDict;
	private List<CascadeDict> cascadeDict;
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public List<SingleDict> getSingleDict() {
		return singleDict;
	}
	public void setSingleDict(List<SingleDict> singleDict) {
		this.singleDict = singleDict;
	}
	public List<CascadeDict> getCascadeDict() {
		return cascadeDict;
	}
	public void setCascadeDict(List<CascadeDict> cascadeDict) {
		this.cascadeDict = cascadeDict;
	}

	@Override
	public String toString() {
		return "Info [version=" + version + ", singleDict=" + singleDict + ", cascadeDict=" + cascadeDict + "]";
	}

	
	
}
