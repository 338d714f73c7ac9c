/*
 * Shows a title-less screen where the user types a comment. Submit returns the text to the calling
 * activity under COMMENT_STR with RESULT_OK. If the input is blank, the screen stays open and
 * shows its error line. Cancel returns RESULT_CANCELED with no data.
 */
package com.m.netamaker.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.m.netamaker.R;

import java.util.HashSet;
import java.util.Set;

public class AddCommentPopup extends Activity {
	private Set<Integer> nonBoldFields=null;
	private String commentStr=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_add_comments);
		applyFont();
	}

	/**
	 * The error line is hidden first and shown again only if validation fails, so each tap
	 * reflects the current input rather than an earlier attempt.
	 */
	public void onClickCommentSubmit(View view) {		
		TextView tv=(TextView)findViewById(R.id.alert_comments_error_text);
		tv.setVisibility(View.GONE);
		if(validate()) {
			Intent resultIntent=new Intent();
			resultIntent.putExtra(AppConstants.COMMENT_STR, commentStr);
			setResult(RESULT_OK, resultIntent);
			finish();
		}
		else {
			tv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stores the field's text in commentStr as a side effect, and onClickCommentSubmit then puts
	 * that value in the result; text that Utils.isBlank rejects fails validation.
	 */
	private boolean validate() {
		EditText et=(EditText)findViewById(R.id.alert_comments_edit_field);
		commentStr=et.getText().toString();
		return 	(!Utils.isBlank(commentStr));
	}

	public void onClickCommentCancel(View view) {
		setResult(RESULT_CANCELED, null);
		finish();
	}

	/**
	 * Must run after setContentView, because it looks up parent_container by id; the edit field
	 * and the error text are the ids passed in nonBoldFields.
	 */
	private void applyFont() {
		addNonBoldElements();
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup containerLayout=(ViewGroup)findViewById(R.id.parent_container);
		Utils.applyScreenFont(dm,this,nonBoldFields,containerLayout);		
	}

	private void addNonBoldElements() {
		nonBoldFields=new HashSet<Integer>();
		nonBoldFields.add(R.id.alert_comments_edit_field);
		nonBoldFields.add(R.id.alert_comments_error_text);
	}
}
