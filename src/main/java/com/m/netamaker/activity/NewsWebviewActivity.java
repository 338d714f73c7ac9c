package com.m.netamaker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.m.netamaker.R;
import com.m.netamaker.utils.AlertPopUp;
import com.m.netamaker.utils.AppConstants;
import com.m.netamaker.utils.NumericConstants;
import com.m.netamaker.utils.URLReference;
import com.m.netamaker.utils.Utils;
import com.m.netamaker.wrapper.GenericObjectWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Class view contains View and controller part of the News screen
 */
public class NewsWebviewActivity extends MenuBaseActivity {

	/** Boolean to check whether the activity is active */
	private boolean isActivityActive = false;
	
	/** Boolean to check whether intent to finish activity global receiver registered or not */
	private boolean isFinishActivityListenerRegistered = false;
	
	/** A set of non-bold elements */
	private Set<Integer> nonBoldFields = null;
	
	private WebView webview = null;

	/**
	 * Broadcast listener to handle events on Finish Activity intents
	 */
	private BroadcastReceiver finishActivityListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	private onClickMenuButtonListner onClickHomeListener = new onClickMenuButtonListner() {

		@Override
		public void onClick(View v) {
		}
	};
	
	private onClickMenuButtonListner onClickFeaturedListener = new onClickMenuButtonListner() {

		@Override
		public void onClick(View v) {
			
		}
	};
	
	private onClickMenuButtonListner onClickCompareListener = new onClickMenuButtonListner() {
		
		@Override
		public void onClick(View v) {
			
		}
	};
	
	private onClickMenuButtonListner onClickProfileListener = new onClickMenuButtonListner() {
		
		@Override
		public void onClick(View v) {

		}
	};
	
	private onClickMenuButtonListner onClickNewsListener = new onClickMenuButtonListner() {

		@Override
		public void onClick(View v) {
		}
	};
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setActivityContentView(R.layout.activity_news,this);
		isActivityActive = true;
		setBackImageVisibility(false);
		setFilterVisibility(false);
		setHeaderText("News");
		highLightNewsMenuIcon();
		setMenuBaseClickListeners();
		registerFinishListener();
		
		// The page is loaded before applyFont, so the font pass walks the layout after the web
		// view has been looked up.
		loadNews();
		
		applyFont();
	}
	
	/**
	 * Load the news page into the web view
	 */
	private void loadNews(){
		webview = (WebView)findViewById(R.id.news_webview);
		webview.loadUrl(URLReference.getUrl(AppConstants.NEWS_URL));
	}
	
	/**
	 * Register activity finishing id by broadcast listener 
	 */
	private void registerFinishListener() {
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.FINISH_BRD_CST_SIGN);
        // Any other activity registered for the same action also finishes when this broadcast is
        // sent, which closes every open screen together.
        registerReceiver(finishActivityListener, intentFilter, AppConstants.RECEIVER_PERMISSION, null);
        // The flag guards onDestroy, since unregistering a receiver that was never registered
        // throws.
        isFinishActivityListenerRegistered = true;
	}

	/** Set the click listener for the menu buttons */
	private void setMenuBaseClickListeners() {
		setOnClickHomeListener(onClickHomeListener);
		setOnClickFeaturedListener(onClickFeaturedListener);
		setOnClickCompareListener(onClickCompareListener);
		setOnClickProfileListener(onClickProfileListener);
		setOnClickNewsListener(onClickNewsListener);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			if (RESULT_OK == resultCode) {
				// Request code 5 is the one passed by onBackPressed for the exit confirmation, so
				// only a confirmed answer from that popup exits the application; a null data
				// intent is ignored even when the result is OK.
				if (NumericConstants.ALERT_EXIT_APP == requestCode) {
					//Response as Yes for exit application popup
					exitApp();
				}
			}
		}		
	}
	
	@Override
	public void onBackPressed() {
		//handle the click of navigate to back event
		List<String> message = new ArrayList<String>();
		message.add(getString(R.string.alert_msg_exit_app));
		// Back does not close this screen directly; it asks first, and the answer comes back
		// through onActivityResult with request code 5.
		showConfirmToContinuePopup(getString(R.string.app_name), message, NumericConstants.ALERT_EXIT_APP);		
	}
	
	/**
	 * This method shows alert popup to confirm whether to continue or not
	 * 
	 * @param heading
	 * 			Header for popup
	 * @param msgList
	 * 			Message list to show in Alert popup
	 * @param requestCode
	 * 			Request Code for activity result
	 */
	private void showConfirmToContinuePopup(String heading, List<String> msgList, int requestCode){
		Intent listIntent = new Intent(this, AlertPopUp.class);
		GenericObjectWrapper objWrapperError = new GenericObjectWrapper();
		objWrapperError.setAlertHeaderText(heading);
		objWrapperError.setErrorDetailsList(msgList);
		objWrapperError.setConfirmContinueAlert(true);
		listIntent.putExtra(AppConstants.ERROR_DETAILS_OBJECT, objWrapperError);
		startActivityForResult(listIntent, requestCode);
	}
	
	/**
	 * Exiting from application
	 */
	private void exitApp(){
		Intent exitAppIntent = new Intent(this,SearchResultActivity.class);
		// The exit request is handed to SearchResultActivity through the EXIT_APP extra, and this
		// screen then finishes itself.
		exitAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		exitAppIntent.putExtra(AppConstants.EXIT_APP,true);
		startActivity(exitAppIntent);
		finish();
		
	}
	
	/**
	 * Apply screen font to UI elements
	 */
	private void applyFont(){
		
		/** Add Non-bold fields*/
		addNonBoldElements();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup containerLayout = (ViewGroup) findViewById(R.id.base_activity_parent_container);
		Utils.applyScreenFont(dm, NewsWebviewActivity.this,
				nonBoldFields, containerLayout);
	}
	
	/**
	 * Add fields which should be NonBold
	 */
	private void addNonBoldElements(){
		// The set is left empty here, so every field in the container is treated as bold by the
		// font pass.
		nonBoldFields = new HashSet<Integer>();
	}

	@Override
	protected void onDestroy() {
		// The flag is cleared after unregistering so the receiver is never unregistered twice.
		if (isFinishActivityListenerRegistered) {
			unregisterReceiver(finishActivityListener);
			isFinishActivityListenerRegistered = false;
		}
		super.onDestroy();
	}
}
