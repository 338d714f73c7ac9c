package com.m.netamaker.transport;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.m.netamaker.datamanger.NMDataManager;
import com.m.netamaker.parser.NMParser;
import com.m.netamaker.utils.AppConstants;
import com.m.netamaker.utils.NMDataWrapperObj;
import com.m.netamaker.utils.NMErrorMessages;
import com.m.netamaker.utils.NMHttpHelper;
import com.m.netamaker.utils.NMVolatileMemory;
import com.m.netamaker.utils.NumericConstants;
import com.m.netamaker.utils.URLReference;
import com.m.netamaker.utils.Utils;
import com.m.netamaker.vo.DoSearchReqVO;
import com.m.netamaker.vo.ProductDetsilsReqVO;
import com.m.netamaker.vo.UserRegistrationReqVO;

import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * This class which extends AsynchTask executes the 
 * 		background network transaction. 
 */
public class NMAsynchTask extends AsyncTask<Context, String, Object>{
	
	/**
	 * Chooses both the URL and the branch in backgroundProcess; onPostExecute sets it to null, so
	 * an instance serves one request only.
	 */
	private String requestKey		= 	null;
	private Object reqParams		=	null;
	private Context contextParam	=	null;
	
	public NMAsynchTask(String requestKey, Object reqParams) {
		this.requestKey = requestKey;
		this.reqParams	=	reqParams;
	}
	
	@Override
	protected Object doInBackground(Context... params) {
		// Only the first Context is used; it is needed for the connectivity check, the user key
		// and the result broadcast.
		contextParam = params[0];
		return backgroundProcess();
	}
	
	private Object backgroundProcess() {
		Object returnObject =	null;
		// isOnline returns 0 for connected; any other value takes the offline branch.
		if(isOnline() == NumericConstants.CONNECTION_OK) {
			// A key that matches no branch returns null, which onPostExecute reports as a
			// broadcast with no success flag.
			if(AppConstants.REGISTER_USER_REQ.equals(requestKey)) {	
				returnObject	=	registerUserToServer();
			} else if(AppConstants.APP_CONFIQ_REQ.equals(requestKey)) {
				returnObject	=	appConfiqResp();
			} else if (AppConstants.DO_SEARCH_REQ.equals(requestKey)) {
				returnObject	=	doSearchResp();
			} else if (AppConstants.PRODUCT_DETAILS_REQ.equals(requestKey)) {
				returnObject	=	productDetailsResp();
			} else if(AppConstants.APP_CONFIQ_WRAPPER_OBJ.equals(requestKey)) {
				returnObject	=	appConfiqWrapper();
			} else if (AppConstants.TOP_TEN_REQ.equals(requestKey)) {
				returnObject	=	topTenResp();
			} else if (AppConstants.CONSTITUENCY_REQ.equals(requestKey)) {
				returnObject	=	constResp();
			} else if (AppConstants.DO_COMPARE_PAGE_LOAD_REQ.equals(requestKey)) {
				// DO_COMPARE_PAGE_LOAD_REQ uses its own URL, because doSearchResp looks it up
				// through requestKey.
				returnObject	=	doSearchResp();	//	Parameters are the same, only the request key differs, so the search call is reused.
			} else if (AppConstants.DO_COMPARE_REQ.equals(requestKey)) {
				returnObject	=	doCompareResponse();
			} else if (AppConstants.USER_PROFILE_REQ.equals(requestKey)) {
				returnObject	=	userProfileResp();
			}
		} else {
			//No Internet connection
			returnObject = NMErrorMessages.NO_INTERNET_CON;
		}
		
		return returnObject;
	}
	
	/**
	 * Method will be used to send registration request to server.
	 * @return
	 * 		String
	 */
	private String registerUserToServer() {
		String responseXML	=	null;
		UserRegistrationReqVO reqVO = (UserRegistrationReqVO)reqParams;
		
		String reqUrl = URLReference.getUrl(requestKey);
		if(Utils.isBlank(reqUrl) || reqVO == null 
				|| Utils.isBlank(reqVO.getName()) || Utils.isBlank(reqVO.getEmail())) {
			return responseXML;
		}
		
		NMHttpHelper 	httpHelper	=	new NMHttpHelper();
		MessageFormat	formater	=	new MessageFormat(reqUrl);
		// The name and the email are URL-encoded, so a '+' or '&' in them reaches the server as it is.
		reqUrl = formater.format(new String[]{URLEncoder.encode(reqVO.getName()), URLEncoder.encode(reqVO.getEmail())});
		responseXML	=	httpHelper.reqServiceCall(reqUrl, false);
		
		return responseXML;
	}
	
	/**
	 * Method will be used to prepare the application configuration request to be 
	 * 		sent to server
	 * @return
	 * 		String
	 */
	private String appConfiqResp() {
		String responseJson = null;
		
		String key			=	NMVolatileMemory.userKey(contextParam);
		String reqUrl		=	URLReference.getUrl(requestKey);
		if(Utils.isBlank(key) || Utils.isBlank(reqUrl)) {
			return responseJson;
		}
		
		NMHttpHelper	httpHelper	=	new NMHttpHelper();
		// The user key is appended to the end of the URL rather than substituted into a
		// placeholder.
		reqUrl	=	reqUrl.concat(key);
		responseJson	=	httpHelper.reqServiceCall(reqUrl, false);
		
		return responseJson;
	}
	
	/**
	 * Method will be used to prepare and connect to server for getting reponse 
	 * 		of do search.
	 * @return String
	 */
	private String doSearchResp() {
		String responseJson = null;
		DoSearchReqVO reqParam = (DoSearchReqVO)reqParams;
		
		String	reqUrl	=	URLReference.getUrl(requestKey);
		reqUrl	=	createDoSearchUrl(reqUrl, reqParam);
		if(Utils.isBlank(reqUrl)) {
			return responseJson;
		}
			
		responseJson = new NMHttpHelper().reqServiceCall(reqUrl, false);
		
		return responseJson;
	}
	
	/**
	 * Method is used to create a rest url with place holders to call
	 * 		do search request.
	 * @param reqUrl
	 * @param reqParam
	 * @return String
	 * 		
	 */
	private String createDoSearchUrl(String reqUrl, DoSearchReqVO reqParam) {
		
		// The optional filters are appended as URL fragments whose "#" becomes the next
		// MessageFormat index. For example, with a constituency and a party but no type, the
		// fragments get {2} and {3}, and the values fill them in that order.
		if(!Utils.isBlank(reqUrl)) {
			List<String> parameterList = new ArrayList<String>();
			// The base URL has to contain placeholders {0} and {1} for the key and the state.
			int			parameterCnt		=	2;	//	2 Parameters - key and state are added by default.
	     	parameterList.add(reqParam.getKey());
	     	parameterList.add(reqParam.getState());
	     	
	     	// Each fragment and its value are added together, so the placeholder indexes always
	     	// match the positions in parameterList.
	     	if(reqParam.getConstId() != null) {
	     		reqUrl	=	reqUrl.concat(reqParam.getConstStr().replace("#", String.valueOf(parameterCnt)));
	     		parameterCnt++;
	     		parameterList.add(reqParam.getConstId());
	     	}
	     	
	     	if(reqParam.getType() != null) {
	     		reqUrl	=	reqUrl.concat(reqParam.getTypeStr().replace("#", String.valueOf(parameterCnt)));
	     		parameterCnt++;
	     		parameterList.add(reqParam.getType());
	     	}
	     	
	     	if(reqParam.getParty() != null) {
	     		reqUrl	=	reqUrl.concat(reqParam.getPartyStr().replace("#", String.valueOf(parameterCnt)));
	     		// parameterCnt is not incremented here because party is the last optional
	     		// parameter.
	     		parameterList.add(reqParam.getParty());
	     	}
	     	
	     	// MessageFormat treats single quotes and braces in the URL as syntax, so any literal
	     	// ones in the URL template or fragments would change the output. The values themselves
	     	// are URL-encoded, so a space or '&' in a party or type stays within its parameter.
	     	MessageFormat	formater	=	new MessageFormat(reqUrl);
	     	int i	=	0;
	     	String[] params = new String[parameterList.size()];
	     	for(String s: parameterList) {
	     		params[i++] = URLEncoder.encode(s);
	     	}
	     	reqUrl	=	formater.format(params);
		}
		
		return reqUrl;
	}
	
	/**
	 * Method will be used to prepare and connect to server to get reponse 
	 * 		of product details.
	 * @return String
	 */
	private Object productDetailsResp() {
		String responseJson = null;
		ProductDetsilsReqVO	reqVO	=	null;
		
		reqVO		= (ProductDetsilsReqVO)reqParams;
		String			reqUrl		=	URLReference.getUrl(requestKey);
		
		if(Utils.isBlank(reqUrl) || reqVO == null 
				|| Utils.isBlank(reqVO.getKey()) || Utils.isBlank(reqVO.getProductID())) {
			return responseJson;
		}
		
		NMHttpHelper httpHelper = new NMHttpHelper();
		MessageFormat	formater	=	new MessageFormat(reqUrl);
		reqUrl = formater.format(new String[]{reqVO.getKey(), reqVO.getProductID()});
		responseJson = httpHelper.reqServiceCall(reqUrl, false);
		
		return responseJson;
	}
	
	/**
	 * Method is used to check whether any cached response is available, if yes it fetches the data and returns.
	 * 		If not available, based upon the request it calls the server and gets hold
	 * 		of the result. If the result is not parsing error, then it is cached.
	 * @return
	 */
	private Object appConfiqWrapper() {
		Object	returnValue	=	null;
		
		// A cached configuration is returned without contacting the server.
		returnValue	=	getCachedConfiqWrapper();
		if(returnValue == null) {
			returnValue	=	getConfiqWrapperFromServer();
			NMParser parser	=	new NMParser();
			//	This method is used to check for any parsing errors; a null reply (no key) has none
			//	to check and is not cached.
			if(returnValue != null && parse(parser, (String) returnValue)) {
				cacheConfiqWrapper(returnValue);
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Method is used to check whether any cached copy of the wrapper object exists
	 * @return
	 */
	private Object getCachedConfiqWrapper() {
		Object returnValue = null;
		
		NMDataManager	manager	=	new NMDataManager(requestKey, null);
		returnValue	=	manager.fetchData(contextParam);
		
		// Returns null when the data manager holds nothing for this request key, which triggers
		// the server call.
		return returnValue;
	}
	
	/**
	 * Method is used to fetch the configuration parameters from server.
	 * @return
	 */
	private String	getConfiqWrapperFromServer() {
		String returnString	=	null;
		
		// appConfiqResp looks up its URL through requestKey, so the URL used here is the one for
		// APP_CONFIQ_WRAPPER_OBJ, not APP_CONFIQ_REQ.
		returnString	=	appConfiqResp();
		
		return returnString;
	}
	
	/**
	 * Method is used to cache the configuration parameters
	 * @param wrapper
	 */
	private void cacheConfiqWrapper(Object wrapper) {
		NMDataManager	manager	=	new NMDataManager(requestKey, wrapper);
		manager.cacheData(contextParam);
	}
	
	/**
	 * This method is used to parse configuration data logging any exceptions encountered
	 * 		during parsing 
	 * @param nmParser
	 * @param responseXML
	 * @return
	 */
	private boolean parse(NMParser nmParser, String responseXML) {
		// A JSON error is logged and counts as failure, so callers only ever see true or false.
		boolean isSuccess = false;
		try {
			nmParser.parse(responseXML);
			String status = nmParser.getStatus();
			if(!Utils.isBlank(status) && NMErrorMessages.NM_SUCCESS_STATUS.equals(status) ) {
				isSuccess = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			isSuccess = false;
		}
		
		return isSuccess;
	}
	
	/**
	 * Method is used to hit server to get Top Ten Politicians
	 * @return
	 */
	private Object topTenResp() {
		String responseJson = null;
		
		String				key			=	NMVolatileMemory.userKey(contextParam);
		String				reqUrl		=	URLReference.getUrl(requestKey);
		
		if(Utils.isBlank(key) || Utils.isBlank(reqUrl)) {
			return responseJson;
		}
		
		NMHttpHelper httpHelper = new NMHttpHelper();
		reqUrl	=	reqUrl.concat(key);
		responseJson = httpHelper.reqServiceCall(reqUrl, false);
		
		return responseJson;
	}
	
	/**
	 * Method is used to hit server to get Constituency Details
	 * @return
	 */
	private Object constResp() {
		String responseJson = null;
		
		String				key			=	NMVolatileMemory.userKey(contextParam);
		// For this request the parameters are the state id as a plain String.
		String 				state		=	(String) reqParams;
		String				reqUrl		=	URLReference.getUrl(requestKey);
		if(Utils.isBlank(reqUrl) || Utils.isBlank(state)
				|| Utils.isBlank(key)) {
			return responseJson;
		}
		NMHttpHelper		httpHelper	=	new NMHttpHelper();
		MessageFormat		formater	=	new MessageFormat(reqUrl);
		reqUrl			=	formater.format(new String[]{key,	URLEncoder.encode(state)});
		responseJson	=	httpHelper.reqServiceCall(reqUrl, false);
		
		return responseJson;
	}
	
	/**
	 * Method is used to hit server to get politician details 
	 * 		to be compared
	 * @return
	 */
	private Object doCompareResponse() {
		String responseJson = null;
		
		String				key					=	NMVolatileMemory.userKey(contextParam);			
		String				reqUrl				=	URLReference.getUrl(requestKey);
		// For this request the parameters are the product to compare as a plain String.
		String 				productToCompare	=	(String) reqParams;
		if(Utils.isBlank(key) || Utils.isBlank(reqUrl) || Utils.isBlank(productToCompare)) {
			return responseJson;
		}
		MessageFormat		formater	=	new MessageFormat(reqUrl);
		reqUrl			=	formater.format(new String[]{key, productToCompare});
		NMHttpHelper		httpHelper	=	new NMHttpHelper();
		responseJson	=	httpHelper.reqServiceCall(reqUrl, false);

		return responseJson;
	}
	
	/**
	 * Method is used to hit server to get user profile
	 * 		details.
	 * @return
	 */
	private Object userProfileResp() {
		String responseJson = null;
		
		String				key			=	NMVolatileMemory.userKey(contextParam);
		String				reqUrl		=	URLReference.getUrl(requestKey);
		if(Utils.isBlank(key) || Utils.isBlank(reqUrl)) {
			return responseJson;
		}
		
		reqUrl		=	reqUrl.concat(key);
		responseJson	=	new NMHttpHelper().reqServiceCall(reqUrl, false);

		return responseJson;
	}
	
	/**
	 * Runs on the UI thread; the result is stored in the shared response map under the request
	 * key, and listeners are told the key through the broadcast.
	 */
	@Override
	protected void onPostExecute(Object result) {
		//Broadcast will happen here.
		//	We broadcast the response, along with the request key through which further 
		//		action on success response can be determined.
		
		Intent broadcastIntent	=	new Intent();
		broadcastIntent.setAction(AppConstants.ASYNC_TASK_RESULT);
		broadcastIntent.putExtra(AppConstants.ASYNC_TASK_CALLBACK_NAME, requestKey);
		// A null result gets no "ASYNC_TASK_RESULT" extra and is not stored, which lets receivers
		// tell failure apart from success. The offline message is not null, so it is reported as
		// success.
		if(result != null) {
			broadcastIntent.putExtra(AppConstants.ASYNC_TASK_RESULT, AppConstants.ASYCH_SUCCESS);
			NMDataWrapperObj.getInstance().getRespMap().put(requestKey, result);
		}
		contextParam.sendBroadcast(broadcastIntent);
		
		requestKey			=	null;
		reqParams			=	null;
		
		super.onPostExecute(result);
	}
	
	/**
	 * Method is used to check whether the internet connection is available.
	 * 		Returns 0 if the internet connection is available, 1 otherwise
	 * @return
	 * 		int
	 */
	private int isOnline() {
		// A null context counts as offline.
		if(contextParam != null) {
	    ConnectivityManager cm =  (ConnectivityManager) contextParam.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = cm.getActiveNetworkInfo();
	    	if (info != null ){
	    		if( info.isConnected()) {
	    			return NumericConstants.CONNECTION_OK;
	    		}
	    	}
		}
		return NumericConstants.CONNECTION_FAULT;
	}
}
