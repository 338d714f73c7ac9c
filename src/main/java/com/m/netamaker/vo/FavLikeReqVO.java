/*
 * Carries a favourite/like request as two strings, the politician ID and a type value, both null
 * until set; nothing here checks the type's value.
 */
package com.m.netamaker.vo;

import java.io.Serializable;

/**
 * @Description User Favourite/like request
 *
 */
public class FavLikeReqVO implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 3185533812208669449L;
	
	private String polititianID = null;
	private String type = null;
	
	public String getPolititianID() {
		return polititianID;
	}
	public void setPolititianID(String polititianID) {
		this.polititianID = polititianID;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
}
