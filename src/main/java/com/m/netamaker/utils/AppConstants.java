/*
 * Holds shared string constants: base addresses for server calls, request names passed to the
 * async task, Intent extra keys exchanged between screens, preference naming, and the broadcast
 * action and permission. As interface fields, each is implicitly public static final.
 */
package com.m.netamaker.utils;

public interface AppConstants {

	String WEBSERVICE_BASE_PATH = "http://www.civicportal.example/webservices/";
	String SERVER_BASE_PATH = "http://www.civicportal.example/";

	/**
	 * Request keys name the call for NMAsynchTask and come back in ASYNC_TASK_CALLBACK_NAME; the
	 * like, dislike and favourite keys hold lowercase words instead of repeating their constant
	 * names.
	 */
	String NEWS_URL="NEWS_URL";
	String TOP_TEN_REQ = "TOP_TEN_REQ";
	String APP_CONFIQ_REQ="APP_CONFIQ_REQ";
	String USER_PROFILE_REQ="USER_PROFILE_REQ";
	String CONSTITUENCY_REQ="CONSTITUENCY_REQ";
	String DO_SEARCH_REQ="DO_SEARCH_REQ";
	String DO_COMPARE_REQ="DO_COMPARE_REQ";
	String PRODUCT_DETAILS_REQ="PRODUCT_DETAILS_REQ";
	String ADD_COMMENTS_REQ="ADD_COMMENTS_REQ";
	String ADD_RATING_REQ="ADD_RATING_REQ";
	String LIKE_REQ="likes";
	String DISLIKE_REQ="dislikes";
	String FAV_REQ="favourite";
	String DO_COMPARE_PAGE_LOAD_REQ="DO_COMPARE_PAGE_LOAD_REQ";
	String REGISTER_USER_REQ="REGISTER_USER_REQ";
	
	String FILTERED_TYPE="FILTERED_TYPE";
	String FILTERED_STATE_ID="FILTERED_STATE_ID";
	String FILTERED_PARTY_ID="FILTERED_PARTY_ID";
	String FILTERED_CONST_ID="FILTERED_CONST_ID";
	String STATE_ID="STATE_ID";
	String USER_ID="USER_ID";	
	/**
	 * When this marker appears inside a broadcast result, FilterPopup reads the real response from
	 * NMDataWrapperObj's response map by call name.
	 */
	String ASYCH_SUCCESS="ASYCH_SUCCESS";
	String EXIT_APP="EXIT_APP";
	String ERROR_DETAILS_OBJECT="ERROR_DETAILS_OBJECT";
	String COMMENT_STR = "COMMENT_STR";
	String PREF_FILE_NAME = "NetaMaker";
	String APPLICATION_PREFERENCE_TAG = "com.m.netamaker";
	String FINISH_BRD_CST_SIGN="com.m.netamaker.activity.FINISH_OPEN_ACTIVITIES";
	/**
	 * The app's own signature permission (see the manifest): receivers registered with it take
	 * broadcasts from this app only.
	 */
	String RECEIVER_PERMISSION = "com.m.netamaker.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
	String APPLICATION_TAG_NAME = "NetaMaker";
	String COMPARISION_MAP = "COMPARISION_MAP";
	
	String PRODUCT_DETAILS_WRAPPER_OBJ = "PRODUCT_DETAILS_WRAPPER_OBJ";
	String APP_CONFIQ_WRAPPER_OBJ = "APP_CONFIQ_WRAPPER_OBJ";
	String ASYNC_TASK_CALLBACK_NAME = "ASYNC_TASK_CALLBACK_NAME";
	/**
	 * Serves both as the broadcast action FilterPopup listens for and as the extra key holding the
	 * response text.
	 */
	String ASYNC_TASK_RESULT = "ASYNC_TASK_RESULT";
}
