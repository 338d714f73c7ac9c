/*
 * Shows a list of products fetched by a background request and, when a row is tapped, fetches that
 * product's details and opens them in ProductDetailsActivity. onCreate starts the list request
 * through callAsyncTask, which registers asyncTaskListener, shows the progress dialog and runs
 * NMAsynchTask. The result comes back as a broadcast; the listener picks a parser by call type and
 * hands its output to populateConstituencyResult or navigateToDescScreen, or shows an AlertPopUp
 * on failure. The dialog field and the boolean flags tie these steps to the activity lifecycle. A
 * back press asks for confirmation first, and onActivityResult exits only if that popup returns
 * OK.
 */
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m.netamaker.R;
import com.m.netamaker.parser.NMDoSearchParser;
import com.m.netamaker.parser.NMParser;
import com.m.netamaker.parser.NMProfileParser;
import com.m.netamaker.transport.NMAsynchTask;
import com.m.netamaker.utils.AlertPopUp;
import com.m.netamaker.utils.AppConstants;
import com.m.netamaker.utils.ImageLoader;
import com.m.netamaker.utils.NMDataWrapperObj;
import com.m.netamaker.utils.NMErrorMessages;
import com.m.netamaker.utils.NMVolatileMemory;
import com.m.netamaker.utils.NumericConstants;
import com.m.netamaker.utils.Utils;
import com.m.netamaker.vo.ProductDetsilsReqVO;
import com.m.netamaker.vo.SearchResultVO;
import com.m.netamaker.wrapper.GenericObjectWrapper;
import com.m.netamaker.wrapper.SearchResultWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;

/**
 *
 * This activity displays the list of featured (top ten) products
 */
public class FeaturedActivity extends MenuBaseActivity {

	/**
	 * Rebuilt as an empty set on each applyFont call and passed to Utils.applyScreenFont.
	 */
	private Set<Integer> nonBoldFields = null;
	/**
	 * The single progress dialog, built in onCreateDialog and reused by every later showDialog
	 * call with the same id.
	 */
	private ProgressDialog dialog = null;
	/**
	 * isTaskActive is true from callAsyncTask until the result broadcast arrives, and it stops
	 * onPause and onResume from dismissing the dialog mid-request. The two registered flags guard
	 * unregisterReceiver, which throws if the receiver is not registered. isActivityActive is only
	 * ever set to true here.
	 */
	private boolean isActivityActive = false, isTaskActive = false, isTaskListenerRegistered = false,
			isFinishActivityListenerRegistered = false;

	/**
	 * One-shot handler for a request result: it unregisters itself on arrival, so each
	 * callAsyncTask registers it again.
	 */
	private BroadcastReceiver asyncTaskListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent result) {

			// Any failure while unregistering is logged and ignored, so the result is still
			// processed.
			try {

				if (isTaskListenerRegistered) {
					unregisterReceiver(asyncTaskListener);
				}
				isTaskListenerRegistered = false;

			} catch (Exception e) {
				Log.e(AppConstants.APPLICATION_TAG_NAME, "Error", e);
			}

			isTaskActive = false;

			// Results that arrive without extras are not processed; they only reach the dialog
			// dismissal below.
			if (isActivityActive && result != null && result.getExtras() != null) {

				String callType = null, responseXML = null, messageString = null;
				boolean isReqSucessful = false;

				callType = result.getExtras().getString(AppConstants.ASYNC_TASK_CALLBACK_NAME);
				responseXML = result.getStringExtra(AppConstants.ASYNC_TASK_RESULT);
				// If either the call type or the payload is blank, isReqSucessful stays false and
				// the user gets the no_net message.
				if (!(Utils.isBlank(callType) || Utils.isBlank(responseXML))) {

					// A payload containing the success marker is only a signal; the real response
					// is read from NMDataWrapperObj's map under the call type. The map is then
					// cleared so a later request cannot read this response again.
					if (responseXML.contains(AppConstants.ASYCH_SUCCESS)) {

						responseXML = (String) NMDataWrapperObj.getInstance().getRespMap().get(callType);
						NMDataWrapperObj.getInstance().clearRespMap();
					}

					if (!Utils.isBlank(responseXML)) {

						// Call types other than the two handled here leave isReqSucessful false
						// and end in the generic error alert.
						if (AppConstants.TOP_TEN_REQ.equals(callType)) {

							NMDoSearchParser nmDoSearchParser = new NMDoSearchParser();
							if (parse(nmDoSearchParser, responseXML)) {
								isReqSucessful = true;
								//Populate the results in search result screen
								populateConstituencyResult(nmDoSearchParser.getSearchResultWrapper());

							} else {
								isReqSucessful = false;
								messageString = nmDoSearchParser.getMessage();
							}
						} else if (AppConstants.PRODUCT_DETAILS_REQ.equals(callType)) {

							//Handle if parsing is successful.
							
							NMProfileParser profileParser = new NMProfileParser();
							if (parse(profileParser, responseXML)) {
								isReqSucessful = true;
								navigateToDescScreen(profileParser);
							} else {
								isReqSucessful = false;
								messageString = profileParser.getMessage();
							}
						}
					}
				}

				// A parser that failed without a message, or a request that never reached a
				// parser, falls back to the no_net string.
				if (!isReqSucessful) {
					if (messageString == null) {
						messageString = getString(R.string.no_net);
					}
					genericErrorAlert(getString(R.string.app_name), messageString, null);
				}
			}

			// Runs on every path, including results that were not processed, so the dialog is not
			// left on screen.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			System.gc();

		}
	};

	/**
	 * Row click handler. The row tag holds the product id set in createSearchResultList; a row
	 * built without an id has a null tag, and the request is sent with a null id.
	 */
	private View.OnClickListener onClickProductListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The cast holds because this listener is only attached to the inflated LinearLayout
			// rows.
			String productId = (String) ((LinearLayout) v).getTag();
			String userKey = NMVolatileMemory.userKey(FeaturedActivity.this);
			ProductDetsilsReqVO reqObject = new ProductDetsilsReqVO();
			reqObject.setKey(userKey);
			reqObject.setProductID(productId);
			callAsyncTask(AppConstants.PRODUCT_DETAILS_REQ, reqObject);
		}
	};

	/**
	 * Closes this screen when the app sends FINISH_BRD_CST_SIGN.
	 */
	private BroadcastReceiver finishActivityListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent result) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setActivityContentView(R.layout.activity_search_result, FeaturedActivity.this);
		isActivityActive = true;
		
		setBackImageVisibility(false);
		setFilterVisibility(false);

		setHeaderText("Featured");
		highLightFeaturedMenuIcon();

		setMenuBaseClickListeners();

		loadTopTenProducts();

		registerFinishListener();
	}

	private void loadTopTenProducts() {

		callAsyncTask(AppConstants.TOP_TEN_REQ, null);
	}

	/**
	 * xmlStr is the call type (TOP_TEN_REQ or PRODUCT_DETAILS_REQ here); the result receiver
	 * checks the same constants.
	 */
	private void callAsyncTask(String xmlStr, Object requestObject) {

		// Registers only when no earlier request is still pending, so the receiver is never
		// registered twice.
		if (!isTaskListenerRegistered) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(AppConstants.ASYNC_TASK_RESULT);
			registerAppReceiver(asyncTaskListener, intentFilter);
			isTaskListenerRegistered = true;
		}

		isTaskActive = true;
		// For a managed dialog, showDialog calls onCreateDialog only the first time; later calls
		// show the same instance.
		if (dialog == null || (dialog != null && !dialog.isShowing())) {
			showDialog(NumericConstants.PLZ_WAIT_PROGRESS_BAR);
		}

		NMAsynchTask nmAsynchTask = new NMAsynchTask(xmlStr, requestObject);
		nmAsynchTask.execute(new Context[] { FeaturedActivity.this });
	}

	/**
	 * A null or empty result list gives a "No results" alert and clears any rows already on
	 * screen.
	 */
	private void populateConstituencyResult(SearchResultWrapper searchResultWrapper) {

		List<SearchResultVO> searchResultList = null;

		if (searchResultWrapper != null && searchResultWrapper.getSearchResultList() != null
				&& !searchResultWrapper.getSearchResultList().isEmpty()) {

			// Keeps the dialog up while rows are inflated; populateConstituencyUI dismisses it
			// when done.
			if (dialog == null || (dialog != null && !dialog.isShowing())) {
				showDialog(NumericConstants.PLZ_WAIT_PROGRESS_BAR);
			}

			searchResultList = searchResultWrapper.getSearchResultList();
			populateConstituencyUI(searchResultList);
		} else {
			genericErrorAlert(getString(R.string.app_name), "No results", null);
			LinearLayout resultContainer = (LinearLayout) findViewById(R.id.search_res_act_result_container);
			if (resultContainer.getChildCount() > 0) {
				resultContainer.removeAllViews();
			}
		}

	}

	private void populateConstituencyUI(List<SearchResultVO> searchResultList) {

		LinearLayout resultContainer = (LinearLayout) findViewById(R.id.search_res_act_result_container);
		if (resultContainer.getChildCount() > 0) {
			resultContainer.removeAllViews();
		}

		// Alternates row backgrounds. Row 0 gets true (white), row 1 false, row 2 true again. Null
		// entries are skipped without flipping the flag.
		boolean iterativeFlag = true;
		for (SearchResultVO searchResult : searchResultList) {

			if (searchResult != null) {
				LinearLayout searchInflater = (LinearLayout) LayoutInflater.from(FeaturedActivity.this).inflate(R.layout.inflater_search_result,
						null);

				createSearchResultList(searchResult, searchInflater, iterativeFlag);
				resultContainer.addView(searchInflater);

				if (!iterativeFlag) {
					iterativeFlag = true;
				} else {
					iterativeFlag = false;
				}

				searchInflater.setOnClickListener(onClickProductListner);
			}
		}

		// Runs after all rows are added, so the new rows get the screen font as well.
		applyFont();

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

	}

	/**
	 * term selects the white background. Each field is filled and made visible only when its value
	 * is non-null.
	 */
	private void createSearchResultList(SearchResultVO searchResult, LinearLayout searchInflater, boolean term) {

		if (searchInflater != null) {

			if (searchResult.getProductName() != null) {
				TextView tv = (TextView) searchInflater.findViewById(R.id.search_result_neta_name);
				tv.setText(searchResult.getProductName());
				tv.setVisibility(View.VISIBLE);
			}
			
		
			if (searchResult.getConstituency() != null) {
				TextView tv = (TextView) searchInflater.findViewById(R.id.search_result_neta_place);
				// Locale.ENGLISH keeps upper-casing independent of the device locale (for example,
				// Turkish dotted and dotless i).
				tv.setText(searchResult.getConstituency().trim().toUpperCase(Locale.ENGLISH));
				tv.setVisibility(View.VISIBLE);
			}


			if (searchResult.getParentCategory() != null) {
				TextView tv = (TextView) searchInflater.findViewById(R.id.search_result_neta_party);
				tv.setText(searchResult.getParentCategory().trim().toUpperCase(Locale.ENGLISH));
				tv.setVisibility(View.VISIBLE);
			}
			

			if (searchResult.getScoreVal() != null) {
				TextView tv = (TextView) searchInflater.findViewById(R.id.search_result_neta_rating);
				tv.setText(searchResult.getScoreVal());
				tv.setVisibility(View.VISIBLE);
			}
			

			// The image URL is a fixed host prefix followed by the cateImage value.
			if (searchResult.getCateImage() != null) {
				ImageView im = (ImageView) searchInflater.findViewById(R.id.search_result_neta_symbol);
				this.setImageDimensions(im);

				StringBuilder sb = new StringBuilder();
				sb.append("http://www.images-host.example/");
				sb.append(searchResult.getCateImage());

				ImageLoader.getInstance().load(im, sb.toString(), true);
			}

			if (term) {
				searchInflater.setBackgroundColor(getResources().getColor(R.color.white));
			}
			
					
			if (searchResult.getProductId() != null) {
				searchInflater.setTag(searchResult.getProductId());
			}
		}
	}

	/**
	 * inJustDecodeBounds reads only app_icon's size without decoding pixels. The image is then
	 * sized 5 px smaller in each dimension, so a 72x72 icon gives 67x67, with 5 px margins above
	 * and below.
	 */
	private void setImageDimensions(ImageView im) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.app_icon, options);

		int imageHeight = options.outHeight;
		int imageWidth = options.outWidth;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth - 5, imageHeight - 5);
		params.setMargins(0, 5, 0, 5);

		im.setLayoutParams(params);
		im.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	/**
	 * A null profile wrapper opens nothing. isReqSucessful is already true by then, so no error is
	 * shown either.
	 */
	private void navigateToDescScreen(NMProfileParser profileParser) {

		if (profileParser.getProfileWrapper() != null) {

			Intent descIntent = new Intent(FeaturedActivity.this, ProductDetailsActivity.class);
			descIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			descIntent.putExtra(AppConstants.PRODUCT_DETAILS_WRAPPER_OBJ, profileParser.getProfileWrapper());
			startActivity(descIntent);
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
		super.onActivityResult(requestCode, resultCode, intentData);

		// Only an OK result with data from the exit confirmation leaves the app; results from the
		// generic error popup are ignored.
		if (intentData != null && Activity.RESULT_OK == resultCode) {
			if (NumericConstants.ALERT_EXIT_APP == requestCode) {	
				exitApp();	
			} 
		} 
	}

	/**
	 * Succeeds only if parsing completes and the status equals NM_SUCCESS_STATUS. A JSONException
	 * yields false; any other exception propagates to the receiver.
	 */
	private boolean parse(NMParser nmParser, String responseXML) {

		boolean isSuccess = false;
		try {
			nmParser.parse(responseXML);
			String status = nmParser.getStatus();
			if (!Utils.isBlank(status) && NMErrorMessages.NM_SUCCESS_STATUS.equals(status)) {
				isSuccess = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			isSuccess = false;
		}

		return isSuccess;
	}

	/**
	 * With a null details list the single message is shown; otherwise message is ignored and the
	 * list is used.
	 */
	private void genericErrorAlert(String headerString, String message, List<String> errorDetailsList) {

		Intent listIndent = new Intent(FeaturedActivity.this, AlertPopUp.class);
		List<String> errorList = new ArrayList<String>();

		if (errorDetailsList == null) {

			errorList.add(message);

		} else {
			errorList.addAll(errorDetailsList);
		}

		GenericObjectWrapper objWrapperError = new GenericObjectWrapper();
		objWrapperError.setErrorDetailsList(errorList);
		objWrapperError.setGenericAlert(true);
		objWrapperError.setAlertHeaderText(headerString);

		listIndent.putExtra(AppConstants.ERROR_DETAILS_OBJECT, objWrapperError);
		startActivityForResult(listIndent, NumericConstants.NM_GENERIC_ERROR);

	}

	/**
	 * reqType becomes the request code that onActivityResult later checks.
	 */
	private void showConfirmToContinuePopup(String headerString, List<String> errorDetailsList, int reqType) {

		Intent listIndent = new Intent(FeaturedActivity.this, AlertPopUp.class);

		GenericObjectWrapper objWrapperError = new GenericObjectWrapper();
		objWrapperError.setAlertHeaderText(headerString);
		objWrapperError.setErrorDetailsList(errorDetailsList);
		objWrapperError.setConfirmContinueAlert(true);

		listIndent.putExtra(AppConstants.ERROR_DETAILS_OBJECT, objWrapperError);
		startActivityForResult(listIndent, reqType);
	}

	private void registerFinishListener() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AppConstants.FINISH_BRD_CST_SIGN);
		registerAppReceiver(finishActivityListener, intentFilter);
		isFinishActivityListenerRegistered = true;

	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {

		// From API level 33 a runtime receiver must declare whether it is exported; these
		// receivers are registered as not exported so only this app can deliver to them. Before
		// that, the app's own signature permission does the same.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter, AppConstants.RECEIVER_PERMISSION, null);
		}
	}

	/**
	 * nonBoldFields is an empty set when passed here, so no field ids are singled out.
	 */
	private void applyFont() {

		addNonBoldElements();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup containerLayout = (ViewGroup) findViewById(R.id.base_activity_parent_container);
		Utils.applyScreenFont(dm, this, nonBoldFields, containerLayout);

	}

	private void addNonBoldElements() {

		nonBoldFields = new HashSet<Integer>();
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		dialog = new ProgressDialog(FeaturedActivity.this);
		dialog.setMessage(getString(R.string.pls_wait));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * asyncTaskListener is still registered only if a request's result has not yet arrived.
	 */
	@Override
	protected void onDestroy() {

		if (isTaskListenerRegistered) {
			unregisterReceiver(asyncTaskListener);
		}

		if (isFinishActivityListenerRegistered) {
			unregisterReceiver(finishActivityListener);
		}

		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!isTaskActive && dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!isTaskActive && dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		isActivityActive = true;
		System.gc();
	}

	private void setMenuBaseClickListeners() {

		setOnClickHomeListener(onClickHomeListener);
		setOnClickFeaturedListener(onClickFeaturedListener);
		setOnClickCompareListener(onClickCompareListener);
		setOnClickProfileListener(onClickProfileListener);
		setOnClickNewsListener(onClickNewsListener);
	}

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

	/**
	 * Starts SearchResultActivity in a new task with the EXIT_APP extra set, then finishes this
	 * activity.
	 */
	private void exitApp() {

		Intent intent = new Intent(FeaturedActivity.this, SearchResultActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(AppConstants.EXIT_APP, true);
		startActivity(intent);
		finish();
	}

	/**
	 * Back does not close the screen directly; it opens a confirmation with request code
	 * ALERT_EXIT_APP, handled in onActivityResult.
	 */
	@Override
	public void onBackPressed() {

		List<String> message = new ArrayList<String>();
		message.add(getString(R.string.alert_msg_exit_app));
		showConfirmToContinuePopup(getString(R.string.app_name), message, NumericConstants.ALERT_EXIT_APP);

	}

}
