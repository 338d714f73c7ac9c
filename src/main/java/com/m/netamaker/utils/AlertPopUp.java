/*
 * Displays the messages passed in ERROR_DETAILS_OBJECT as a GenericObjectWrapper, one inflated
 * text row per message, under an optional heading. For a confirm-continue wrapper both buttons
 * stay, so the caller tells OK from Cancel by the result code. A generic alert hides the cancel
 * row. With no wrapper, or a null or empty list, the activity finishes without setting a layout.
 */
package com.m.netamaker.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m.netamaker.R;
import com.m.netamaker.wrapper.GenericObjectWrapper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AlertPopUp extends Activity {
	private Set<Integer> nonBoldFields=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);					
		// finish() does not return from onCreate, so the else branch is what keeps the layout from
		// being set and filled for an empty wrapper.
		GenericObjectWrapper objWrapper =(GenericObjectWrapper) getIntent().getSerializableExtra(AppConstants.ERROR_DETAILS_OBJECT);
		if(objWrapper==null || objWrapper.getErrorDetailsList()==null || objWrapper.getErrorDetailsList().isEmpty()) {
			finish();
		}
		else {
			setContentView(R.layout.alert_popup_layout);
			populateError(objWrapper);			
			applyFont();
		}		
	}	

	/**
	 * If both flags are set, confirm-continue wins; if neither is set, no message rows are added
	 * and only the heading, if any, and the buttons appear.
	 */
	private void populateError(GenericObjectWrapper objWrapper) {
		if(objWrapper.getAlertHeaderText()!=null) {
			TextView textView=(TextView)findViewById(R.id.alert_heading);
			textView.setText(objWrapper.getAlertHeaderText());
		}
		if(objWrapper.isConfirmContinueAlert()) {
			addErrorToContainer(objWrapper.getErrorDetailsList());
		}
		else if(objWrapper.isGenericAlert()){
			populateGenericErrorUI(objWrapper.getErrorDetailsList());
		}
	}

	private void populateGenericErrorUI(List<String> errorDetailsList) {
		addErrorToContainer(errorDetailsList);
		findViewById(R.id.alert_cancel_btn_layout).setVisibility(View.GONE);	
	}

	/**
	 * Each message gets a fresh view inflated with no parent and is appended in list order, so a
	 * list of two messages yields two rows, top to bottom.
	 */
	private void addErrorToContainer(List<String> errorDetailsList) {
		LinearLayout errorListContainer=(LinearLayout)findViewById(R.id.alert_error_list_container);			
		for (String error : errorDetailsList) {
			TextView tv =(TextView)LayoutInflater.from(getBaseContext()).inflate(R.layout.orange_text_view_inflater, null);
			tv.setText(error);
			errorListContainer.addView(tv);
		}		
	}

	public void onClickAlertOK(View view) {
		Intent resultIntent=new Intent();
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	/**
	 * The cancel row is hidden for generic alerts, so this result comes only from screens where
	 * populateGenericErrorUI did not run.
	 */
	public void onClickAlertCancel(View view) {
		Intent resultIntent=new Intent();
		setResult(RESULT_CANCELED, resultIntent);
		finish();
	}

	private void applyFont() {
		addNonBoldElements();
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup containerLayout=(ViewGroup)findViewById(R.id.parent_container);
		Utils.applyScreenFont(dm,this,nonBoldFields,containerLayout);		
	}

	/**
	 * Only orange_text_inflater, the id of the inflated message rows' layout, is put in
	 * nonBoldFields here.
	 */
	private void addNonBoldElements() {
		nonBoldFields=new HashSet<Integer>();
		nonBoldFields.add(R.id.orange_text_inflater);		
	}
}
