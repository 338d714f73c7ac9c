/*
 * Shows search results fetched over the network as a list of rows and opens a details screen when
 * a row is tapped. onCreate first returns early if the launch carries the exit flag; otherwise it
 * makes sure the configuration is cached and then runs a default search. Every request goes
 * through callAsyncTask, which registers asyncTaskListener, shows the progress dialog and starts
 * NMAsynchTask. The listener unregisters itself, parses the response by call type and hands it to
 * rendering, navigation or the configuration step. A configuration response leads straight into a
 * search or the filter popup. Filter and exit-confirmation popups report back through
 * onActivityResult.
 */
package com.m.netamaker.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.m.netamaker.R;
import com.m.netamaker.parser.NMConfiqParser;
import com.m.netamaker.parser.NMDoSearchParser;
import com.m.netamaker.parser.NMParser;
import com.m.netamaker.parser.NMProfileParser;
import com.m.netamaker.transport.NMAsynchTask;
import com.m.netamaker.utils.AlertPopUp;
import com.m.netamaker.utils.AppConstants;
import com.m.netamaker.utils.AppPreference;
import com.m.netamaker.utils.FilterPopup;
import com.m.netamaker.utils.ImageLoader;
import com.m.netamaker.utils.NMDataWrapperObj;
import com.m.netamaker.utils.NMErrorMessages;
import com.m.netamaker.utils.NMVolatileMemory;
import com.m.netamaker.utils.NumericConstants;
import com.m.netamaker.utils.Utils;
import com.m.netamaker.vo.DoSearchReqVO;
import com.m.netamaker.vo.ProductDetsilsReqVO;
import com.m.netamaker.vo.SearchResultVO;
import com.m.netamaker.wrapper.ConfiqRespWrapper;
import com.m.netamaker.wrapper.GenericObjectWrapper;
import com.m.netamaker.wrapper.SearchResultWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;

public class SearchResultActivity extends MenuBaseActivity
{
	/**
	 * View ids handed to Utils.applyScreenFont; addNonBoldElements replaces it with a new empty
	 * set before every font pass.
	 */
	private Set<Integer>nonBoldFields = null;
	/**
	 * Assigned in onCreateDialog, so it stays null until showDialog is first called.
	 */
	private ProgressDialog dialog = null;
	/**
	 * Set true in onResume; until then asyncTaskListener neither parses results nor shows alerts,
	 * it only dismisses the dialog.
	 */
	private boolean isActivityActive = false;
	/**
	 * True from callAsyncTask until a result broadcast arrives; onPause and onResume leave the
	 * dialog up while it is set.
	 */
	private boolean isTaskActive = false;
	/**
	 * Guards registration so asyncTaskListener is registered once per request and unregistered at
	 * most once, whether in the listener or in onDestroy.
	 */
	private boolean isTaskListenerRegistered = false;
	/**
	 * Records a filter tap made before the configuration was cached, so the configuration response
	 * opens the filter popup instead of the default search.
	 */
	private boolean isFilterClick = false;
	/**
	 * Lets onDestroy unregister finishActivityListener only when registerFinishListener actually
	 * ran.
	 */
	private boolean isFinishActivityListenerRegistered = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setActivityContentView(R.layout.activity_search_result,SearchResultActivity.this);
		// checkExitApp has already called finish() when this is true, so no receivers are
		// registered and no request is started.
		if(!checkExitApp()){
			setBackImageVisibility(false);
			highLightHomeMenuIcon();
			setMenuBaseClickListeners();
			loadConfigarations();
			registerFinishListener();
		}
	}
	
	/**
	 * Receives the single ASYNC_TASK_RESULT broadcast for the request started by callAsyncTask.
	 */
	private BroadcastReceiver asyncTaskListener = new BroadcastReceiver() 
	{
		public void onReceive(Context context, Intent intent) 
	    {
	    	// Unregistering first makes the next callAsyncTask register again, which a chained
	    	// request relies on.
	    	try{
				if(isTaskListenerRegistered)
					unregisterReceiver(asyncTaskListener);
				isTaskListenerRegistered = false;
			}catch (Exception e) {
				Log.e(AppConstants.APPLICATION_TAG_NAME, "Error", e);
			}
	    	isTaskActive = false;
	    	boolean isReqSucessful = false;
	    	String messageString = null;
	    	boolean isAnotherCall = false;
	    	// A broadcast that arrives before onResume, or that has no extras, is dropped without
	    	// an alert.
	    	if(isActivityActive && intent != null && intent.getExtras() != null)
	    	{
	    		String callType = intent.getExtras().getString(AppConstants.ASYNC_TASK_CALLBACK_NAME);
        		String responseXML = intent.getStringExtra(AppConstants.ASYNC_TASK_RESULT);
        		
		    	if(!Utils.isBlank(callType) && !Utils.isBlank(responseXML))
		    	{
		    		// When the result holds the success marker, the real payload is taken from
		    		// NMDataWrapperObj's map under the call type and the map is emptied. Any other
		    		// result string is passed to the parser unchanged.
		    		if(responseXML.contains(AppConstants.ASYCH_SUCCESS)){
		    			responseXML = (String) NMDataWrapperObj.getInstance().getRespMap().get(callType);
		    			NMDataWrapperObj.getInstance().clearRespMap();
		    		}
		    		
		    		if(!Utils.isBlank(responseXML))
		    		{
		    			// The call type picks the parser and the follow-up step. An unknown type
		    			// leaves isReqSucessful false, so the no_net alert is shown.
		    			if(AppConstants.DO_SEARCH_REQ.equals(callType)){
		    				
		    				NMDoSearchParser nmDoSearchParser = new NMDoSearchParser();
		    				if(parse(nmDoSearchParser, responseXML)){
		    					isReqSucessful = true;
		    					populateConstituencyResult(nmDoSearchParser.getSearchResultWrapper());
		    				}else
		    					messageString = nmDoSearchParser.getMessage();
		    				
		    			}else if(AppConstants.PRODUCT_DETAILS_REQ.equals(callType)){
		    				
		    				NMProfileParser profileParser = new NMProfileParser();
		    				if(parse(profileParser, responseXML)){
		    					isReqSucessful = true;
		    					navigateToDescScreen(profileParser);
		    				}else
		    					messageString = profileParser.getMessage();
		    			}else if(AppConstants.APP_CONFIQ_WRAPPER_OBJ.equals(callType)){
		    				
		    				NMConfiqParser confiqParser = new NMConfiqParser();
		    				if(parse(confiqParser, responseXML)){
		    					// The configuration step starts a search or opens the filter
		    					// popup. The dialog is kept here; in the popup case onPause
		    					// dismisses it once no task is active.
		    					isAnotherCall = true;
		    					isReqSucessful = true;
		    					proceedWithAppConfiqWrapper(confiqParser.getConfiqWrapper());
		    				}else
		    					messageString = confiqParser.getMessage();
		    			}
		    		}
		    	}
		    	
		    	// Blank values, unknown call types and parse failures all end here. The message is
		    	// the parser's own when it has one, or the no_net string otherwise.
		    	if(!isReqSucessful){
			    	if(messageString == null)
			    		messageString = getString(R.string.no_net);
			    	genericErrorAlert(getString(R.string.app_name),messageString,null);
		    	}
	    	}
	    	
	    	// A chained call reuses the same dialog, because callAsyncTask shows one only when
	    	// none is showing.
	    	if(!isAnotherCall){
	    		if(dialog != null && dialog.isShowing())
					dialog.dismiss();				
	    	}
	    	
	    	System.gc();
	    }
	};
	
	/**
	 * Only broadcasts from senders holding RECEIVER_PERMISSION reach finishActivityListener.
	 */
	private void registerFinishListener(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AppConstants.FINISH_BRD_CST_SIGN);
		this.registerReceiver(finishActivityListener, intentFilter, AppConstants.RECEIVER_PERMISSION, null);
		isFinishActivityListenerRegistered = true;
	}
	
	/**
	 * The configuration lives in the static NMVolatileMemory.confiqWraper, so later instances skip
	 * the fetch. Without it, the fetch response chains into loadUserStateConstituencyNetas through
	 * proceedWithAppConfiqWrapper.
	 */
	private void loadConfigarations(){
		if(NMVolatileMemory.confiqWraper != null)
			loadUserStateConstituencyNetas();
		else
			callAsyncTask(AppConstants.APP_CONFIQ_WRAPPER_OBJ,null);
	}

	private void loadUserStateConstituencyNetas(){
		
		// All-null filters make this the default search; the state is filled in by the next
		// method.
		DoSearchReqVO reqParam = createDoSearchReqParam(null,null,null,null);
		loadUserStateConstituencyNetasOverAir(reqParam);
	}
	
	private void loadUserStateConstituencyNetasOverAir(DoSearchReqVO reqParam){
		// A null state is replaced by the saved STATE_ID preference, or by a fallback when none is
		// saved. A state chosen in the filter popup is kept.
		if(reqParam.getState() == null){
			String stateID = new AppPreference(SearchResultActivity.this, AppConstants.PREF_FILE_NAME).fetchDataFromPref(AppConstants.STATE_ID, "3");
			reqParam.setState(stateID);
		}
		callAsyncTask(AppConstants.DO_SEARCH_REQ,reqParam);
	}
	
	private DoSearchReqVO createDoSearchReqParam(String state,String type,String party, String constId){
		
		// Besides building the request, this writes the stored user id, or its fallback, into
		// NMVolatileMemory.KEY.
		String key = new AppPreference(SearchResultActivity.this, AppConstants.PREF_FILE_NAME).fetchDataFromPref(AppConstants.USER_ID, "272");
		NMVolatileMemory.KEY = key;
		DoSearchReqVO reqParam = new DoSearchReqVO();
		reqParam.setKey(key);
		reqParam.setState(state);
		reqParam.setType(type);
		reqParam.setParty(party);
		reqParam.setConstId(constId);
		
		return reqParam;
	}
	
	/**
	 * The reply comes back as an ASYNC_TASK_RESULT broadcast, so the receiver must be registered
	 * before the task starts.
	 */
	private void callAsyncTask(String requestKey,Object reqObjectObj){
		if(!isTaskListenerRegistered){
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(AppConstants.ASYNC_TASK_RESULT);
			this.registerReceiver(asyncTaskListener, intentFilter, AppConstants.RECEIVER_PERMISSION, null);
			isTaskListenerRegistered = true;
		}
		isTaskActive = true;
		if(dialog == null || !dialog.isShowing())
			showDialog(NumericConstants.PLZ_WAIT_PROGRESS_BAR);
		new NMAsynchTask(requestKey,reqObjectObj).execute(SearchResultActivity.this);
	}
	
	/**
	 * A successful parse without a profile wrapper opens nothing and shows no alert, because the
	 * listener already counted the request as successful.
	 */
	private void navigateToDescScreen(NMProfileParser profileParser){
		if(profileParser.getProfileWrapper() != null){
			Intent descIntent = new Intent(SearchResultActivity.this, ProductDetailsActivity.class);
			// If ProductDetailsActivity is already in the task, CLEAR_TOP removes it and the
			// activities above it, so detail screens do not pile up.
			descIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			descIntent.putExtra(AppConstants.PRODUCT_DETAILS_WRAPPER_OBJ, profileParser.getProfileWrapper());
			startActivity(descIntent);
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		}
	}
	
	/**
	 * Caches the configuration for every later screen, then clears the pending filter flag after
	 * acting on it.
	 */
	private void proceedWithAppConfiqWrapper(ConfiqRespWrapper wrapper){
		NMVolatileMemory.confiqWraper = wrapper;
		if(isFilterClick){
			showFilterPopup();
			isFilterClick = false;
		}else
			loadUserStateConstituencyNetas();
	}

	/**
	 * Returns true only when parsing raises no JSONException and the status equals
	 * NM_SUCCESS_STATUS. Other exceptions are not caught here.
	 */
	private boolean parse(NMParser nmParser,String responseXML){
		boolean isSuccess= false;
		try {
			nmParser.parse(responseXML);
			String status = nmParser.getStatus();
			if(!Utils.isBlank(status) && NMErrorMessages.NM_SUCCESS_STATUS.equals(status))
				isSuccess = true;
		} catch (JSONException e) {e.printStackTrace();isSuccess = false;}
		return isSuccess;
	}

	/**
	 * A null or empty list shows a "No results" alert, removes the old rows and blanks the header.
	 */
	private void populateConstituencyResult(SearchResultWrapper searchResultWrapper)
	{
		if(searchResultWrapper != null && searchResultWrapper.getSearchResultList() != null && 
			!searchResultWrapper.getSearchResultList().isEmpty()){
			
			// The dialog stays up while rows are inflated, and populateConstituencyUI dismisses it
			// at the end.
			if(dialog == null || !dialog.isShowing())
				showDialog(NumericConstants.PLZ_WAIT_PROGRESS_BAR);
			
			populateConstituencyUI(searchResultWrapper.getSearchResultList());
			
		}else{
			genericErrorAlert(getString(R.string.app_name),"No results",null);
			LinearLayout resultContainer = (LinearLayout)findViewById(R.id.search_res_act_result_container);
			if(resultContainer.getChildCount() > 0)
				resultContainer.removeAllViews();
			setHeaderText("");
		}
	}
	
	/**
	 * Rebuilds the container from scratch each time. Null entries are skipped and leave no row.
	 */
	private void populateConstituencyUI(List<SearchResultVO> searchResultList) 
	{
		String state = null;
		LinearLayout resultContainer = (LinearLayout)findViewById(R.id.search_res_act_result_container);
		if(resultContainer.getChildCount() > 0)
			resultContainer.removeAllViews();
		
		boolean isWhite = true;
		
		for(SearchResultVO vo : searchResultList){
			if(vo != null)
			{
				LinearLayout searchInflater =  (LinearLayout)LayoutInflater.from(this).inflate(R.layout.inflater_search_result, null);
				createSearchResultList(vo,searchInflater,isWhite);
				resultContainer.addView(searchInflater);
				// Alternates the flag per added row, so rows 1, 3 and 5 get a white background and
				// rows 2 and 4 keep the layout's own.
				if(!isWhite)
					isWhite = true;
				else
					isWhite = false;
				searchInflater.setOnClickListener(onClickProductListner);
				// The header shows the state of the last non-null entry.
				state = vo.getStateVal();
			}
		}
		setHeaderText(state);
		// Runs after inflation so the newly added rows also get the screen font.
		applyFont();
		((ScrollView)findViewById(R.id.scroll_conatiner)).fullScroll(View.FOCUS_UP);
	
		if(dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
	
	/**
	 * Fills only the fields whose values are non-null and makes them visible; any other field
	 * keeps its state from the layout. The ENGLISH locale keeps upper-casing the same on every
	 * device, so that, for example, "i" always maps to "I".
	 */
	private void createSearchResultList(SearchResultVO vo,LinearLayout searchInflater,boolean isWhite)
	{
		if(searchInflater != null)
		{
			if(vo.getProductName() != null){
				TextView tv = (TextView)searchInflater.findViewById(R.id.search_result_neta_name);
				tv.setText(vo.getProductName());
				tv.setVisibility(View.VISIBLE);
			}
			if(vo.getConstituency() != null){
				TextView tv = (TextView)searchInflater.findViewById(R.id.search_result_neta_place);
				tv.setText(vo.getConstituency().trim().toUpperCase(Locale.ENGLISH));
				tv.setVisibility(View.VISIBLE);
			}
			if(vo.getParentCategory() != null){
				TextView tv = (TextView)searchInflater.findViewById(R.id.search_result_neta_party);
				tv.setText(vo.getParentCategory().trim().toUpperCase(Locale.ENGLISH));
				tv.setVisibility(View.VISIBLE);
			}
			if(vo.getScoreVal() != null){
				TextView tv = (TextView)searchInflater.findViewById(R.id.search_result_neta_rating);
				tv.setText(vo.getScoreVal());
				tv.setVisibility(View.VISIBLE);
			}
			if(vo.getCateImage() != null){
				ImageView im = (ImageView) searchInflater.findViewById(R.id.search_result_neta_symbol);
				setImageDimensions(im);
				// The image path from the result is appended to a fixed base URL and loaded
				// through ImageLoader.
				String url = "http://www.ballot-portal.example/".concat(vo.getCateImage());
				ImageLoader.getInstance().load(im, url,true);
			}
			if(isWhite)
				searchInflater.setBackgroundColor(getResources().getColor(R.color.white));
			// The click listener reads this tag. A row without a product id has no tag, so tapping
			// it sends a null id.
			if(vo.getProductId() != null)
				searchInflater.setTag(vo.getProductId());
		}
	}

	/**
	 * Turns a row tap into a PRODUCT_DETAILS_REQ request; the response reaches
	 * navigateToDescScreen through asyncTaskListener.
	 */
	private View.OnClickListener onClickProductListner = new View.OnClickListener() 
	{	
		public void onClick(View v) 
		{
			String productID = (String)((LinearLayout)v).getTag();
			String key = NMVolatileMemory.userKey(SearchResultActivity.this);
			ProductDetsilsReqVO vo = new ProductDetsilsReqVO();
			vo.setKey(key);
			vo.setProductID(productID);
			callAsyncTask(AppConstants.PRODUCT_DETAILS_REQ,vo);
		}
	};
	
	/**
	 * Only RESULT_OK with data is handled. Results from the generic error alert, whose request
	 * code is NM_GENERIC_ERROR, are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intentData){
		super.onActivityResult(requestCode, resultCode, intentData);
		if(intentData != null && RESULT_OK == resultCode){
			if(NumericConstants.NM_FILTER_POPUP_REQUEST == requestCode){
				
				filterSearch(intentData);
				
			}else if(NumericConstants.ALERT_EXIT_APP == requestCode){
				exitApp();
			}
		}
	}
	
	/**
	 * Any extra the popup left out arrives as null. A null state then falls back to the saved
	 * preference in loadUserStateConstituencyNetasOverAir.
	 */
	private void filterSearch(Intent intentData){
		
		String state = intentData.getStringExtra(AppConstants.FILTERED_STATE_ID);
		String type = intentData.getStringExtra(AppConstants.FILTERED_TYPE);
		String party = intentData.getStringExtra(AppConstants.FILTERED_PARTY_ID);
		String constituency = intentData.getStringExtra(AppConstants.FILTERED_CONST_ID);
		
		DoSearchReqVO reqParam = createDoSearchReqParam(state, type,party, constituency);
		loadUserStateConstituencyNetasOverAir(reqParam);
		
	}
	
	/**
	 * A non-null errorList replaces message entirely. The popup is started for a result, but
	 * onActivityResult ignores its request code.
	 */
	private void genericErrorAlert(String headerText,String message,List<String> errorList){
		Intent listIndent = new Intent(SearchResultActivity.this,AlertPopUp.class);
		List<String>errorDetailsList = new ArrayList<String>();
		if(errorList == null)
			errorDetailsList.add(message);
		else
			errorDetailsList.addAll(errorList);
		GenericObjectWrapper objWrapperError = new GenericObjectWrapper();
		objWrapperError.setErrorDetailsList(errorDetailsList);
		objWrapperError.setGenericAlert(true);
		objWrapperError.setAlertHeaderText(headerText);
		listIndent.putExtra(AppConstants.ERROR_DETAILS_OBJECT,objWrapperError);
		this.startActivityForResult(listIndent, NumericConstants.NM_GENERIC_ERROR);
	}
	
	/**
	 * Only the filter listener does anything; the other menu listeners are empty.
	 */
	private void setMenuBaseClickListeners(){
		setOnClickHomeListener(onClickHomeListener);
		setOnClickFeaturedListener(onClickFeaturedListener);
		setOnClickCompareListener(onClickCompareListener);
		setOnClickProfileListener(onClickProfileListener);
		setOnClickFilterListener(onClickFilterListener);
		setOnClickNewsListener(onClickNewsListener);
	}
	
	private onClickMenuButtonListner onClickHomeListener =  new onClickMenuButtonListner() 
	{
		@Override
		public void onClick(View view) {}
	};
	
	private onClickMenuButtonListner onClickFeaturedListener =  new onClickMenuButtonListner() 
	{
		@Override
		public void onClick(View view) {}
	};
	
	private onClickMenuButtonListner onClickCompareListener =  new onClickMenuButtonListner() 
	{
		@Override
		public void onClick(View view) {}
	};
	
	private onClickMenuButtonListner onClickProfileListener =  new onClickMenuButtonListner() 
	{
		@Override
		public void onClick(View view) {}
	};
	
	private onClickMenuButtonListner onClickNewsListener =  new onClickMenuButtonListner() 
	{
		@Override
		public void onClick(View view) {}
	};
	
	/**
	 * With the configuration cached the popup opens at once. Otherwise the configuration is
	 * fetched first, and the flag makes its response open the popup.
	 */
	private onClickMenuButtonListner onClickFilterListener =  new onClickMenuButtonListner() 
	{
		@Override
		public void onClick(View view) 
		{
			if(NMVolatileMemory.confiqWraper != null)
				showFilterPopup();
			else{
				isFilterClick = true;
				callAsyncTask(AppConstants.APP_CONFIQ_WRAPPER_OBJ,null);
			}
		}
	};
	
	/**
	 * The popup's choices come back in onActivityResult under NM_FILTER_POPUP_REQUEST and are
	 * passed to filterSearch.
	 */
	private void showFilterPopup(){
		Intent filterIntent = new Intent(SearchResultActivity.this, FilterPopup.class);
		filterIntent.putExtra(AppConstants.APP_CONFIQ_WRAPPER_OBJ, NMVolatileMemory.confiqWraper);
		startActivityForResult(filterIntent, NumericConstants.NM_FILTER_POPUP_REQUEST);
	}
	
	/**
	 * The user's answer comes back to onActivityResult under requestType; callers use
	 * ALERT_EXIT_APP.
	 */
	private void showConfirmToContinuePopup(String heading,List<String> errorList,int requestType)
	{
		Intent listIndent = new Intent(SearchResultActivity.this,AlertPopUp.class);
		GenericObjectWrapper objWrapperError = new GenericObjectWrapper();
		objWrapperError.setAlertHeaderText(heading);
		objWrapperError.setErrorDetailsList(errorList);
		objWrapperError.setConfirmContinueAlert(true);
		listIndent.putExtra(AppConstants.ERROR_DETAILS_OBJECT,objWrapperError);
		this.startActivityForResult(listIndent, requestType);
	}
	
	/**
	 * inJustDecodeBounds reads only the decoded size of app_icon without allocating a bitmap. The
	 * symbol is then sized 5 px smaller on each side, so a 72×72 icon gives 67×67 with 5 px
	 * margins above and below. FIT_XY stretches the image to fit.
	 */
	private void setImageDimensions(ImageView im)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeResource(getResources(), R.drawable.app_icon, options);
	    int imageHeight = options.outHeight;
	    int imageWidth = options.outWidth;
	    
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth-5,imageHeight-5);
	    params.setMargins(0, 5, 0, 5);
	    im.setLayoutParams(params);
	    im.setScaleType(ImageView.ScaleType.FIT_XY);
	}
	
	/**
	 * The display metrics and an empty non-bold set are passed to Utils.applyScreenFont for the
	 * whole base container.
	 */
	private void applyFont(){
		addNonBoldElements();
		DisplayMetrics dm =  new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup parentContainer = (ViewGroup)findViewById(R.id.base_activity_parent_container);
		Utils.applyScreenFont(dm, SearchResultActivity.this, nonBoldFields,parentContainer);
	}
	
	private void addNonBoldElements(){
		nonBoldFields = new HashSet<Integer>();
	}
	
	/**
	 * The base Activity calls this through showDialog only the first time for this id and reuses
	 * the cached dialog after that. It cannot be cancelled, so it stays up until the code
	 * dismisses it.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
        dialog = new ProgressDialog(SearchResultActivity.this);
        dialog.setMessage(getString(R.string.pls_wait));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
	}

	/**
	 * Each receiver is unregistered only if its flag shows it is still registered.
	 */
	@Override
	protected void onDestroy() 
	{
		if(isTaskListenerRegistered)
			unregisterReceiver(asyncTaskListener);
		if(isFinishActivityListenerRegistered)
			unregisterReceiver(finishActivityListener);
		System.gc();
        super.onDestroy();
	}
	
	/**
	 * A running request keeps the dialog up across pause; otherwise any leftover dialog is closed.
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();
		if(!isTaskActive && (dialog != null && dialog.isShowing()))
			dialog.dismiss();
		 System.gc();
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		if(!isTaskActive && (dialog != null && dialog.isShowing()))
			dialog.dismiss();
		
		// From here on, asyncTaskListener parses results and shows alerts.
		isActivityActive = true;
		System.gc();
	}
	
	/**
	 * Closes this screen whenever a FINISH_BRD_CST_SIGN broadcast with the receiver permission is
	 * received.
	 */
	private BroadcastReceiver finishActivityListener = new BroadcastReceiver() 
	{
	    public void onReceive(Context context, Intent intent) 
	    {
	    	finish();
	    }
	};
	
	/**
	 * Relaunches this activity with CLEAR_TOP so the activities above it in the task are cleared.
	 * The new instance sees EXIT_APP in checkExitApp and finishes at once.
	 */
	private void exitApp(){
		Intent intent = new Intent(SearchResultActivity.this, SearchResultActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(AppConstants.EXIT_APP,true);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Reads the flag that exitApp sets and finishes before any setup when it is present.
	 */
	private boolean checkExitApp(){
		boolean isExitApp = false;
		
		isExitApp = getIntent().getBooleanExtra(AppConstants.EXIT_APP, false);
		if(isExitApp)
			finish();
		
		return isExitApp;
	}
	
	/**
	 * Back does not close the screen. It asks for confirmation, and exitApp runs only when the
	 * popup returns RESULT_OK under ALERT_EXIT_APP.
	 */
	@Override
	public void onBackPressed() {
		List<String> message = new ArrayList<String>();
		message.add(getString(R.string.alert_msg_exit_app));
		showConfirmToContinuePopup(getString(R.string.app_name),message, NumericConstants.ALERT_EXIT_APP);
	}
}
