/*
 * Carries an add-rating request: the politician ID plus the assessment data already packed into
 * one JSON string, so this class does no JSON work itself.
 */
package com.m.netamaker.vo;

import java.io.Serializable;

/**
 * @Description Value object for add rating request parameters
 *
 */
public class AddRatingReqVO implements Serializable{

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -8484702409977280040L;
	
	private String polititianID = null;
	/**
	 * Null until set; callers must build the JSON text before storing it here.
	 */
	private String assesmentJsonStr = null;
	
	public String getPolititianID() {
		return polititianID;
	}
	public void setPolititianID(String polititianID) {
		this.polititianID = polititianID;
	}
	public String getAssesmentJsonStr() {
		return assesmentJsonStr;
	}
	public void setAssesmentJsonStr(String assesmentJsonStr) {
		this.assesmentJsonStr = assesmentJsonStr;
	}
	
}
