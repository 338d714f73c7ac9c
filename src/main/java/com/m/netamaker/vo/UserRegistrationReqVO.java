/*
 * Parameters of a registration request: a name and an email. Both are Strings null until set, and
 * nothing here checks that either is present or well formed.
 */
package com.m.netamaker.vo;

import java.io.Serializable;

/**
 * @Description User registration request parameters
 *
 */
public class UserRegistrationReqVO implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -172237242060633201L;

	private String name = null;
	private String email = null;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
}
