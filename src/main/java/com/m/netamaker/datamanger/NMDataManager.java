/*
 * Stores and reads back the configuration response string through a cache helper keyed by the
 * request key, building a fresh helper from the context on each public call.
 */
package com.m.netamaker.datamanger;

import android.content.Context;

import com.m.netamaker.utils.AppConstants;
import com.m.netamaker.utils.NMObjectCacheHelper;

public class NMDataManager {
	
	private NMObjectCacheHelper cacheHelper = null;
	private String requestKey = null;
	private Object reqParams = null;

	public NMDataManager(String reqKey, Object reqParams) {
		super();
		this.requestKey = reqKey;
		this.reqParams  = reqParams;
	}
	
	public void cacheData(Context context){
		cacheHelper = new NMObjectCacheHelper(context, requestKey);
		// Only the configuration key is handled, and for it reqParams must be a String or the cast
		// throws.
		if(AppConstants.APP_CONFIQ_WRAPPER_OBJ.equals(requestKey)){
			cacheConfiqResp((String)reqParams);
		}
	}
	
	private void cacheConfiqResp(String confiqResp){
		cacheHelper.cacheWrapper(confiqResp);
	}
	
	public Object fetchData(Context context){
		cacheHelper = new NMObjectCacheHelper(context, requestKey);
		if(AppConstants.APP_CONFIQ_WRAPPER_OBJ.equals(requestKey)){
			return fetchConfiqResp();
		}
		// Other keys read nothing and return null.
		return null;
	}
	
	private Object fetchConfiqResp(){
		String confiqResp = (String) cacheHelper.fetchCachedWrapperObject();
		if(confiqResp == null)
			return null;
		return confiqResp;
	}

}
