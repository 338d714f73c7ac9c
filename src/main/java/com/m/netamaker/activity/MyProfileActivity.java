/*
 * Shows a user's profile and a list of favourite items, fetched by one asynchronous request made
 * on creation. callAsyncTask registers a one-shot result receiver, shows a wait dialog and runs
 * NMAsynchTask; the receiver unregisters itself, takes the payload from the shared response map
 * when the result only carries the success marker, parses it and either fills the name, email and
 * recent-activity views or opens an AlertPopUp error. A second receiver finishes the screen when
 * the menu's finish broadcast arrives. Back asks for confirmation, and an OK result sends the user
 * to SearchResultActivity with the exit flag.
 */
package com.m.netamaker.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m.netamaker.R;
import com.m.netamaker.parser.NMParser;
import com.m.netamaker.parser.NMUserProfileParser;
import com.m.netamaker.transport.NMAsynchTask;
import com.m.netamaker.utils.AlertPopUp;
import com.m.netamaker.utils.AppConstants;
import com.m.netamaker.utils.NMDataWrapperObj;
import com.m.netamaker.utils.NMErrorMessages;
import com.m.netamaker.utils.NumericConstants;
import com.m.netamaker.utils.Utils;
import com.m.netamaker.vo.UserFavItemVO;
import com.m.netamaker.vo.UserProfileVO;
import com.m.netamaker.wrapper.GenericObjectWrapper;
import com.m.netamaker.wrapper.UserProfileWrapper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

public class MyProfileActivity extends MenuBaseActivity {

	/**
	 * Created lazily by onCreateDialog on the first showDialog call and shared by the task start,
	 * the result receiver and the pause and resume checks.
	 */
	private ProgressDialog dialog = null;
	
	
	/**
	 * Gates UI updates in the result receiver; isTaskActive stays true between task start and
	 * result so onPause and onResume keep the wait dialog up meanwhile.
	 */
	private boolean isActivityActive = false;
	private boolean isTaskActive = false;
	
	/**
	 * Built by addNonBoldElements just before the font pass and handed to Utils.applyScreenFont.
	 */
	private Set<Integer> nonBoldFields = null;
	
	/**
	 * These flags guard unregisterReceiver, which throws IllegalArgumentException for a receiver
	 * that is not registered.
	 */
	private boolean isFinishActivityListenerRegistered = false;
	private boolean isTaskListenerRegistered = false;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Needs the base layout from super.onCreate; the profile layout is inflated into the base
		// container.
		setActivityContentView(R.layout.activity_myprofile,this);
		
		isActivityActive = true;
		
		highLightProfileMenuIcon();
		// The base menu handlers only act when a listener is set, so these empty listeners enable
		// Home, Featured, Compare, Profile and News navigation on this screen.
		setMenuBaseClickListeners();
		
		setHeaderText(getString(R.string.profile));
		setBackImageVisibility(false);
		setFilterVisibility(false);
		
		// Registered before the request starts so a finish broadcast sent while loading still
		// closes this screen.
		registerFinishListener();
		loadUserProfileDetails();
		// Runs before the profile response arrives, so favourite rows added later by
		// populateUserFavList are not part of this pass.
		applyFont();
	}
	
	
	//--------------------------------------------------------------------------------------------------
	//										ASYNC TASK HANDLING
	//--------------------------------------------------------------------------------------------------
	private void loadUserProfileDetails()
	{
		callAsyncTask(AppConstants.USER_PROFILE_REQ,null);
	}
	/**
	 * The result receiver unregisters itself after each result, so the flag lets every call
	 * register it again without registering twice while one is pending.
	 */
	private void callAsyncTask(String requestKey, Object reqObjectObj) {

		if (!isTaskListenerRegistered) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(AppConstants.ASYNC_TASK_RESULT);
			registerReceiver(asyncTaskListener, intentFilter, AppConstants.RECEIVER_PERMISSION, null);
			isTaskListenerRegistered = true;
		}

		isTaskActive = true;

		// Shows the wait dialog unless it is already on screen; for example, a second request
		// while the first is loading keeps the same dialog.
		if (dialog == null || (dialog != null && !dialog.isShowing())) {
			showDialog(NumericConstants.PLZ_WAIT_PROGRESS_BAR);
		}

		NMAsynchTask loginAtchTask = new NMAsynchTask(requestKey, reqObjectObj);
		loginAtchTask.execute(this);

	}

	/**
	 * One-shot result handler: it clears its registration and isTaskActive before anything else so
	 * a failure later in the method still leaves the state consistent.
	 */
	private BroadcastReceiver asyncTaskListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			/* Unregister the listener */
			try {
				if (isTaskListenerRegistered) {
					unregisterReceiver(asyncTaskListener);
				}
				isTaskListenerRegistered = false;
			} catch (Exception e) {
				Log.e(AppConstants.APPLICATION_TAG_NAME, "Error", e);
			}

			isTaskActive = false;
			boolean isAnotherCall = false;

			// When the screen is inactive the result is dropped, but the dialog is still dismissed
			// below.
			if (isActivityActive) {

				if (intent != null && intent.getExtras() != null) {

					String callType = intent.getExtras().getString(AppConstants.ASYNC_TASK_CALLBACK_NAME);
					String responseXML = intent.getStringExtra(AppConstants.ASYNC_TASK_RESULT);
					
					String messageString = null;					
					boolean isReqSucessful = false;
					
					if (!Utils.isBlank(callType) && !Utils.isBlank(responseXML)) {

					    // A result holding the success marker carries no data itself; the real
					    // payload is read from the shared response map under the request key, and
					    // the map is cleared so a later request cannot read stale data.
					    if (responseXML.contains(AppConstants.ASYCH_SUCCESS)) {
			                responseXML = (String) NMDataWrapperObj.getInstance().getRespMap().get(callType);
			                NMDataWrapperObj.getInstance().clearRespMap();
			            }
					    

					    if (!Utils.isBlank(responseXML)) {
					        
					        // Only the profile request is handled; any other call type leaves
					        // isReqSucessful false and ends in the generic error alert.
					        if (AppConstants.USER_PROFILE_REQ.equals(callType)) {
					        	
					        	NMUserProfileParser userProfParser = new NMUserProfileParser();
					            if (parse(userProfParser, responseXML))
					            {
					            	isReqSucessful = true;
					            	populateUserProfile(userProfParser.getUserProfWrapper());
					            	
					            }else{
					            	messageString = userProfParser.getMessage();
					            	isReqSucessful = false;
					            }	            
					        }
					    } 
					}	
					
					if (!isReqSucessful) {
						// With no parser message, for example when the payload is blank or
						// unknown, the error text falls back to the no_net string.
						if(messageString == null)
				            messageString = getString(R.string.no_net);
			            
			            genericErrorAlert(getString(R.string.app_name), messageString, null);	            
					}
					
				}

			}

			if (!isAnotherCall && dialog != null && dialog.isShowing())
				dialog.dismiss();

			System.gc();
		}

	};

	
	/**
	 * Returns true only when parsing succeeds and the reported status is non-blank and equals
	 * NM_SUCCESS_STATUS; a JSONException or any other status gives false, and the caller then
	 * shows the parser's message.
	 */
	private boolean parse(NMParser nmParser,String responseXML){
		
		boolean isSuccess = false;
		
		try {
			
			nmParser.parse(responseXML);
			
			String status = nmParser.getStatus();
			
			if(!Utils.isBlank(status) && NMErrorMessages.NM_SUCCESS_STATUS.equals(status)){
				isSuccess = true;	
				
			}else {
				isSuccess = false;
				
			}	
		} catch (JSONException e) {
			e.printStackTrace();
			isSuccess = false;
		}
		
		return isSuccess;
	}
	
	
	/**
	 * Details and favourites are filled independently, and the recent-activity section is shown
	 * even when the favourite list is empty.
	 */
	private void populateUserProfile(UserProfileWrapper userProfWrapper){
		
		if(userProfWrapper != null && userProfWrapper.getUserProfileVO() != null){
			populateUserProfileDetails(userProfWrapper.getUserProfileVO());
		}
		if(userProfWrapper.getUserFavItemList() != null && !userProfWrapper.getUserFavItemList().isEmpty()){
			populateUserFavList(userProfWrapper.getUserFavItemList());
		}
		
		findViewById(R.id.my_prof_recent_act_lay).setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Name and email are each set and shown only when non-null; a null value leaves that view in
	 * its layout default.
	 */
	private void populateUserProfileDetails(UserProfileVO userProfileVO){
		
		TextView tv = (TextView)findViewById(R.id.my_prof_user_name);
		if(userProfileVO.getFirstName() != null){
			tv.setText(userProfileVO.getFirstName());
			tv.setVisibility(View.VISIBLE);			
		}
		
		tv = (TextView)findViewById(R.id.my_prof_email);		
		if(userProfileVO.getEmailId() != null){
			tv.setText(userProfileVO.getEmailId());
			tv.setVisibility(View.VISIBLE);			
		}
		
		findViewById(R.id.my_prof_user_det_lay).setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Hides the no-activities hint and appends one row per favourite in list order without
	 * clearing the container first.
	 */
	private void populateUserFavList(List<UserFavItemVO> userFavItemList){
		
		LinearLayout userFavInflater = null;
		TextView tv = null;
		
		LinearLayout recentInfaterContainer = (LinearLayout)findViewById(R.id.my_prof_act_recnt_actv_container);
		
		findViewById(R.id.my_prof_no_activities_info).setVisibility(View.GONE);
		
		for(UserFavItemVO userFav:userFavItemList)
		{
			// inflate the recent activity items
			userFavInflater = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.inflater_recent_activity_layout, null);
			
			tv = (TextView)userFavInflater.findViewById(R.id.my_prof_recent_act_activity);
			tv.setText(getString(R.string.added));
			
			tv = (TextView)userFavInflater.findViewById(R.id.my_prof_recent_act_activity_date);
			try {
				// Reformats the timestamp from pattern yyyy-MM-dd HH:mm:ss to dd-MMM-yyyy HH:mm;
				// when it does not match the source pattern the raw string is shown instead.
				tv.setText(Utils.convertToFormattedDate("yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy HH:mm", userFav.getSetOn()));
			} catch (ParseException e) {
				e.printStackTrace();
				tv.setText(userFav.getSetOn());
			}
			
			tv = (TextView)userFavInflater.findViewById(R.id.my_prof_recent_act_activity_desc);
			// Row text is the product name followed directly by the to_favorites string, with no
			// separator added here.
			tv.setText(userFav.getProductName().concat(getString(R.string.to_favorites)));
			
			recentInfaterContainer.addView(userFavInflater);
		}
		
	}
	
	
	
	//--------------------------------------------------------------------------------------------------------
	//									FONT HANDLING
	//--------------------------------------------------------------------------------------------------------
	private void applyFont() {
		addNonBoldElements();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The font pass walks the whole base container, so the header and menu views are included,
		// not just the profile layout.
		ViewGroup containerLayout = (ViewGroup) findViewById(R.id.base_activity_parent_container);
		Utils.applyScreenFont(dm, this, nonBoldFields, containerLayout);

	}
	
	//-----------------------------------------------------------------------------------------------
	//								DIALOG HANDLING
	//-----------------------------------------------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {

		super.onActivityResult(requestCode, resultCode, intentData);

		// Only an OK result with non-null data is acted on; the generic error alert's result is
		// ignored because its request code has no case.
		if (intentData != null) {

			if (RESULT_OK == resultCode) {

				switch (requestCode) {

				// confirmation of the exit popup
				case NumericConstants.ALERT_EXIT_APP:
					exitApp();
					break;
				}
			}
		}
	}

	/**
	 * A non-null errorList replaces the single message entirely; with a null list the popup shows
	 * just the message.
	 */
	private void genericErrorAlert(String headerText,String message,List<String> errorList)
	{		
		Intent listIndent = new Intent(this, AlertPopUp.class);
		
		List<String> errorDetailsList = new ArrayList<String>();
		
		if(errorList == null){
			errorDetailsList.add(message);
		}
		else {			
			errorDetailsList.addAll(errorList);
		}
		
        GenericObjectWrapper objWrapperError = new GenericObjectWrapper();
        objWrapperError.setErrorDetailsList(errorDetailsList);
        objWrapperError.setGenericAlert(true);
        objWrapperError.setAlertHeaderText(headerText);
        // The wrapper travels as an intent extra, so AlertPopUp rebuilds it from the extras
        // instead of sharing this instance.
        listIndent.putExtra(AppConstants.ERROR_DETAILS_OBJECT, objWrapperError);
        
        startActivityForResult(listIndent, NumericConstants.NM_GENERIC_ERROR);
	}
	
	
	/**
	 * requestType becomes the request code, which onActivityResult uses to decide what the
	 * confirmation does.
	 */
	private void showConfirmToContinuePopup(String heading, List<String> errorList, int requestType) {

		Intent listIndent = new Intent(this, AlertPopUp.class);
        GenericObjectWrapper objWrapperError = new GenericObjectWrapper();
        objWrapperError.setAlertHeaderText(heading);
        objWrapperError.setErrorDetailsList(errorList);
        objWrapperError.setConfirmContinueAlert(true);        
        listIndent.putExtra(AppConstants.ERROR_DETAILS_OBJECT, objWrapperError);
        
        startActivityForResult(listIndent, requestType);
	}
	
	//-----------------------------------------------------------------------------------------------
	//								ADDING ELEMENTS TO THE MAPS
	//-----------------------------------------------------------------------------------------------
	private void addNonBoldElements(){
		
		// These ids belong to views inside the inflated favourite rows.
		nonBoldFields = new HashSet<Integer>();
		nonBoldFields.add(R.id.my_prof_recent_act_activity_date);
		nonBoldFields.add(R.id.my_prof_recent_act_activity_desc);
		
	}
	
	//-----------------------------------------------------------------------------------------------
	//								BROADCAST RECEIVER HANDLING
	//-----------------------------------------------------------------------------------------------

	private BroadcastReceiver finishActivityListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
                // Any broadcast with the finish action closes this screen, including one sent by
                // this screen's own menu taps.
                finish();
        }
	};
	
	private void registerFinishListener()
	{
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.FINISH_BRD_CST_SIGN); 
        registerReceiver(finishActivityListener, intentFilter, AppConstants.RECEIVER_PERMISSION, null);
		isFinishActivityListenerRegistered = true;
	}



	//------------------------------------------------------------------------------------------------------
	//							MENU BASE ICONS HANDLING 
	//------------------------------------------------------------------------------------------------------
	
	private void setMenuBaseClickListeners(){
		
		
		// Each call hands the base class this class's own listener field; the base fields are
		// private, so these same-named fields are separate members.
		setOnClickHomeListener(onClickHomeListener);		
		setOnClickFeaturedListener(onClickFeaturedListener);	
		setOnClickCompareListener(onClickCompareListener);		
		setOnClickProfileListener(onClickProfileListener);		
		setOnClickNewsListener(onClickNewsListener);
		
	}	
		
	private onClickMenuButtonListner onClickHomeListener = new onClickMenuButtonListner() {
		
		@Override
		public void onClick(View view) {
		}
	};
	
	private onClickMenuButtonListner onClickFeaturedListener = new onClickMenuButtonListner() {
		
		@Override
		public void onClick(View view) {
		}
	};
	
	private onClickMenuButtonListner onClickCompareListener = new onClickMenuButtonListner() {
		
		@Override
		public void onClick(View view) {
		}
	};
	
		
	private onClickMenuButtonListner onClickProfileListener = new onClickMenuButtonListner() {
		
		@Override
		public void onClick(View view) {
		}
	};
	
	
	private onClickMenuButtonListner onClickNewsListener = new onClickMenuButtonListner() {
		
		@Override
		public void onClick(View view) {
		}
	};
	
	@Override
	protected Dialog onCreateDialog(int id) {

		// The id is ignored and every dialog built here is the same indeterminate, non-cancelable
		// wait dialog, so it only closes through the dismiss calls in this class.
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.pls_wait));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		return dialog;
	}

	@Override
	protected void onDestroy() {
		
		if (isTaskListenerRegistered)
		{
			// Unregisters only what is still registered; the result receiver is normally already
			// gone once a result has arrived.
			unregisterReceiver(asyncTaskListener);
		}
        if(isFinishActivityListenerRegistered)
        {
        	unregisterReceiver(finishActivityListener);
        }
 		
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
	
		
		super.onPause();
		
		// dismiss a leftover loading dialog when no task is running
        if(!isTaskActive && dialog != null && dialog.isShowing())
        {
                dialog.dismiss();
        }
       
        System.gc();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		// dismiss a leftover loading dialog when no task is running
        if(!isTaskActive && dialog != null && dialog.isShowing())
        {
                dialog.dismiss();
        }
        
        isActivityActive = true;
        
        System.gc();
	}
	
	private void exitApp(){
		
		// CLEAR_TOP with the exit extra hands the exit to SearchResultActivity, and this screen
		// finishes itself as well.
		Intent intent = new Intent(MyProfileActivity.this,SearchResultActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
		intent.putExtra(AppConstants.EXIT_APP, true);
		startActivity(intent);
		finish();
		
	}
	
	@Override
	public void onBackPressed() {
		
		// super.onBackPressed is not called, so Back never closes the screen directly; it only
		// opens the exit confirmation, whose result is handled in onActivityResult.
		List<String> message = new ArrayList<String>();
		message.add(getString(R.string.alert_msg_exit_app));
		
		showConfirmToContinuePopup(getString(R.string.app_name), message, NumericConstants.ALERT_EXIT_APP);
	}

}
