/*
 * Carries the parameters of one search request: key, state, type, party and constituency id, all
 * Strings left null until set. It also returns fixed query-string fragments for the three optional
 * filters, each with a {#} slot for the caller to number. The fragments do not depend on the
 * stored values.
 */
package com.m.netamaker.vo;

import java.io.Serializable;

/**
 * @Description Do search request parameters
 *
 */
public class DoSearchReqVO implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -533446135244924212L;

	private String key = null;
	private String state = null;
	private String type = null;
	private String party = null;
	private String constId = null;

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getParty() {
		return party;
	}
	public void setParty(String party) {
		this.party = party;
	}
	public String getConstId() {
		return constId;
	}
	public void setConstId(String constId) {
		this.constId = constId;
	}

	/**
	 * URL fragments for the optional filters; NMAsynchTask turns the "#" into the next
	 * placeholder index.
	 */
	public String getConstStr() {
		// Returns the same text on every call; the stored constId is not inserted here.
		return "&constituency={#}";
	}
	public String getTypeStr() {
		return "&type={#}";
	}
	public String getPartyStr() {
		return "&party={#}";
	}
}
