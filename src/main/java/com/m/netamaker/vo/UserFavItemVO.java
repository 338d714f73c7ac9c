/*
 * One favourite from the user profile: the product name and when it was set. Both are Strings that
 * stay null until set, and setOn keeps its text unparsed.
 */
package com.m.netamaker.vo;

import java.io.Serializable;

/**
 * @Description One favourite of the user profile
 *
 */
public class UserFavItemVO implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -651203574895259915L;

	private String productName = null;
	private String setOn = null;

	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getSetOn() {
		return setOn;
	}
	public void setSetOn(String setOn) {
		this.setOn = setOn;
	}
}
