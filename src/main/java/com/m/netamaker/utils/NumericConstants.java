/*
 * Distinct int codes, 0 to 6, for connection results, a generic error, a wait indicator, two popup
 * requests and an exit alert.
 */
package com.m.netamaker.utils;

public interface NumericConstants {
	public static final int CONNECTION_OK = 0;
	public static final int CONNECTION_FAULT = 1;
	public static final int NM_GENERIC_ERROR = 2;
	public static final int PLZ_WAIT_PROGRESS_BAR = 3;
	public static final int NM_FILTER_POPUP_REQUEST = 4;
	public static final int ALERT_EXIT_APP = 5;
	public static final int NM_ADD_COMMENTS_POPUP_REQ = 6;
}
