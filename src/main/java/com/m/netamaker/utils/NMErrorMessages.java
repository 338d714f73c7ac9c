/*
 * Status strings and two ready-made JSON error bodies whose status field is 0, the same value that
 * NM_ERROR_STATUS holds as text.
 */
package com.m.netamaker.utils;

public interface NMErrorMessages {
	public static final String NM_ERROR_STATUS = "0";
	public static final String NM_SUCCESS_STATUS = "1";
	public static final String SERVER_CON_ERROR = "{"+"\"status\":0,\"msg\":\"Unfortunately, we are unable to process your request. We regret the inconvenience. Please try again later.\""+"}";
	public static final String NO_INTERNET_CON = "{"+"\"status\":0,\"msg\":\"Please check your Internet Connection.\""+"}";
}
