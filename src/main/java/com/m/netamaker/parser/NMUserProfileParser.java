/*
 * Turns a user profile JSON response into a UserProfileWrapper with the user's name and email and
 * a favourite item VO for each entry of the favourites array. A wrapper is created only when
 * getStatus equals the success status exactly; unlike the product profile parser, this comparison
 * is case-sensitive.
 */
package com.m.netamaker.parser;

import com.m.netamaker.utils.NMErrorMessages;
import com.m.netamaker.utils.Utils;
import com.m.netamaker.vo.UserFavItemVO;
import com.m.netamaker.vo.UserProfileVO;
import com.m.netamaker.wrapper.UserProfileWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NMUserProfileParser extends NMParser {

	private UserProfileWrapper userProfWrapper = null;
	
	@Override
	public void parse(String respString) throws JSONException {
		super.parse(respString);
		if(!Utils.isBlank(getStatus()) && NMErrorMessages.NM_SUCCESS_STATUS.equals(getStatus())) {
			userProfWrapper	=	new UserProfileWrapper();
			JSONObject rootObject = new JSONObject(respString);
			
			// A missing section is skipped, and the wrapper keeps no profile VO.
			if(rootObject.has("profile")) {
				parseUserProfile(rootObject.getJSONObject("profile"));
			}
			
			if(rootObject.has("favourites")) {
				parseUserFavs(rootObject.getJSONArray("favourites"));
			}
		}
	}

	/**
	 * Method is used for parsing the user profile details
	 * @param profile
	 */
	private void parseUserProfile(JSONObject profile) {
		if(profile != null) {
			UserProfileVO		profVO	=	new UserProfileVO();
			profVO.setFirstName(profile.optString("firstName", null));
			profVO.setEmailId(profile.optString("emailId", null));
			
			userProfWrapper.setUserProfileVO(profVO);
		}
	}

	/**
	 * Method is used for parsing the user favourites data
	 * @param favArray
	 * @throws JSONException 
	 */
	private void parseUserFavs(JSONArray favArray) throws JSONException {
			// An empty or absent favourites array leaves the wrapper without favourite items.
			if(favArray != null && favArray.length() > 0) {
				for(int i=0; i<favArray.length(); i++) {
					JSONObject favItem	=	favArray.getJSONObject(i);
					UserFavItemVO	favVO	=	new UserFavItemVO();
					favVO.setProductName(favItem.optString("product_name", null));
					favVO.setSetOn(favItem.optString("set_on", null));
				
					// Items are passed to the wrapper one at a time, in array order.
					userProfWrapper.setUserFavItemVOs(favVO);
				}
			}
	}

	public UserProfileWrapper getUserProfWrapper() {
		return userProfWrapper;
	}
	
}
