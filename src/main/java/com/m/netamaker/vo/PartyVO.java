/*
 * Serializable holder of one party: its id, its title and an image value. All three are Strings
 * that stay null until their setters run, and none is checked.
 */
package com.m.netamaker.vo;

import java.io.Serializable;

/**
 * @Description Party of the configuration reply
 *
 */
public class PartyVO implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -3720958657989204912L;

	private String id = null;
	private String title = null;
	private String cateImage = null;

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
	public void setCateImage(String cateImage) {
		this.cateImage = cateImage;
	}
}
