/*
 * Request parameters for fetching one politician's details: a key and a product id. Both are
 * Strings that stay null until set, and neither is validated here.
 */
package com.m.netamaker.vo;

import java.io.Serializable;

/**
 * @Description Product details request parameters
 *
 */
public class ProductDetsilsReqVO implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 3102228744887297882L;

	private String key = null;
	private String productID = null;

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getProductID() {
		return productID;
	}
	public void setProductID(String productID) {
		this.productID = productID;
	}
}
