/*
 * Lets the user pick a state, candidate type, party and constituency from single-choice dialogs
 * and returns the choices to the caller. The state, type and party lists are built once from the
 * ConfiqRespWrapper passed in. The constituency list is requested through NMAsynchTask each time a
 * different state is picked. Its answer arrives by broadcast, and the receiver parses it with
 * NMConstituencyParser. A progress dialog covers the request, and failures open AlertPopUp. Search
 * requires a state; type, party and constituency may come back null.
 */
package com.m.netamaker.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.m.netamaker.R;
import com.m.netamaker.parser.NMConstituencyParser;
import com.m.netamaker.parser.NMParser;
import com.m.netamaker.transport.NMAsynchTask;
import com.m.netamaker.vo.ConstituencyVO;
import com.m.netamaker.wrapper.ConfiqRespWrapper;
import com.m.netamaker.wrapper.GenericObjectWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class FilterPopup extends Activity {
	private ProgressDialog dialog = null;
	/**
	 * Set true in onCreate and onResume; the receiver ignores results unless it is true.
	 */
	private boolean isActivityActive = false;
	/**
	 * True from callAsyncTask until the result broadcast arrives; while it is true, onPause and
	 * onResume leave the progress dialog showing.
	 */
	private boolean isTaskActive = false;
	/**
	 * Lets registration happen once per pending request and unregistration only for a registered
	 * receiver, since unregistering an unregistered receiver throws IllegalArgumentException.
	 */
	private boolean isTaskListenerRegistered = false;
	private Set<Integer> nonBoldFields=null;
	private ConfiqRespWrapper confiqWrapper = null;
	private ArrayAdapter<String> adapterState = null;
	private ArrayAdapter<String> adapterType = null;
	private ArrayAdapter<String> adapterParty = null;
	private ArrayAdapter<String> adapterConstituency = null;
	/**
	 * Starts true; any missing wrapper or list turns it false, and initializeAdapters then
	 * finishes the screen.
	 */
	private boolean isAllAdaptersLoaded = true;
	private String selectedStateID = null;
	private String selectedConstID = null;
	private String selectedType = null;
	/**
	 * Holds the party name as displayed, which is returned under FILTERED_PARTY_ID.
	 */
	private String selectedPartyID = null;
	/**
	 * The state whose constituencies were last requested; null forces the next pick to request
	 * again.
	 */
	private String prevSelectedStateID = null;
	/**
	 * Maps constituency names to ConstituencyVO from the last successful parse, used to turn the
	 * chosen name into its id.
	 */
	private Map<String, ConstituencyVO> constMap = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_filter);
		isActivityActive = true;
		getTheIntents();
		initializeAdapters();
		applyFont();
	}

	/**
	 * A missing extra leaves confiqWrapper null, and initializeAdapters then finishes the
	 * activity.
	 */
	private void getTheIntents()
	{
		Intent filterIntent = getIntent();
		if (filterIntent == null || filterIntent.getSerializableExtra(AppConstants.APP_CONFIQ_WRAPPER_OBJ) == null) {
			return;
		}
		confiqWrapper = (ConfiqRespWrapper) filterIntent.getSerializableExtra(AppConstants.APP_CONFIQ_WRAPPER_OBJ);
	}

	/**
	 * All three initializers run even if an earlier one fails, since each only clears the flag;
	 * after finish() is called here, onCreate still goes on to applyFont.
	 */
	private void initializeAdapters() {
		if (confiqWrapper != null) {
			initializeStateAdapters();
			intitializeTypeAdapter();
			initializePartyAdapters();
		}
		else {
			isAllAdaptersLoaded = false;
		}
		if (!isAllAdaptersLoaded)
			finish();
	}

	/**
	 * State names are the keys of getStateMap and their ids are its values; names are sorted
	 * case-insensitively, so "delta" and "Alpha" display as Alpha, delta.
	 */
	private void initializeStateAdapters() {
		List<String> list = null;
		if (confiqWrapper.getStateMap() != null && !confiqWrapper.getStateMap().isEmpty()) {
			list = new ArrayList<String>(confiqWrapper.getStateMap().keySet());
			Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
			adapterState = new ArrayAdapter<String>(this, R.layout.spinner_checkedtext_layout, list);
		}
		else {
			isAllAdaptersLoaded = false;
		}
	}

	/**
	 * Candidate types keep the wrapper's list order; no sorting is applied.
	 */
	private void intitializeTypeAdapter() {
		if (confiqWrapper.getCandidateTypeList() != null && !confiqWrapper.getCandidateTypeList().isEmpty()) {
			adapterType = new ArrayAdapter<String>(this, R.layout.spinner_checkedtext_layout, confiqWrapper.getCandidateTypeList());
		}
		else {
			isAllAdaptersLoaded = false;
		}
	}

	/**
	 * Party names keep the key set's iteration order and, unlike states, are not sorted.
	 */
	private void initializePartyAdapters() {
		List<String> list = null;
		if (confiqWrapper.getPartiesMap() != null && !confiqWrapper.getPartiesMap().isEmpty()) {
			list = new ArrayList<String>(confiqWrapper.getPartiesMap().keySet());
			adapterParty = new ArrayAdapter<String>(this, R.layout.spinner_checkedtext_layout, list);
		}
		else {
			isAllAdaptersLoaded = false;
		}
	}

	/**
	 * Preselects the button's current text; getPosition returns -1 when that text is not in the
	 * list, such as the initial prompt, and then no item is checked.
	 */
	public void onClickStateDrpDwn(View view) {
		AlertDialog.Builder optionsBuilder = new AlertDialog.Builder(this);
		optionsBuilder.setTitle(getString(R.string.select_state));		
		final Button spinnerBtn = (Button)view;
		int pos=adapterState.getPosition(spinnerBtn.getText().toString());
		optionsBuilder.setSingleChoiceItems(adapterState, pos, new DialogInterface.OnClickListener() {						
			public void onClick(DialogInterface dialog, int which) {
				String state = adapterState.getItem(which);				
				spinnerBtn.setText(state);					
				updateStateID(state);
				dialog.dismiss();
			}
		});
		// The dialog from create() is discarded; show() builds and shows its own.
		optionsBuilder.create();
		optionsBuilder.show();
	}

	/**
	 * Hides the filter error because a state now exists. A name not in the map leaves
	 * selectedStateID unchanged. prevSelectedStateID is updated only after loadConstituency, so
	 * the comparison there still sees the earlier state.
	 */
	private void updateStateID(String state) {
		findViewById(R.id.alert_filter_error_text).setVisibility(View.GONE);
		if (confiqWrapper != null && confiqWrapper.getStateMap() != null && confiqWrapper.getStateMap().containsKey(state)) {
			selectedStateID = confiqWrapper.getStateMap().get(state);
			loadConstituency();
			prevSelectedStateID = selectedStateID;
		}
	}

	/**
	 * Requests the constituencies unless the selected state is unchanged.
	 */
	private void loadConstituency() {
		// Loads whenever either id is null, as on the first pick; picking the state with id S1
		// twice makes both ids S1 and skips the request.
		boolean loadConst = true;
		if (prevSelectedStateID != null && selectedStateID != null) {
			if (!prevSelectedStateID.equals(selectedStateID))
				loadConst = true;
			else
				loadConst = false;
		}
		if (loadConst) {
			TextView tv = (TextView) findViewById(R.id.alert_filter_contst_drpdwn);
			// Resets the constituency button, the choice and the list, which belonged to the
			// earlier state, until the new state's list has loaded.
			tv.setText(getString(R.string.select_constituency));
			selectedConstID = null;
			adapterConstituency = null;
			callAsyncTask(AppConstants.CONSTITUENCY_REQ, selectedStateID);
		}
	}

	/**
	 * Ignores taps until a non-empty constituency list has loaded, which covers both before any
	 * state is chosen and while a request runs.
	 */
	public void onClickConstDrpDwn(View view) {
		if (adapterConstituency == null || adapterConstituency.isEmpty())
			return;
		AlertDialog.Builder optionsBuilder = new AlertDialog.Builder(this);
		optionsBuilder.setTitle(getString(R.string.select_constituency));
		final Button spinnerBtn = (Button) view;
		int pos=adapterConstituency.getPosition(spinnerBtn.getText().toString());
		optionsBuilder.setSingleChoiceItems(adapterConstituency, pos, new DialogInterface.OnClickListener() {						
			public void onClick(DialogInterface dialog, int which) {
				String constituency = adapterConstituency.getItem(which);				
				spinnerBtn.setText(constituency);					
				updateConstID(constituency);
				dialog.dismiss();

			}
		});
		optionsBuilder.create();
		optionsBuilder.show();
	}

	/**
	 * A name missing from constMap leaves selectedConstID as it was, which is null right after a
	 * state change.
	 */
	private void updateConstID(String constituency) {
		if(constMap!=null && constMap.containsKey(constituency))
			selectedConstID=constMap.get(constituency).getId();
	}

	public void onClickTypeDrpDwn(View view) {
		AlertDialog.Builder optionsBuilder = new AlertDialog.Builder(this);
		optionsBuilder.setTitle(getString(R.string.select_type));		
		final Button spinnerBtn = (Button)view;
		int pos=adapterType.getPosition(spinnerBtn.getText().toString());
		optionsBuilder.setSingleChoiceItems(adapterType, pos, new DialogInterface.OnClickListener() {						
			public void onClick(DialogInterface dialog, int which) {
				// The type's displayed text itself is what the result returns under FILTERED_TYPE.
				selectedType = adapterType.getItem(which);				
				spinnerBtn.setText(selectedType);									
				dialog.dismiss();
			}
		});
		optionsBuilder.create();
		optionsBuilder.show();
	}

	public void onClickPartyDrpDwn(View view) {
		AlertDialog.Builder optionsBuilder = new AlertDialog.Builder(this);
		optionsBuilder.setTitle(getString(R.string.select_party));		
		final Button spinnerBtn = (Button)view;
		int pos=adapterParty.getPosition(spinnerBtn.getText().toString());
		optionsBuilder.setSingleChoiceItems(adapterParty, pos, new DialogInterface.OnClickListener() {						
			public void onClick(DialogInterface dialog, int which) {
				String party = adapterParty.getItem(which);						
				spinnerBtn.setText(party);														
				selectedPartyID=party;
				dialog.dismiss();
			}
		});
		optionsBuilder.create();
		optionsBuilder.show();
	}

	/**
	 * Any of type, party or constituency never picked goes into the result as a null extra.
	 */
	public void onClickFilterSearch(View view) {
		if(validate()) {
			Intent resultIntent=new Intent();
			resultIntent.putExtra(AppConstants.FILTERED_STATE_ID, selectedStateID);
			resultIntent.putExtra(AppConstants.FILTERED_TYPE, selectedType);
			resultIntent.putExtra(AppConstants.FILTERED_PARTY_ID, selectedPartyID);
			resultIntent.putExtra(AppConstants.FILTERED_CONST_ID, selectedConstID);
			setResult(RESULT_OK, resultIntent);
			finish();	
		}
		else {
			findViewById(R.id.alert_filter_error_text).setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Only a resolved state id is required; the other choices are optional.
	 */
	private boolean validate() {
		return (selectedStateID!=null);			
	}

	public void onClickFilterCancel(View view) {
		setResult(RESULT_CANCELED, null);
		finish();
	}

	/**
	 * The receiver is registered before the task starts, so the result broadcast cannot arrive
	 * first. The progress dialog is shown only if it is not already showing, and showDialog calls
	 * onCreateDialog to build it the first time.
	 */
	private void callAsyncTask(String requestKey, Object reqObjectObj) {
		if (!isTaskListenerRegistered) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(AppConstants.ASYNC_TASK_RESULT);
			registerReceiver(asyncTaskListener, intentFilter, AppConstants.RECEIVER_PERMISSION, null);
			isTaskListenerRegistered = true;
		}
		isTaskActive = true;
		if (dialog == null || !dialog.isShowing()) {
			showDialog(NumericConstants.PLZ_WAIT_PROGRESS_BAR);
		}
		new NMAsynchTask(requestKey,reqObjectObj).execute(this);
	}

	/**
	 * Returns true only if parsing does not throw and the status equals NM_SUCCESS_STATUS; on
	 * false, the caller reads the parser's message for the alert.
	 */
	private boolean parse(NMParser nmParser,String responseXML) {
		boolean isSuccess = false;		
		try {
			nmParser.parse(responseXML);
			String status=nmParser.getStatus();
			if(!Utils.isBlank(status) && NMErrorMessages.NM_SUCCESS_STATUS.equals(status))
				isSuccess=true;
			else isSuccess=false;
		} catch (JSONException e) {
			e.printStackTrace();
			isSuccess=false;
		}
		return isSuccess;	
	}
	private BroadcastReceiver asyncTaskListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String callType = null;
			String responseXML = null;
			String messageString = null;
			boolean isReqSucessful = false;
			// Unregistering on the first result means each request's registration handles one
			// broadcast, and the next callAsyncTask registers again; a failure is logged so the
			// result is still processed.
			try {
				if (isTaskListenerRegistered) {
					unregisterReceiver(asyncTaskListener);
				}
				isTaskListenerRegistered = false;
			} catch (Exception e) {
				Log.e(AppConstants.APPLICATION_TAG_NAME, "Error", e);
			}

			isTaskActive = false;
			if (isActivityActive) {
				if (intent != null && intent.getExtras() != null) {
					callType=intent.getExtras().getString(AppConstants.ASYNC_TASK_CALLBACK_NAME);
					responseXML= intent.getStringExtra(AppConstants.ASYNC_TASK_RESULT);
					if(!Utils.isBlank(callType) && !Utils.isBlank(responseXML)){
					// A response that carries only the success marker is replaced by the stored
					// response for this call type, and the shared map is then cleared.
					if(responseXML.contains(AppConstants.ASYCH_SUCCESS)) {
						responseXML=(String)NMDataWrapperObj.getInstance().getRespMap().get(callType);
						NMDataWrapperObj.getInstance().clearRespMap();
					}
					// Only CONSTITUENCY_REQ is handled; any other call type leaves isReqSucessful
					// false and so leads to the error popup below.
					if(!Utils.isBlank(responseXML) && AppConstants.CONSTITUENCY_REQ.equals(callType)) {
						NMConstituencyParser cParser=new NMConstituencyParser();
						if(parse(cParser, responseXML)) {
							isReqSucessful=true;
							constMap=cParser.getConstituencyMap();
							setUpConstituencySpinner(constMap);
						}
						else {
							messageString=cParser.getMessage();
							isReqSucessful=false;	
						}
					}
					}
					// Also reached when callType or the response is blank; without a parser
					// message the no-network text is shown. Picking the same state again then
					// loads its constituencies anew.
					if(!isReqSucessful) {
						prevSelectedStateID = null;
						if(messageString==null)
							messageString = getString(R.string.no_net);
						Intent listIndent=new Intent(FilterPopup.this,AlertPopUp.class);
						List<String> errorDetailsList =new ArrayList<String>();
						errorDetailsList.add(messageString);					
						GenericObjectWrapper objWrapperError=new GenericObjectWrapper();
						objWrapperError.setErrorDetailsList(errorDetailsList);
						objWrapperError.setGenericAlert(true);
						objWrapperError.setAlertHeaderText(getString(R.string.alert_generic_error));
						listIndent.putExtra(AppConstants.ERROR_DETAILS_OBJECT,objWrapperError);
						startActivityForResult(listIndent, NumericConstants.NM_GENERIC_ERROR);
					} 
				} 
			}

			// Dismissed after success or failure, and also when the activity is inactive and the
			// result was skipped.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			System.gc();
		}
	};


	private void setUpConstituencySpinner(Map<String, ConstituencyVO> constituencyMap) {
		List<String> list = null;
		// An empty or null map sets no list; the previously chosen state's was cleared when the
		// new state was picked.
		if (constituencyMap != null && !constituencyMap.isEmpty()) {
			list = new ArrayList<String>(constituencyMap.keySet());
			Collections.sort(list, String.CASE_INSENSITIVE_ORDER);			
			adapterConstituency = new ArrayAdapter<String>(this, R.layout.spinner_checkedtext_layout, list);
		} 
	}

	private void applyFont() {
		addNonBoldElements();
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup containerLayout=(ViewGroup)findViewById(R.id.parent_container);
		Utils.applyScreenFont(dm,this,nonBoldFields,containerLayout);		
	}

	private void addNonBoldElements() {
		nonBoldFields=new HashSet<Integer>();
		nonBoldFields.add(R.id.orange_text_inflater);		
	}
	/**
	 * Ignores the id and always returns the one cached ProgressDialog; setCancelable(false) stops
	 * the user from dismissing it while a request runs.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if(dialog ==null){
			dialog= new ProgressDialog(this);
			dialog.setMessage(getString(R.string.pls_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
		}

		return dialog;
	}
	/**
	 * Unregisters a receiver still waiting on an unanswered request, so the destroyed activity
	 * does not leave a registered receiver behind.
	 */
	@Override
	protected void onDestroy() {
		if(isTaskListenerRegistered){
			unregisterReceiver(asyncTaskListener);
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(!isTaskActive && dialog!=null && dialog.isShowing()){
			dialog.dismiss();
		}
		System.gc();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(!isTaskActive && dialog!=null && dialog.isShowing()){
			dialog.dismiss();
		}
		isActivityActive=true;
		System.gc();
	}
}
