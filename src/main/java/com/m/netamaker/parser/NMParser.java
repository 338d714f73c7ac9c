/*
 * Reads the envelope fields common to every JSON reply (status, message, key and newCnt), which
 * the subclasses check before parsing their own parts. The two parse overloads do the same work,
 * and the second ignores its extra argument here.
 */
package com.m.netamaker.parser;

import com.m.netamaker.utils.NMErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;

public class NMParser {
	
	private String status = null;
	
	private String message = null;
	
	private String userKey = null;
	
	private String newCnt = null;

	public void parse(String respString) throws JSONException {
		// A string that is not a JSON object throws here, before any field is updated.
		JSONObject rootObject = new JSONObject(respString);
		// A reply without a status counts as success, because the success constant is the
		// fallback.
		status = rootObject.optString("status", NMErrorMessages.NM_SUCCESS_STATUS);
		// The message falls back from msg to message to the literal "Error".
		message = rootObject.optString("msg", rootObject.optString("message", "Error"));
		userKey = rootObject.optString("key", null);
		newCnt = rootObject.optString("newCnt", null);
	}
	
	public void parse(String respString, Object object) throws JSONException {
		JSONObject rootObject = new JSONObject(respString);
		status = rootObject.optString("status", NMErrorMessages.NM_SUCCESS_STATUS);
		message = rootObject.optString("msg", rootObject.optString("message", "Error"));
		userKey = rootObject.optString("key", null);
		newCnt = rootObject.optString("newCnt", null);
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUserKey() {
		return userKey;
	}
	
	public String getNewCnt() {
		return newCnt;
	}

	public void setNewCnt(String newCnt) {
		this.newCnt = newCnt;
	}
	
}
