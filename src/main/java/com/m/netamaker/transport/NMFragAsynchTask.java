/*
 * Sends a favourite, like, dislike, rating or comment request on a background thread, then hands
 * the raw reply to a callback. The task takes its request key, a VO for the request and the
 * callback, and is started with a Context as its first argument. doInBackground stores that
 * Context before the network check and the request methods use it. The method is chosen by request
 * key, and the user key from NMVolatileMemory goes into every request. onPostExecute passes the
 * reply string, NO_INTERNET_CON or null to the callback, together with the request key.
 */
package com.m.netamaker.transport;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.m.netamaker.fragment.OnTaskCompleteCallBack;
import com.m.netamaker.utils.AppConstants;
import com.m.netamaker.utils.NMErrorMessages;
import com.m.netamaker.utils.NMHttpHelper;
import com.m.netamaker.utils.NMVolatileMemory;
import com.m.netamaker.utils.NumericConstants;
import com.m.netamaker.utils.URLReference;
import com.m.netamaker.utils.Utils;
import com.m.netamaker.vo.AddCommentsReqVO;
import com.m.netamaker.vo.AddRatingReqVO;
import com.m.netamaker.vo.FavLikeReqVO;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * This class which extends AsynchTask executes the 
 * 		background network transaction. 
 */
public class NMFragAsynchTask extends AsyncTask<Context, String, Object> {

	/**
	 * May be null, and then the result is dropped.
	 */
	private OnTaskCompleteCallBack	callBack		=	null;
	private String					requestKey		= 	null;
	private Context					context			=	null;
	private Object 					reqParams		=	null;
	
	public NMFragAsynchTask(String requestKey, Object reqParams,
			OnTaskCompleteCallBack callBack) {
		this.callBack 	= 	callBack;
		this.requestKey = 	requestKey;
		this.reqParams	=	reqParams;
	}

	@Override
	protected Object doInBackground(Context... params) {
		// The first argument must be a Context; starting the task with no arguments makes this
		// index throw.
		context	=	params[0];
		return backgroundProcess();
	}

	private Object backgroundProcess() {
		Object returnObject =	null;
		if(isOnline() == NumericConstants.CONNECTION_OK) {
			// These three requests share one method and differ only in the URL that URLReference
			// gives for the key.
			if(AppConstants.FAV_REQ.equals(requestKey) || AppConstants.LIKE_REQ.equals(requestKey) ||
					AppConstants.DISLIKE_REQ.equals(requestKey)) {	
				returnObject	=	favLikeRequest();
			} else if(AppConstants.ADD_RATING_REQ.equals(requestKey)) {
				returnObject	= 	addRatingRequest();
			} else if(AppConstants.ADD_COMMENTS_REQ.equals(requestKey)) {
				returnObject	=	addCommentsRequest();
			}
		} else {
			//No Internet connection
			returnObject	=	NMErrorMessages.NO_INTERNET_CON;
		}
		
		return returnObject;
	}
	
	/**
	 * Method will be used to send the favourites like dislike request to server.
	 * @return
	 * 		String
	 */
	private String favLikeRequest() {
		String responseXML	=	null;
		FavLikeReqVO	vo	=	null;
		
		vo					=	(FavLikeReqVO)	reqParams;
		
		String key			=	NMVolatileMemory.userKey(context);
		String reqUrl		=	URLReference.getUrl(requestKey);
		if(Utils.isBlank(key) || Utils.isBlank(reqUrl)) {
			return responseXML;
		}
		MessageFormat	formater	=	new MessageFormat(reqUrl);
		// The template's {0}, {1} and {2} are filled with the user key, politician id and type in
		// that order, without URL encoding.
		reqUrl			=	formater.format(new String[]{key, vo.getPolititianID(), vo.getType()});
		NMHttpHelper	httpHelper	=	new NMHttpHelper();
		responseXML		=	httpHelper.reqServiceCall(reqUrl, false);
		
		return responseXML;
	}
	
	/**
	 * Method will be used to send the add rating request.
	 * @return
	 * 		String
	 */
	private Object addRatingRequest() {
		String responseXML	=	null;
		AddRatingReqVO	reqVO	=	null;
		
		reqVO	=	(AddRatingReqVO)reqParams;
		
		String key			=	NMVolatileMemory.userKey(context);
		String reqUrl		=	URLReference.getUrl(requestKey);
		// A blank politician id returns null before any request is made.
		if(Utils.isBlank(key) || Utils.isBlank(reqUrl) || Utils.isBlank(reqVO.getPolititianID())) {
			return responseXML;
		}
		MessageFormat	formater	=	new MessageFormat(reqUrl);
		// The key and id go into the URL and are also posted as form fields below, together with
		// the assessment JSON string.
		reqUrl			=	formater.format(new String[]{key, reqVO.getPolititianID()});
		NMHttpHelper	httpHelper	=	new NMHttpHelper();
		List<NameValuePair>	nameValueList	=	new ArrayList<NameValuePair>();
		nameValueList.add(new BasicNameValuePair("key", key));
		nameValueList.add(new BasicNameValuePair("politicianId", reqVO.getPolititianID()));
		nameValueList.add(new BasicNameValuePair("assessment", reqVO.getAssesmentJsonStr()));
		responseXML	=	httpHelper.postData(nameValueList, reqUrl);
		
		return responseXML;
	}
	
	/**
	 * Method is used to send the comments to server using the post method
	 * @return
	 */
	private Object addCommentsRequest() {
		String responseXML	=	null;
		String key			=	NMVolatileMemory.userKey(context);
		AddCommentsReqVO reqVO	=	(AddCommentsReqVO)	reqParams;
		// This URL is used as it is, with no MessageFormat step; only the key and id are checked,
		// so a blank comment is still posted.
		String reqUrl 		=	URLReference.getUrl(requestKey);
		if(Utils.isBlank(key) || Utils.isBlank(reqUrl) || Utils.isBlank(reqVO.getPolititianID())) {
			return responseXML;
		}
		
		NMHttpHelper	httpHelper	=	new NMHttpHelper();
		List<NameValuePair>		nameValueList	=	new ArrayList<NameValuePair>();
		nameValueList.add(new BasicNameValuePair("key", key));
		nameValueList.add(new BasicNameValuePair("politicianId", reqVO.getPolititianID()));
		nameValueList.add(new BasicNameValuePair("comment", reqVO.getComment()));
		responseXML		=	httpHelper.postData(nameValueList, reqUrl);	
		
		return responseXML;
	}
	
	/**
	 * Method is used to check whether the internet connection is available.
	 * 		Returns 0 if the internet connection is available, 1 otherwise
	 * @return
	 * 		int
	 */
	private int isOnline() {
		if(context != null) {
	    ConnectivityManager cm =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // getActiveNetworkInfo gives null when there is no default network, which is treated as
	    // offline.
	    NetworkInfo info = cm.getActiveNetworkInfo();
	    	if (info != null ){
	    		if( info.isConnected()) {
	    			return NumericConstants.CONNECTION_OK;
	    		}
	    	}
		}
		return NumericConstants.CONNECTION_FAULT;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		if(callBack != null) {
			// The request key lets one callback tell apart the tasks it serves; this runs on the
			// UI thread after doInBackground returns.
			callBack.callBack(result, requestKey);
		}
		super.onPostExecute(result);
	}
}
