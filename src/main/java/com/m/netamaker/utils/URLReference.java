/*
 * Maps a request-type constant to its endpoint URL. It returns null for unknown types.
 */
package com.m.netamaker.utils;

public class URLReference {
	/**
	 * {0}, {1} and {2} are positional placeholders. URLs ending in key= expect the key to be
	 * appended. Only REGISTER_USER_REQ is compared ignoring case. Each other type is matched
	 * exactly: the two config types share one URL, and favourite, like and dislike share one URL,
	 * told apart by its action parameter. Rating and comments URLs carry no query string, and the
	 * news URL sits outside the webservices path.
	 */
	public static String getUrl(String reqType) {
		String url = null;
		if(AppConstants.REGISTER_USER_REQ.equalsIgnoreCase(reqType)){
			url = "https://www.app-backend.example/webservices/".concat("register.php?name={0}&email={1}");
		}else if(AppConstants.APP_CONFIQ_WRAPPER_OBJ.equals(reqType) || AppConstants.APP_CONFIQ_REQ.equals(reqType)){
			url = "https://www.app-backend.example/webservices/".concat("configurations.php?key=");
		}else if(AppConstants.DO_SEARCH_REQ.equals(reqType)){
			url = "https://www.app-backend.example/webservices/".concat("dosearch.php?key={0}&state={1}");
		}else if(AppConstants.PRODUCT_DETAILS_REQ.equals(reqType)){
			url = "https://www.app-backend.example/webservices/".concat("profile.php?key={0}&politicianId={1}");
		}else if(AppConstants.FAV_REQ.equals(reqType) || AppConstants.LIKE_REQ.equals(reqType)
				|| AppConstants.DISLIKE_REQ.equals(reqType)){
			url = "https://www.app-backend.example/webservices/".concat("addfav_likes.php?key={0}&politicianId={1}&action={2}");
		}else if(AppConstants.ADD_RATING_REQ.equals(reqType)){
			url = "https://www.app-backend.example/webservices/".concat("addRating.php");
		}else if(AppConstants.ADD_COMMENTS_REQ.equals(reqType)){
			url = "https://www.app-backend.example/webservices/".concat("addComments.php");
		}else if(AppConstants.TOP_TEN_REQ.equals(reqType)){
			url = "https://www.app-backend.example/webservices/".concat("topten.php?key=");
		}else if(AppConstants.CONSTITUENCY_REQ.equals(reqType)){
			url = "https://www.app-backend.example/webservices/".concat("getConstituency.php?key={0}&state={1}");
		}else if(AppConstants.DO_COMPARE_PAGE_LOAD_REQ.equals(reqType)){
			url = "https://www.app-backend.example/webservices/".concat("docompare.php?key={0}&state={1}");
		}else if(AppConstants.DO_COMPARE_REQ.equals(reqType)){
			url = "https://www.app-backend.example/webservices/".concat("compare_result.php?key={0}&politicianId={1}");
		}else if(AppConstants.USER_PROFILE_REQ.equals(reqType)){
			url = "https://www.app-backend.example/webservices/".concat("user_profile.php?key=");
		}else if(AppConstants.NEWS_URL.equals(reqType)){
			url = "https://www.app-backend.example/mobilezing.php";
		}
		return url;
	}
}
