/*
 * Wraps a private SharedPreferences file whose name joins APPLICATION_PREFERENCE_TAG, an
 * underscore and the given file name, and stores and reads string values in it.
 */
package com.m.netamaker.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreference {
	private SharedPreferences prefs=null;
	
	public AppPreference(Context cntxt,String fileName){
		prefs=cntxt.getSharedPreferences(AppConstants.APPLICATION_PREFERENCE_TAG.concat("_").concat(fileName), Context.MODE_PRIVATE);
	}

	public void cacheDataToPref(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key,value);
		// commit() writes synchronously and blocks the calling thread until the write finishes.
		editor.commit();
	}

	public String fetchDataFromPref(String key){
		return prefs.getString(key, null);
	}

	/**
	 * The second argument is the default returned when the key is absent; the one-argument version
	 * uses null.
	 */
	public String fetchDataFromPref(String key,String value){
		return prefs.getString(key, value);
	}
	
	
}
