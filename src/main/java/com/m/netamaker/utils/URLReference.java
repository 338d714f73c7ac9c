package com.m.netamaker.utils;

public class URLReference {
	public static String getUrl(String reqType) {
		String url = null;
		if("REGISTER_USER_REQ".equalsIgnoreCase(reqType)){
			url = "https://www.app-backend.example/webservices/".concat("register.php?name={0}&email={1}");
		}else if("APP_CONFIQ_WRAPPER_OBJ".equals(reqType) || "APP_CONFIQ_REQ".equals(reqType)){
			url = "https://www.app-backend.example/webservices/".concat("configurations.php?key=");
		}else if("DO_SEARCH_REQ".equals(reqType)){
			url = "https://www.app-backend.example/webservices/".concat("dosearch.php?key={0}&state={1}");
		}else if("PRODUCT_DETAILS_REQ".equals(reqType)){
			url = "https://www.app-backend.example/webservices/".concat("profile.php?key={0}&politicianId={1}");
		}else if("favourite".equals(reqType) || "likes".equals(reqType)
				|| "dislikes".equals(reqType)){
			url = "https://www.app-backend.example/webservices/".concat("addfav_likes.php?key={0}&politicianId={1}&action={2}");
		}else if("ADD_RATING_REQ".equals(reqType)){
			url = "https://www.app-backend.example/webservices/".concat("addRating.php");
		}else if("ADD_COMMENTS_REQ".equals(reqType)){
			url = "https://www.app-backend.example/webservices/".concat("addComments.php");
		}else if("TOP_TEN_REQ".equals(reqType)){
			url = "https://www.app-backend.example/webservices/".concat("topten.php?key=");
		}else if("CONSTITUENCY_REQ".equals(reqType)){
			url = "https://www.app-backend.example/webservices/".concat("getConstituency.php?key={0}&state={1}");
		}else if("DO_COMPARE_PAGE_LOAD_REQ".equals(reqType)){
			url = "https://www.app-backend.example/webservices/".concat("docompare.php?key={0}&state={1}");
		}else if("DO_COMPARE_REQ".equals(reqType)){
			url = "https://www.app-backend.example/webservices/".concat("compare_result.php?key={0}&politicianId={1}");
		}else if("USER_PROFILE_REQ".equals(reqType)){
			url = "https://www.app-backend.example/webservices/".concat("user_profile.php?key=");
		}else if("NEWS_URL".equals(reqType)){
			url = "https://www.app-backend.example/mobilezing.php";
		}
		return url;
	}
}
