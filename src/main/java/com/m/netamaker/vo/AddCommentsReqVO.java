/*
 * Holds the two string fields of an add-comment request, a politician ID and the comment text,
 * both null until set, and is Serializable so it can be passed whole.
 */
package com.m.netamaker.vo;

import java.io.Serializable;

/**
 * @Description Value object for Add comment screen
 *
 */
public class AddCommentsReqVO implements Serializable{

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 7122776728157129234L;
	private String polititianID = null;
	private String comment = null;
	
	public String getPolititianID() {
		return polititianID;
	}
	public void setPolititianID(String polititianID) {
		this.polititianID = polititianID;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
}
