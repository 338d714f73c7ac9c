package com.m.netamaker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.m.netamaker.R;
import com.m.netamaker.parser.NMCompareResultParser;
import com.m.netamaker.parser.NMConfiqParser;
import com.m.netamaker.parser.NMDoSearchParser;
import com.m.netamaker.parser.NMParser;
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
import com.m.netamaker.vo.CompareResultElementVO;
import com.m.netamaker.vo.DoSearchReqVO;
import com.m.netamaker.vo.SearchResultVO;
import com.m.netamaker.wrapper.ConfiqRespWrapper;
import com.m.netamaker.wrapper.GenericObjectWrapper;
import com.m.netamaker.wrapper.SearchResultWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class CompareActivity extends MenuBaseActivity {
	

	private Set<Integer> nonBoldFields					= null;
	private ProgressDialog dialog						= null;
	
	private boolean isActivityActive					= false;
	private boolean isTaskActive						= false;
	private boolean isTaskListenerRegistered			= false;
	private boolean isFilterClick						= false;
	private boolean isFinishActivityListenerRegistered	= false;
	private List<String> productToCompareList			= null;
	private boolean isHideOtherCheckBox					= false;
	
	private BroadcastReceiver asyncTaskListener	= new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			/** Unregister Listener*/
			try{
				// The flag guards against unregistering twice, which throws. It is cleared even if
				// unregistering fails, so the next callAsyncTask registers again.
				if(isTaskListenerRegistered)
				unregisterReceiver(asyncTaskListener);
				
				isTaskListenerRegistered = false;
					
			}catch(Exception e){
				Log.e(AppConstants.APPLICATION_TAG_NAME,"Error",e);
			}
			
			/** Setting the Task flag to in-active*/
			isTaskActive = false;
			
			/** Boolean flag to be set to true, if there are subsequent calls*/
			boolean isAnotherCall	= false;
			
			/** Handle the result only if the activity is active and the intent carries extras*/
			if(isActivityActive && intent != null && intent.getExtras() != null){
				
				String message	= null;
				
				/** Flag to identify success or failure */
				boolean isReqSucessful	= false;
				
				// The call type names which request this result belongs to; it must match one of
				// the keys passed to callAsyncTask for a branch to run.
				String callType	= intent.getExtras().getString(AppConstants.ASYNC_TASK_CALLBACK_NAME);
				String responseXML	= intent.getStringExtra(AppConstants.ASYNC_TASK_RESULT);
				
				// The while loop runs at most once; it exists so each branch can break out early.
				// A blank call type or response skips it, leaving isReqSucessful false so the
				// no_net alert is shown.
				while(!Utils.isBlank(callType) && !Utils.isBlank(responseXML)){
					
					/** On success, read the response from NMDataWrapperObj and clear it*/
					if(responseXML.contains(AppConstants.ASYCH_SUCCESS)){
						// The broadcast carries only a success marker; the real response is looked
						// up in the shared map by call type. The map is cleared right after, so a
						// second read for the same call type would find nothing.
						responseXML	= (String)NMDataWrapperObj.getInstance().getRespMap().get(callType);
						NMDataWrapperObj.getInstance().clearRespMap();
					}
					
					/** Stop if the response is blank*/
					if(Utils.isBlank(responseXML)){
						break;
					}
					
					/** Handle "DO_COMPARE_PAGE_LOAD_REQ" call back*/
					if(AppConstants.DO_COMPARE_PAGE_LOAD_REQ.equals(callType)){
						
						NMDoSearchParser nmDoSearchParser	= new NMDoSearchParser();
						if(parse(nmDoSearchParser, responseXML, false)){
							isReqSucessful	= true;
							
							populateConstituencyResult(nmDoSearchParser.getSearchResultWrapper());
						}else{
							
							message	= nmDoSearchParser.getMessage();
							isReqSucessful	= false;
						}
						
					}else if(AppConstants.APP_CONFIQ_WRAPPER_OBJ.equals(callType)){
						
						/** Handle the APP_CONFIQ_WRAPPER_OBJ callback*/
						NMConfiqParser confiqParser	= new NMConfiqParser();
						if(parse(confiqParser, responseXML, false)){
							
							proceedWithAppConfiqWrapper(confiqParser.getConfiqWrapper());
							isReqSucessful	= true;
							// isAnotherCall keeps the progress dialog up, because
							// proceedWithAppConfiqWrapper starts a follow-up request or opens the
							// filter popup.
							isAnotherCall	= true;
							
							/**
							 * Don't dismiss the dialog here.
							 * NetaMaker followup service call will be called potentially from 
							 * proceedWithAppConfiqWrapper() method. Calling dismiss here will 
							 * show the previous activity in between the above said service calls
							 */
							break;
						}else{
							message	= confiqParser.getMessage();
							isReqSucessful	= false;
						}
						
					}else if(AppConstants.DO_COMPARE_REQ.equals(callType)){
						
						NMCompareResultParser compareParser	= new NMCompareResultParser();
						if(parse(compareParser, responseXML, true)){
							
							navigateToCompareResult(compareParser.getCompareResultMap());
							isReqSucessful	= true;
						}else{
							
							message	= compareParser.getMessage();
							isReqSucessful	= false;
						}
					}
					
					// Unknown call types fall through here without setting isReqSucessful, so they
					// also end in the generic error alert.
					break;
				}
				
				/** If message is null, show no_net, else show server returned message*/
				if(!isReqSucessful){
					
					// A null message means the parser gave no text, or the response never reached
					// a parser; the no_net string is used in that case.
					if(message == null){
						message	= getString(R.string.no_net);
					}
					
					genericErrorAlert(getString(R.string.app_name), message, null);
				}
			}
			
			// The dialog is dismissed only when no follow-up call was started, so one dialog spans
			// the config load and the page load that follows it.
			if(!isAnotherCall && dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			
			System.gc();
		}
	};
	
	private onClickMenuButtonListner onClickHomeListener	= new onClickMenuButtonListner() {
		
		@Override
		public void onClick(View v) {
				
		}
	};
	
	private onClickMenuButtonListner onClickFeaturedListener	= new onClickMenuButtonListner() {
		
		@Override
		public void onClick(View v) {
				
		}
	};
	
	private onClickMenuButtonListner onClickCompareListener	= new onClickMenuButtonListner() {
		
		@Override
		public void onClick(View v) {
				
		}
	};
	
	private onClickMenuButtonListner onClickProfileListener	= new onClickMenuButtonListner() {
		
		@Override
		public void onClick(View v) {
		}
	};
	
	private onClickMenuButtonListner onClickNewsListener	= new onClickMenuButtonListner() {
		
		@Override
		public void onClick(View v) {
				
		}
	};
	
	private onClickMenuButtonListner onClickFilterListener	= new onClickMenuButtonListner() {
		
		@Override
		public void onClick(View v) {
			
			if(NMVolatileMemory.confiqWraper != null){
				showFilterPopup();
				
			}else{
				
				// Remembered so proceedWithAppConfiqWrapper shows the filter popup instead of
				// reloading the list once the config arrives.
				isFilterClick	= true;
				
				callAsyncTask(AppConstants.APP_CONFIQ_WRAPPER_OBJ, null);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setActivityContentView(R.layout.activity_compare, this);
		
		/** Hide the back image here*/
		setBackImageVisibility(false);
		
		/**
		 * To show highlight for Compare menu button when this activity is loaded
		 */
		highLightCompareMenuIcon();
		
		/**
		 * Set click listeners for the menu buttons
		 */
		setMenuBaseClickListeners();
		
		/**
		 * Load Configs (states)
		 */
		loadConfigarations();
		
		/**
		 * Register Activity finish listener
		 */
		registerFinishListener();
	}

	
	/*************************************************************************
	 * ACTIVITY FINISH BROADCAST RECEIVER IMPLEMENTATION STARTS HERE
	 *************************************************************************/
	
	/**
	 * To register the BroadcastListener to finish the activity
	 */
	private void registerFinishListener(){
	
		/** Registering the BroadcastReceiver*/
		IntentFilter intentFilter	= new IntentFilter();
		intentFilter.addAction(AppConstants.FINISH_BRD_CST_SIGN);
		
		registerAppReceiver(finishActivityListener, intentFilter);
		
		isFinishActivityListenerRegistered	= true;
	}
	
	/**
	 * Registers a receiver that only takes broadcasts sent from within this app
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
		
		// From Android 13 on, a dynamically registered receiver must state whether other apps may
		// send to it. RECEIVER_NOT_EXPORTED limits it to broadcasts from this app; before Android 13
		// the app's own signature permission does the same.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			registerReceiver(receiver, intentFilter, AppConstants.RECEIVER_PERMISSION, null);
		}
	}
	
	/**
	 * BroadcastListener to finish the activity on user exit app
	 */
	private BroadcastReceiver finishActivityListener	= new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			finish();
		}
	};
	/*************************************************************************
	 * ACTIVITY FINISH BROADCAST RECEIVER IMPLEMENTATION ENDS HERE
	 *************************************************************************/

	
	
	/**
	 * Load Configarations (states)
	 */
	private void loadConfigarations() {
		
		if(NMVolatileMemory.confiqWraper != null) {
			
			/** NetaMaker Follow up call: Load the constituency netas*/
			loadUserStateConstituencyNetas();
			
		} else {
			
			/** NetaMaker followup Service call*/
			callAsyncTask(AppConstants.APP_CONFIQ_WRAPPER_OBJ, null);
		}
	}
	
	
	private void loadUserStateConstituencyNetas() {
		
		/** Load User state Neta's over the air*/
		DoSearchReqVO reqParam	= createDoSearchReqParam(null, null, null, null);
		loadUserStateConstituencyNetasOverAir(reqParam);
	}
	
	private void loadUserStateConstituencyNetasOverAir(DoSearchReqVO reqParam) {
		
		/** Get StateId from preference, if StateId from reqParam is null*/
		if(reqParam.getState() == null) {
			
			// Falls back to state "3" when no state is stored in preferences.
			String stateID	= new AppPreference(this, AppConstants.PREF_FILE_NAME).fetchDataFromPref(AppConstants.STATE_ID, "3");
			reqParam.setState(stateID);
		}
		
		/** Async Call here*/
		callAsyncTask(AppConstants.DO_COMPARE_PAGE_LOAD_REQ, reqParam);
	}
	
	/**
	 * Pass null param to fetch entire data
	 */
	private DoSearchReqVO createDoSearchReqParam(String state, String type, String party, String constId) {
		
		/**
		 * Taking user_id from preference. Currently by default it is taken 272.
		 */
		String key	= new AppPreference(this, AppConstants.PREF_FILE_NAME).fetchDataFromPref(AppConstants.USER_ID, "272");
		NMVolatileMemory.KEY	= key;
		
		DoSearchReqVO reqParam	= new DoSearchReqVO();
		reqParam.setKey(key);
		reqParam.setState(state);
		reqParam.setType(type);
		reqParam.setParty(party);
		reqParam.setConstId(constId);
		
		return reqParam;
	}
	
	/**
	 *  It is the only method which handles all the async task calls
	 */
	private void callAsyncTask(String requestKey, Object reqObjectObj) {
		
		/** Registering the broadcast Listener*/
		if(!isTaskListenerRegistered){
			
			IntentFilter intentFilter	= new IntentFilter();
			intentFilter.addAction(AppConstants.ASYNC_TASK_RESULT);
			
			registerAppReceiver(asyncTaskListener, intentFilter);
			
			isTaskListenerRegistered	= true;
		}
		
		/** Set the task to active status*/
		isTaskActive	= true;
		
		/** Show the dialog*/
		if(dialog == null || !dialog.isShowing()){
			// Dialog id 3 is built by onCreateDialog, which also stores it in the dialog field
			// used for later dismiss checks.
			showDialog(NumericConstants.PLZ_WAIT_PROGRESS_BAR);
		}
		
		/** Call method to invoke Aysnctask*/
		new NMAsynchTask(requestKey, reqObjectObj).execute(this);
	}
	
	private void proceedWithAppConfiqWrapper(ConfiqRespWrapper confiqWrapper) {
		
		/** Cache the configuration wrapper*/
		NMVolatileMemory.confiqWraper	= confiqWrapper;
		
		/**
		 * This method will be called from onFilterClick or loadConfigarations().
		 * If opening Filter, then no further service cal. So, just show filter popup.
		 * Else, flow will be from loadConfigarations(), where it tries to call NetaMaker 
		 * followup service call. So, don't show filter popup here.
		 */
		if(isFilterClick) {
			
			showFilterPopup();
			
			isFilterClick	= false;
			
		}else{
			
			loadUserStateConstituencyNetas();
		}
	}
	
	/**
	 * Make sure to call the method explicitly with isCompareParser = false for other parsers
	 * This method will be called from async method call. For other call, isCompareParser should be false.
	 */
	private boolean parse(NMParser nmParser, String responseXML, boolean isCompareParser) {
		
		try {
			
			boolean isSuccess	= false;
			
			// Only the compare parser takes the selected product list, so its result can be
			// matched to the chosen products.
			if(isCompareParser) {
				
				nmParser.parse(responseXML, productToCompareList);
			}else{
				
				nmParser.parse(responseXML);
			}
			
			String status	= nmParser.getStatus();
			
			// Success requires the status to be exactly "1"; any other value, or a JSONException
			// while parsing, returns false.
			if(!Utils.isBlank(status) && NMErrorMessages.NM_SUCCESS_STATUS.equals(status)) {
				isSuccess	= true;
			}
			
			return isSuccess;
			
		}catch(JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	private void populateConstituencyResult(SearchResultWrapper searchResultWrapper) {
		
		/** Hide submit button at first*/
		findViewById(R.id.compare_submit_btn).setVisibility(View.GONE);
		
		/** Handle success/failure case here*/
		if(searchResultWrapper != null && searchResultWrapper.getSearchResultList() != null && !searchResultWrapper.getSearchResultList().isEmpty()){
			
			// The dialog is shown again because building the rows can take a while;
			// populateConstituencyUI dismisses it when done.
			if(dialog == null || !dialog.isShowing()){
				showDialog(NumericConstants.PLZ_WAIT_PROGRESS_BAR);
			}
			
			/** Show Constituency UI*/
			populateConstituencyUI(searchResultWrapper.getSearchResultList());
		}else{
			
			// With no results, old rows are removed and the header is cleared, so stale entries
			// from an earlier search are not left on screen.
			genericErrorAlert(getString(R.string.app_name), "No results", null);
			
			LinearLayout resultContainer	= (LinearLayout)findViewById(R.id.search_res_act_result_container);
			if(resultContainer.getChildCount() > 0){
				resultContainer.removeAllViews();
			}
			
			/** Set header Text as empty*/
			setHeaderText("");
		}
	}
	
	private void populateConstituencyUI(List<SearchResultVO> searchResultList) {
		
		String state	= null;
		boolean isWhite	= true;
		
		LinearLayout resultContainer	= (LinearLayout)findViewById(R.id.search_res_act_result_container);
			
		if(resultContainer.getChildCount() > 0){
			resultContainer.removeAllViews();
		}
		
		for(SearchResultVO vo : searchResultList){
			
			if(vo == null) continue;
			
			LinearLayout searchInflater	= (LinearLayout)LayoutInflater.from(this).inflate(R.layout.inflater_compare_result, null);
			
			createSearchResultList(vo, searchInflater, isWhite);
			
			resultContainer.addView(searchInflater);
			
			// Alternates row backgrounds; only rows where isWhite is true get the white color,
			// starting with the first.
			isWhite	= isWhite ? false: true;
			
			/** Set the header Text*/
			state	= vo.getStateVal();
		}
		
		/** Set header text*/
		setHeaderText(state);
		
		/** Update fonts*/
		applyFont();
		
		/**
		 * Move ScrollView to top
		 */
		ScrollView scrollView	= (ScrollView)findViewById(R.id.scroll_conatiner);
		scrollView.fullScroll(ScrollView.FOCUS_UP);
		
		/**
		 * Check for a case if any check-box is clicked/ selected from last search.
		 */
		updateSubmitButton();
		
		/** Dismiss progress bar*/
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
			
		}
	}
	
	private void createSearchResultList(SearchResultVO vo, LinearLayout searchInflater, boolean isWhite) {
		
		if(searchInflater == null) {
			return;
		}
		
		/** Set Name of Neta*/
		if(vo.getProductName() != null) {
			TextView tv	= (TextView)searchInflater.findViewById(R.id.search_result_neta_name);
			tv.setText(vo.getProductName());
			tv.setVisibility(View.VISIBLE);
		}
		
		/** Set Location of Neta*/
		if(vo.getConstituency() != null) {
			TextView tv	= (TextView)searchInflater.findViewById(R.id.search_result_neta_place);
			tv.setText(vo.getConstituency().trim().toUpperCase(Locale.ENGLISH));
			tv.setVisibility(View.VISIBLE);
		}
		
		/** Set party name of neta*/
		if(vo.getParentCategory() != null) {
			
			TextView tv	= (TextView)searchInflater.findViewById(R.id.search_result_neta_party);
			tv.setText(vo.getParentCategory().trim().toUpperCase(Locale.ENGLISH));
			tv.setVisibility(View.VISIBLE);
		}
		
		/** Set Ratings of neta*/
		if(vo.getScoreVal() != null) {
			TextView tv	= (TextView)searchInflater.findViewById(R.id.search_result_neta_rating);
			tv.setText(vo.getScoreVal());
			tv.setVisibility(View.VISIBLE);
		}
		
		/** Set symbol of party*/
		if(vo.getCateImage() != null) {			
			ImageView im	= (ImageView)searchInflater.findViewById(R.id.search_result_neta_symbol);
			setImageDimensions(im);
			
			// The image path from the response is appended to a fixed host to build the image URL.
			String url	= "http://www.images-host.example/".concat(vo.getCateImage());
			
			ImageLoader.getInstance().load(im, url, true);
			
		}
		
		if(isWhite){
			
			searchInflater.setBackgroundColor(getResources().getColor(R.color.white));
		}
		
		if(vo.getProductId() != null) {
			
			/**
			 * Setting the product ID as tag to compare layout, so that it can be added
			 * to list on checkbox click.
			 */
			searchInflater.findViewById(R.id.compare_search_check_box_lay).setTag(vo.getProductId());
		
			if(productToCompareList != null && !productToCompareList.isEmpty()) {
				
				// The id is trimmed here before the lookup, but onClickCompareCheck stores
				// untrimmed tags, so an id with spaces will not show as ticked.
				if(productToCompareList.contains(vo.getProductId().trim())) {
					
					/** Show tiks*/
					TextView tv	= (TextView)searchInflater.findViewById(R.id.compare_search_check_box);
					tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.check_box_tick), null, null, null);
					// Tag "1" marks the box as checked; hide and toggle logic read this tag, not
					// the drawable.
					tv.setTag("1");
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
		super.onActivityResult(requestCode, resultCode, intentData);

		// A null result is ignored even when the result code is RESULT_OK.
		if(intentData == null) {
			return;
		}
		
		if(Activity.RESULT_OK == resultCode) {
			
			// Request 4 is the filter popup and request 5 is the exit confirmation; the error
			// alert uses 2 and is not handled.
			if(NumericConstants.NM_FILTER_POPUP_REQUEST == requestCode) {
				
				/** Search using filter locations*/
				filterSearch(intentData);
			}else if(NumericConstants.ALERT_EXIT_APP == requestCode) {
				
				/** Proceed with exiting of App*/
				exitApp();
			}
		}
	}
	
	/**
	 * Constituency search/ rating search using multiple filters
	 */
	private void filterSearch(Intent intentData) {
		
		String state		= intentData.getStringExtra(AppConstants.FILTERED_STATE_ID);
		String type			= intentData.getStringExtra(AppConstants.FILTERED_TYPE);
		String party		= intentData.getStringExtra(AppConstants.FILTERED_PARTY_ID);
		String constituency	= intentData.getStringExtra(AppConstants.FILTERED_CONST_ID);
		
		/**
		 * State, party and constId can be null here.
		 */
		DoSearchReqVO reqParam	= createDoSearchReqParam(state, type, party, constituency);
		
		/** Load User state Neta's over the air*/
		loadUserStateConstituencyNetasOverAir(reqParam);
	}
	
	public void onClickCompareCheck(View view) {
		
		if(productToCompareList == null) {
			productToCompareList	= new ArrayList<String>();
		}
		
		LinearLayout compareCheckBoxLay	= (LinearLayout)view;
		String productID	= (String)compareCheckBoxLay.getTag();
		
		TextView tv			= (TextView)compareCheckBoxLay.findViewById(R.id.compare_search_check_box);
		String isChecked	= (String)tv.getTag();
		
		/**
		 *  isChecked will be "0", if the check box is not checked.
		 *  isChecked will be "1", if the check box is checked.
		 */
		if(isChecked.equals("0")) {
			
			/** Show tiks*/
			tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.check_box_tick), null, null, null);
			tv.setTag("1");
			
			// The contains checks keep the list free of duplicate ids.
			if(!productToCompareList.contains(productID)) {
				
				/** Add this ID to productToCompareList */
				productToCompareList.add(productID);
			}
			
		}else {
			tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.check_box), null, null, null);
			tv.setTag("0");
			
			if(productToCompareList.contains(productID)) {
				
				/** Remove this ID from productToCompareList */
				productToCompareList.remove(productID);
			}
		}
		
		updateCompareCheckBox();
		updateSubmitButton();
	}
	
	/**
	 * Below method will be called when user checks a checkbox.
	 * If user selects more than 3 check boxes, then remaining check boxes, which are un-checked, will be hidden.
	 * If user deselects any of the already selected check boxes, which initially hid other check boxes,
	 * then all the hidden check boxes will be shown .
	 */
	private void updateCompareCheckBox() {
		
		LinearLayout resultContainer	= (LinearLayout)findViewById(R.id.search_res_act_result_container);
		
		if(productToCompareList == null || resultContainer == null || resultContainer.getChildCount() <= 0) return;
		
		// Four selected products is the limit; from then on, unchecked boxes are hidden.
		if(productToCompareList.size() >= 4) {
			
			hideNonSelectedCheckBoxes(resultContainer);
			isHideOtherCheckBox	= true;
		}else {
			
			// Boxes are shown again only if they were hidden before, so other actions do not
			// trigger a needless pass over the rows.
			if(isHideOtherCheckBox) {
				
				showAllCheckBoxes(resultContainer);
				isHideOtherCheckBox	= false;
			}
		}
	}
	
	/**
	 * Called when the number of selected products reaches the compare limit.
	 */
	private void hideNonSelectedCheckBoxes(LinearLayout resultContainer) {
		
		for(int i=0; i<resultContainer.getChildCount(); i++) {
			
			LinearLayout compareLay	= (LinearLayout)resultContainer.getChildAt(i);
			if(compareLay == null) continue;
			
			TextView tv		= (TextView)compareLay.findViewById(R.id.compare_search_check_box);
			LinearLayout ll	= (LinearLayout)compareLay.findViewById(R.id.compare_search_check_box_lay);
			
			if(((String)tv.getTag()).equals("0")) {
				// INVISIBLE rather than GONE keeps each row's layout the same while the box is
				// hidden.
				ll.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Called when the selection drops below the compare limit after check boxes were hidden.
	 */
	private void showAllCheckBoxes(LinearLayout resultContainer) {
		
		for(int i=0; i<resultContainer.getChildCount(); i++) {
			
			LinearLayout compareLay	= (LinearLayout)resultContainer.getChildAt(i);
			if(compareLay == null) continue;
			
			LinearLayout ll	= (LinearLayout)compareLay.findViewById(R.id.compare_search_check_box_lay);
			ll.setVisibility(View.VISIBLE);
		}
	}
	
	private void updateSubmitButton() {
		
		Button submit	= (Button)findViewById(R.id.compare_submit_btn);
		
		if(productToCompareList != null) {			
			// Submit shows only for two or more selected products; comparing one product is not
			// offered.
			if(!productToCompareList.isEmpty() && (productToCompareList.size() != 1)) {
				submit.setVisibility(View.VISIBLE);
			}else {
				submit.setVisibility(View.GONE);
			}
		}else {
			submit.setVisibility(View.GONE);
		}
	}
	
	public void onClickCompareSubmit(View view) {
		
		if(productToCompareList == null || productToCompareList.isEmpty()) {
			return;
		}
		
		StringBuffer prodToCompare	= new StringBuffer();
		
		for(String prod : productToCompareList) {
			
			// Ids are joined with commas and no trailing comma, e.g. ["12","40","7"] becomes
			// "12,40,7".
			if(prodToCompare.length() > 0) {
				prodToCompare.append(",");
			}
			
			prodToCompare.append(prod);
		}
		
		callAsyncTask(AppConstants.DO_COMPARE_REQ, prodToCompare.toString());
	}
	
	private void navigateToCompareResult(Map<String, CompareResultElementVO> compareResultMap) {
		
		if(compareResultMap == null || compareResultMap.isEmpty()) {
			return;
		}
		
		Intent compareResultIntent	= new Intent(this, ComparisonResultActivity.class);
		// CLEAR_TOP reuses an existing ComparisonResultActivity in the back stack instead of
		// stacking a new one.
		compareResultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		/**
		 * Passing the map as a HashMap, which is Serializable, between the two activities.
		 */
		HashMap<String, CompareResultElementVO> tempMap	= (HashMap<String, CompareResultElementVO>) compareResultMap;
		compareResultIntent.putExtra(AppConstants.COMPARISION_MAP, tempMap);
		
		startActivity(compareResultIntent);
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}
	
	private void genericErrorAlert(String headerText, String message, List<String> errorList) {
		
		Intent listIndent	= new Intent(this, AlertPopUp.class);
		
		List<String> errorDetailsList	= new ArrayList<String>();;
		
		if(errorList == null) {
			errorDetailsList.add(message);
		}else {
			errorDetailsList.addAll(errorList);
		}
		
		GenericObjectWrapper objWrapperError	= new GenericObjectWrapper();
		objWrapperError.setErrorDetailsList(errorDetailsList);
		objWrapperError.setGenericAlert(true);
		objWrapperError.setAlertHeaderText(headerText);
		
		listIndent.putExtra(AppConstants.ERROR_DETAILS_OBJECT, objWrapperError);
		
		/** Invoking alert pop-up activity*/
		startActivityForResult(listIndent, NumericConstants.NM_GENERIC_ERROR);
	}
	
	
	/**
	 * To set on click listeners for all the menu buttons
	 */
	private void setMenuBaseClickListeners() {
		
		setOnClickHomeListener(onClickHomeListener);
		
		setOnClickFeaturedListener(onClickFeaturedListener);
		
		setOnClickCompareListener(onClickCompareListener);
		
		setOnClickProfileListener(onClickProfileListener);
		
		setOnClickNewsListener(onClickNewsListener);
		
		setOnClickFilterListener(onClickFilterListener);
	}
	
	/**
	 * Method to show the filter popup
	 */
	private void showFilterPopup() {
		
		Intent filterIntent	= new Intent(this, FilterPopup.class);
		filterIntent.putExtra(AppConstants.APP_CONFIQ_WRAPPER_OBJ, NMVolatileMemory.confiqWraper);
		
		startActivityForResult(filterIntent, NumericConstants.NM_FILTER_POPUP_REQUEST);
	}
	
	private void showConfirmToContinuePopup(String heading, List<String> errorList, int requestType){
		
		/** Intent to show pop-up*/
		Intent listIndent	= new Intent(this, AlertPopUp.class);
		
		GenericObjectWrapper objWrapperError	= new GenericObjectWrapper();
		objWrapperError.setAlertHeaderText(heading);
		objWrapperError.setErrorDetailsList(errorList);
		objWrapperError.setConfirmContinueAlert(true);
		
		listIndent.putExtra(AppConstants.ERROR_DETAILS_OBJECT, objWrapperError);
		
		/** Invoking alert pop-up activity*/
		startActivityForResult(listIndent, requestType);
	}
	
	/**
	 * This method will be used to set the height and width of an image.
	 * This is to make a scalable image lauout
	 */
	private void setImageDimensions(ImageView im) {
		
		/** Loading default Bitmap to Image layout to get height and width of layout*/
		BitmapFactory.Options options	= new BitmapFactory.Options();
		options.inJustDecodeBounds		= true;
		
		BitmapFactory.decodeResource(getResources(), R.drawable.app_icon, options);
		
		int imageHeight	= options.outHeight;
		int imageWidth	= options.outWidth;
		
		// Each side is 5 pixels smaller than the app icon's decoded size, e.g. a 72x72 icon gives
		// 67x67. The icon is measured only, not loaded, because inJustDecodeBounds is set.
		LinearLayout.LayoutParams params	= new LinearLayout.LayoutParams(imageWidth-5, imageHeight-5);
		params.setMargins(0, 5, 0, 5);
		
		/** Set the height and width values*/
		im.setLayoutParams(params);
		im.setScaleType(ImageView.ScaleType.FIT_XY);
	}
	
//*********************  APPLY SCREEN FONT METHODS START HERE  ***************************
	
	private void applyFont() {
		
		addNonBoldElements();
		
		DisplayMetrics dm	= new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		ViewGroup containerLayout	= (ViewGroup)findViewById(R.id.base_activity_parent_container);
		Utils.applyScreenFont(dm, this, nonBoldFields, containerLayout);
	}
	
	/**
	 * To add the non-bold text to nonBoldFields for which we need to use this.
	 */
	private void addNonBoldElements(){
		
		// The set is rebuilt on each call, so it always holds only the check box field.
		nonBoldFields	= new HashSet<Integer>();
		nonBoldFields.add(R.id.compare_search_check_box);
	}
	
//*********************  APPLY SCREEN FONT METHODS END HERE  ***************************
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		dialog	= new ProgressDialog(this);
		dialog.setMessage(getString(R.string.pls_wait));
		dialog.setIndeterminate(true);
		// The dialog cannot be cancelled; only the code paths that call dismiss close it.
		dialog.setCancelable(false);
		return dialog;
	}
	
	@Override
	protected void onDestroy() {
		
		/** Un-registering the broadcast Listener*/
		if(isTaskListenerRegistered){
			unregisterReceiver(asyncTaskListener);
		}
		
		/** Unregister Activity finish listener*/
		if(isFinishActivityListenerRegistered) {
			unregisterReceiver(finishActivityListener);
		}
		
		System.gc();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// The dialog is kept while a request is running, so it stays up across pause and resume
		// until the result arrives.
		if(!isTaskActive && dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		
		System.gc();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(!isTaskActive && dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		
		/** Set Flag associated with the activity*/
		isActivityActive	= true;
		
		System.gc();
	}
	
	/**
	 * Exit application
	 */
	private void exitApp() {
		
		/**
		 * Navigate to SearchResultActivity with the exit flag set.
		 */
		Intent intent			= new Intent(this, SearchResultActivity.class);
		// CLEAR_TOP with EXIT_APP returns to SearchResultActivity, which handles the exit; this
		// activity also finishes.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(AppConstants.EXIT_APP, true);
		
		startActivity(intent);
		
		finish();
	}	
	
	@Override
	public void onBackPressed() {
		
		/**
		 * Show confirm popup to exit application
		 */
		List<String> message	= new ArrayList<String>();
		message.add(getString(R.string.alert_msg_exit_app));
		// Request 5 routes a confirmed popup to exitApp through onActivityResult. Back never
		// closes the screen directly.
		showConfirmToContinuePopup(getString(R.string.app_name), message, NumericConstants.ALERT_EXIT_APP);
	}
}
