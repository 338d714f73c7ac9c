/*
 * User details from the profile reply, just the first name and email id. Both are Strings that
 * start null and are returned exactly as set, with no format checks.
 */
package com.m.netamaker.vo;

import java.io.Serializable;

/**
 * @Description User details of the user profile
 *
 */
public class UserProfileVO implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -3026239342489546536L;

	private String firstName = null;
	private String emailId = null;

	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getEmailId() {
		return emailId;
	}
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
}
