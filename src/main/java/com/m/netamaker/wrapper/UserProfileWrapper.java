/*
 * Pairs a user profile with that user's favourite items, which are appended one by one into a list
 * created on the first add.
 */
package com.m.netamaker.wrapper;

import com.m.netamaker.vo.UserFavItemVO;
import com.m.netamaker.vo.UserProfileVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserProfileWrapper implements Serializable{

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -8899022052994726905L;

	private UserProfileVO userProfileVO = null;
	private List<UserFavItemVO> userFavItemList = null;
	
	public UserProfileVO getUserProfileVO() {
		return userProfileVO;
	}
	public void setUserProfileVO(UserProfileVO userProfileVO) {
		this.userProfileVO = userProfileVO;
	}
	public List<UserFavItemVO> getUserFavItemList() {
		return userFavItemList;
	}
	public void setUserFavItemVOs(UserFavItemVO userFavVO) {
		
		if(userFavItemList == null) {
			userFavItemList = new ArrayList<UserFavItemVO>();
		}
		// Null items are skipped, yet the list is still created, so after any call the getter
		// returns a list, possibly empty.
		if(userFavVO != null) {
			userFavItemList.add(userFavVO);
		}
		
	}
	
}
