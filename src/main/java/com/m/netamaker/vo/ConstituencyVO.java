/*
 * Serializable pair of a constituency's id and title, both Strings that stay null until set and
 * are stored without any checks.
 */
package com.m.netamaker.vo;

import java.io.Serializable;

/**
 * @Description Constituency of a state
 *
 */
public class ConstituencyVO implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -2875293200062377941L;

	private String id = null;
	private String title = null;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
