/*
 * Bundles error messages with flags and a header text describing which alert to show, as a
 * Serializable holder with no logic.
 */
package com.m.netamaker.wrapper;

import java.io.Serializable;
import java.util.List;

public class GenericObjectWrapper implements Serializable {

	private static final long serialVersionUID = 2235266336938677642L;
	/**
	 * The setter stores the caller's list by reference, so later changes to that list show through
	 * here.
	 */
	private List<String> errorDetailsList = null;
	/**
	 * Both alert flags default to false and are set independently; nothing here stops both being
	 * true.
	 */
	private boolean isConfirmContinueAlert = false;
	private boolean isGenericAlert = false;
	private String alertHeaderText = null;
	
	public List<String> getErrorDetailsList() {
		return errorDetailsList;
	}
	public void setErrorDetailsList(List<String> errorDetailsList) {
		this.errorDetailsList = errorDetailsList;
	}
	public boolean isConfirmContinueAlert() {
		return isConfirmContinueAlert;
	}
	public void setConfirmContinueAlert(boolean isConfirmContinueAlert) {
		this.isConfirmContinueAlert = isConfirmContinueAlert;
	}
	public boolean isGenericAlert() {
		return isGenericAlert;
	}
	public void setGenericAlert(boolean isGenericAlert) {
		this.isGenericAlert = isGenericAlert;
	}
	public String getAlertHeaderText() {
		return alertHeaderText;
	}
	public void setAlertHeaderText(String alertHeaderText) {
		this.alertHeaderText = alertHeaderText;
	}
	
	
}
