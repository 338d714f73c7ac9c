/*
 * Serializable holder for one comment on a politician. Every field is a String that stays null
 * until its setter runs, and values are kept exactly as given. Callers can read back the comment
 * text, the posting time and the poster's first name.
 */
package com.m.netamaker.vo;

import java.io.Serializable;

/**
 * @Description One comment on a politician
 *
 */
public class CommentsVO implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -3521289658049934810L;

	private String commentDesc = null;
	private String commentId = null;
	private String commentTitle = null;
	/**
	 * A String, so whatever date format the caller sets is kept and shown as is, with no parsing
	 * here.
	 */
	private String postedOn = null;
	private String userID = null;
	private String firstName = null;

	public String getCommentDesc() {
		return commentDesc;
	}
	public void setCommentDesc(String commentDesc) {
		this.commentDesc = commentDesc;
	}
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
	public void setCommentTitle(String commentTitle) {
		this.commentTitle = commentTitle;
	}
	public String getPostedOn() {
		return postedOn;
	}
	public void setPostedOn(String postedOn) {
		this.postedOn = postedOn;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
}
