/*
 * Process-wide static values. userKey reads USER_ID from the preference file once and then always
 * returns the static KEY, so later changes to the stored id go unseen while KEY is set.
 */
package com.m.netamaker.utils;

import android.content.Context;

import com.m.netamaker.wrapper.ConfiqRespWrapper;

public class NMVolatileMemory {
	public static String KEY = null;
	public static ConfiqRespWrapper confiqWraper = null;
	
	public static String userKey(Context context){
		if(KEY != null){
			return KEY;
		}else{
			AppPreference pref = new AppPreference(context, AppConstants.PREF_FILE_NAME);
			KEY = pref.fetchDataFromPref(AppConstants.USER_ID, "272");
			return KEY;
		}
	}
}
