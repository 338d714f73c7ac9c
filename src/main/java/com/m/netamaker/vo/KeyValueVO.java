package com.m.netamaker.vo;

import java.io.Serializable;

/**
 * @Description Key and value pair, used for the states of the configuration reply
 *
 */
public class KeyValueVO implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 2671521945691753783L;

	/**
	 * Key and value are both text and read back as null until their setters run.
	 */
	private String key = null;
	private String value = null;

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
