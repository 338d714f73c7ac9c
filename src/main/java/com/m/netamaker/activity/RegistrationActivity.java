/*
 * Runs the registration screen. On creation it reads a state list from the app's assets, parses it
 * with NMConfiqParser and builds a sorted adapter for a single-choice state picker. The picked
 * state's ID is saved to preferences at once. Continue validates name, email and state, then
 * registers a broadcast receiver and starts NMAsynchTask with the filled request. The receiver
 * parses the result with NMParser and either saves the user key and opens SearchResultActivity or
 * shows an AlertPopUp. The flags isTaskActive and isTaskListenerRegistered, together with the
 * shared progress dialog, tie the task, the receiver and the lifecycle callbacks together.
 */
package com.m.netamaker.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.m.netamaker.R;
import com.m.netamaker.parser.NMConfiqParser;
import com.m.netamaker.parser.NMParser;
import com.m.netamaker.transport.NMAsynchTask;
import com.m.netamaker.utils.AlertPopUp;
import com.m.netamaker.utils.AppConstants;
import com.m.netamaker.utils.AppPreference;
import com.m.netamaker.utils.NMDataWrapperObj;
import com.m.netamaker.utils.NMErrorMessages;
import com.m.netamaker.utils.NumericConstants;
import com.m.netamaker.utils.Utils;
import com.m.netamaker.vo.UserRegistrationReqVO;
import com.m.netamaker.wrapper.GenericObjectWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class RegistrationActivity extends MenuBaseActivity {

	/**
	 * View IDs that Utils.applyScreenFont is told not to embolden; created by addNonBoldElements
	 * and read by applyFont.
	 */
	private Set<Integer> nonBoldFields = null;

	/**
	 * Rebuilt by every validateScreen call and filled in order of name, email and state, so one
	 * alert lists every failing field.
	 */
	private List<String> errorList = null; // For Validation
	private ProgressDialog dialog = null;
	private boolean isActivityActive = false;
	/**
	 * True from callAsyncTask until the result broadcast arrives; while it is true, onPause and
	 * onResume leave the progress dialog showing.
	 */
	private boolean isTaskActive = false;
	/**
	 * Keeps the receiver from being registered twice and from being unregistered when it is not
	 * registered, which Android rejects with IllegalArgumentException.
	 */
	private boolean isTaskListenerRegistered = false;
	/**
	 * Filled by validateScreen and sent by onClickRegContinue only when validation finds no
	 * errors.
	 */
	private UserRegistrationReqVO reqParam = null;
	private ArrayAdapter<String> adapterState = null;
	/**
	 * Maps each state display name to its ID; its keys are the picker adapter's items.
	 */
	private Map<String,String> stateMap = null;

	private BroadcastReceiver asyncTaskListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try 
			{
				// The receiver unregisters itself, so it handles one result per callAsyncTask, and
				// the next call registers it again.
				if(isTaskListenerRegistered)
					unregisterReceiver(RegistrationActivity.this.asyncTaskListener);
				isTaskListenerRegistered = false;
			} catch (Exception e) {
				Log.e(AppConstants.APPLICATION_TAG_NAME, "Error", e);
			}
			isTaskActive = false;
			// If the activity is not flagged active or the broadcast has no extras, the result is
			// dropped and only the dialog is dismissed.
			if(isActivityActive && intent != null && intent.getExtras() != null)
			{
				String messageString = null;
				String responseXML = null;
				String callType = null;
				boolean isReqSucessful = false;
				callType = intent.getExtras().getString(AppConstants.ASYNC_TASK_CALLBACK_NAME);
				responseXML = intent.getStringExtra(AppConstants.ASYNC_TASK_RESULT);
				if(!Utils.isBlank(callType) && !Utils.isBlank(responseXML))
				{
					// With the success marker, the real payload is read from the singleton
					// response map under the call type, and the map is cleared. Without it, the
					// broadcast text itself is parsed as the response.
					if(responseXML.contains(AppConstants.ASYCH_SUCCESS))
					{
						responseXML = (String) NMDataWrapperObj.getInstance().getRespMap().get(callType);
						NMDataWrapperObj.getInstance().clearRespMap();
					}
					if(!Utils.isBlank(responseXML))
					{
						// Only the registration call type is handled; any other leaves
						// isReqSucessful false and leads to the alert below.
						if(AppConstants.REGISTER_USER_REQ.equals(callType))
						{
							NMParser nmParser = new NMParser();
							if(parse(nmParser, responseXML))
							{
								isReqSucessful = true;
								navigateToNextScreen(nmParser);
							}
							else
							{
								// The parser's message may be null, in which case the no-network
								// text is shown instead.
								messageString = nmParser.getMessage();
								isReqSucessful = false;
							}
						}
					}
				}
				// Reached on a blank call type or response, a parse failure or a non-success
				// status.
				if(!isReqSucessful)
				{
					if(messageString == null)
						messageString = getString(R.string.no_net);
					Intent listIndent=new Intent(RegistrationActivity.this, AlertPopUp.class);
					List<String> errorDetailsList = new ArrayList<String>();
					errorDetailsList.add(messageString);
					GenericObjectWrapper objWrapperError = new GenericObjectWrapper();
					objWrapperError.setErrorDetailsList(errorDetailsList);
					objWrapperError.setGenericAlert(true);
					objWrapperError.setAlertHeaderText(RegistrationActivity.this.getString(R.string.alert_generic_error));
					listIndent.putExtra(AppConstants.ERROR_DETAILS_OBJECT, objWrapperError);
					RegistrationActivity.this.startActivityForResult(listIndent, NumericConstants.NM_GENERIC_ERROR);
				}
			}
			// Runs for every broadcast, even an ignored one, so the non-cancelable dialog does not
			// stay up.
			if(dialog != null && dialog.isShowing())
				dialog.dismiss();
			System.gc();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityContentView(R.layout.activity_registration, this);
		isActivityActive = true;
		setMenuVisibility(false);
		setFilterVisibility(false);
		setBackImageVisibility(false);
		setHeaderText(getString(R.string.registration));
		loadConfigaration();
		applyFont();
	}

	private void loadConfigaration() {
		// showDialog goes through onCreateDialog, which builds one non-cancelable progress
		// dialog and hands back the same instance on later calls.
		if(dialog == null || !dialog.isShowing())
			showDialog(NumericConstants.PLZ_WAIT_PROGRESS_BAR);
		// Returns an empty string on IOException. If parsing then fails or the status is not
		// success, the adapter stays null and the state picker never opens.
		String stateStr = readFileAsString();
		NMConfiqParser confParser = new NMConfiqParser();
		if(parse(confParser, stateStr))
			loadStateSpinner(confParser);
		if(dialog != null && dialog.isShowing())
			dialog.dismiss();
		System.gc();
	}

	// On Click - Continue Button
	public void onClickRegContinue(View view)
	{
		Utils.hideSoftKeyboard(this);
		// validateScreen both checks the fields and fills reqParam, so it must run before
		// callAsyncTask.
		if(validateScreen())
		{
			callAsyncTask(AppConstants.REGISTER_USER_REQ, reqParam);
		}
		else
		{
			// Passes a null message because a non-null errorList is what genericErrorAlert shows.
			genericErrorAlert(this.getString(R.string.app_name), null, errorList);
		}
	}

	// Validate Fields All before processing Register User Requests
	private boolean validateScreen() 
	{

		// New objects on each press, so errors from an earlier attempt do not pile up.
		reqParam = new UserRegistrationReqVO();
		errorList = new ArrayList<String>();
		EditText et = (EditText) findViewById(R.id.reg_act_name);
		String temp = et.getText().toString();
		if(Utils.isBlank(temp))
		{
			errorList.add(getString(R.string.alert_enter_name));
		}
		else if(!Utils.isValidName(et.getText().toString()))
		{
			errorList.add(getString(R.string.alert_enter_valid_name));
		}
		// The name is stored even when invalid; it is only sent when errorList ends empty.
		reqParam.setName(temp);

		et = (EditText) findViewById(R.id.reg_act_email);
		temp = et.getText().toString();
		if(Utils.isBlank(temp))
		{
			errorList.add(getString(R.string.alert_enter_email));
		}
		else if(!Utils.isValidEmail(et.getText().toString()))
		{
			errorList.add(getString(R.string.alert_enter_valid_email));
		}
		reqParam.setEmail(temp);
		// The state is checked only by comparing the button text with the placeholder. The request
		// carries no state; the ID goes to preferences when a state is picked.
		TextView tv = (TextView) findViewById(R.id.reg_act_state_drpdwn);
		if(tv.getText().toString().equals(getString(R.string.select_state)))
		{
			errorList.add(getString(R.string.alert_select_state));
		}

		

		return errorList.isEmpty();
	}

	private void callAsyncTask(String requestKey, Object reqObjectObj) 
	{
		if(!isTaskListenerRegistered)
		{
			IntentFilter intentFilter = new IntentFilter();
	        intentFilter.addAction(AppConstants.ASYNC_TASK_RESULT);
	        // From Android 13 a receiver registered at runtime must say whether it is exported;
	        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app. Before it, the app's own
	        // signature permission does the same.
	        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
	        	registerReceiver(asyncTaskListener, intentFilter, Context.RECEIVER_NOT_EXPORTED);
	        else
	        	registerReceiver(asyncTaskListener, intentFilter, AppConstants.RECEIVER_PERMISSION, null);
			isTaskListenerRegistered = true;
		}
		isTaskActive = true;
		if(dialog == null || !dialog.isShowing())
			showDialog(NumericConstants.PLZ_WAIT_PROGRESS_BAR);
		// The outcome comes back through the receiver registered above, which listens for
		// ASYNC_TASK_RESULT.
		new NMAsynchTask(requestKey, reqObjectObj).execute(this);
	}

	private void navigateToNextScreen(NMParser nmParser)
	{
		// Saving the key before switching screens means it is in preferences when
		// SearchResultActivity starts. finish keeps registration out of the back stack.
		saveUserRegID(nmParser);
		Intent searchIntent=new Intent(RegistrationActivity.this, SearchResultActivity.class);
		startActivity(searchIntent);			
		finish();
	}

	protected void loadStateSpinner(NMConfiqParser confParser) 
	{

		// A null or empty map leaves adapterState null, which disables the picker.
		if(confParser.getConfiqWrapper() != null && confParser.getConfiqWrapper().getStateMap() != null && !confParser.getConfiqWrapper().getStateMap().isEmpty())
		{
			stateMap = confParser.getConfiqWrapper().getStateMap();
			List<String> list = new ArrayList<String>(stateMap.keySet());
			// Case-insensitive order puts "goa", "Assam", "Bihar" as "Assam", "Bihar", "goa".
			Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
			this.adapterState = new ArrayAdapter<String>(this, R.layout.spinner_checkedtext_layout, list);
		}

	}

	private void saveUserRegID(NMParser nmParser) 
	{
		AppPreference preference = new AppPreference(this, AppConstants.PREF_FILE_NAME);
		String userID = nmParser.getUserKey();
		// A blank key stores nothing, yet navigation still goes ahead.
		if(!Utils.isBlank(userID))
		{
			preference.cacheDataToPref(AppConstants.USER_ID, userID);
		}
	}

	/**
	 * The message is used only when errorList is null; otherwise every list entry is shown under
	 * headerText.
	 */
	private void genericErrorAlert(String headerText, String message, List<String> errorList) 
	{
		Intent listIndent=new Intent(this, AlertPopUp.class);
		List<String> errorDetailsList = new ArrayList<String>();
		if(errorList == null)
			errorDetailsList.add(message);
		else
			errorDetailsList.addAll(errorList);
		GenericObjectWrapper objWrapperError = new GenericObjectWrapper();
		objWrapperError.setErrorDetailsList(errorDetailsList);
		objWrapperError.setGenericAlert(true);
		objWrapperError.setAlertHeaderText(headerText);
		listIndent.putExtra(AppConstants.ERROR_DETAILS_OBJECT, objWrapperError);
		this.startActivityForResult(listIndent, NumericConstants.NM_GENERIC_ERROR);
	}

	/**
	 * Also takes an NMConfiqParser, which is therefore an NMParser. It returns true only if
	 * parsing throws no JSONException and the status equals NM_SUCCESS_STATUS. Other exceptions
	 * reach the caller.
	 */
	private boolean parse(NMParser nmParser, String responseXML)
	{
		boolean isSuccess = false;
		try {
			nmParser.parse(responseXML);
			String status = nmParser.getStatus();
			if(!Utils.isBlank(status) && NMErrorMessages.NM_SUCCESS_STATUS.equals(status))
			{
				isSuccess = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			isSuccess = false;
		}		
		return isSuccess;}

	
	public void onClickStateDrpDwn(View view)
	{
		Utils.hideSoftKeyboard(this);
		// Opens only after loadStateSpinner has built a non-empty adapter and map.
		if(adapterState != null && !adapterState.isEmpty() && stateMap != null && !stateMap.isEmpty())
		{
			AlertDialog.Builder optionsBuilder = new AlertDialog.Builder(this);
			optionsBuilder.setTitle(getString(R.string.select_state));
			final Button spinnerBtn = (Button) view;
			// getPosition gives -1 when the button still shows the placeholder, so no item starts
			// checked.
			int servicePos = adapterState.getPosition(spinnerBtn.getText().toString());
			optionsBuilder.setSingleChoiceItems (adapterState, servicePos, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String state = adapterState.getItem(which);
					spinnerBtn.setText(state);
					if(stateMap != null)
					{
						// The ID is found by display name and saved right away, before Continue is
						// pressed.
						String stateID = stateMap.get(state);
						saveUsersState(stateID);
					}
					dialog.dismiss();
				}
			});
			optionsBuilder.create();
			optionsBuilder.show();
		}
		
	}

	private void saveUsersState(String stateID) 
	{
		AppPreference preference = new AppPreference(this, AppConstants.PREF_FILE_NAME);
		if(!Utils.isBlank(stateID))
		{
			preference.cacheDataToPref(AppConstants.STATE_ID, stateID);
		}
	}
	
	/**
	 * Lines are joined without separators, which still gives one valid JSON text. After an
	 * IOException, whatever was read so far is returned, possibly "".
	 */
	public String readFileAsString() 
	{
		StringBuilder buf = new StringBuilder();
		InputStream json;
		try 
		{
			json = getAssets().open("bundle/state_list.json"); // Pick from the assets folder
			BufferedReader in =
					new BufferedReader(new InputStreamReader(json));
			String str;

			while ((str = in.readLine()) != null) {
				buf.append(str);
			}

			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return buf.toString();
	}

	private void applyFont() 
	{
		// Must run first, because it creates the set passed to Utils.applyScreenFont below.
		addNonBoldElements(); // Method to add Non Bold Elements
		DisplayMetrics dm = new DisplayMetrics();
		// The default display's metrics go to Utils.applyScreenFont along with the container and
		// the non-bold set.
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		ViewGroup conatinerLayout =  (ViewGroup) findViewById(R.id.base_activity_parent_container);
		Utils.applyScreenFont(dm, RegistrationActivity.this, nonBoldFields, conatinerLayout);

	}

	private void addNonBoldElements() 
	{
		// Add fields not to be BOLD
		nonBoldFields = new HashSet<Integer>();
		nonBoldFields.add(R.id.reg_act_reg_welcome_msg);
		nonBoldFields.add(R.id.reg_act_name);
		nonBoldFields.add(R.id.reg_act_email);


	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// Built once and reused by every showDialog call. Since it cannot be cancelled, only the
		// code's own dismiss calls close it.
		if(dialog == null)
		{
			dialog = new ProgressDialog(this);    
			dialog.setMessage(getString(R.string.pls_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		// Covers a task whose result broadcast never arrived, so the receiver is not left
		// registered after the activity is gone.
		if(isTaskListenerRegistered)
			unregisterReceiver(this.asyncTaskListener);
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// While a task runs, the dialog is kept so it is still showing when the user returns.
		if(!isTaskActive)
		{
			if(dialog != null && dialog.isShowing())
				dialog.dismiss();
		}
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(!isTaskActive)
		{
			if(dialog != null && dialog.isShowing())
				dialog.dismiss();
		}
		// The receiver acts on results only while this flag is true.
		isActivityActive = true;
		System.gc();
	}
}
