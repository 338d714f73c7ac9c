/*
 * Shows a comparison screen that lays out up to four products, each as a card with its name,
 * place, average score, logo, review count and a list of scored assessments. onCreate reads a map
 * of results from the launching intent and fills one card per entry into a fixed grid slot, then
 * runs a font pass over the whole screen. A progress dialog and the isTaskActive flag bracket the
 * filling step, and the pause and resume handlers dismiss a leftover dialog only while that flag
 * is false. A broadcast receiver closes the screen on request and is unregistered in onDestroy.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m.netamaker.R;
import com.m.netamaker.utils.AppConstants;
import com.m.netamaker.utils.ImageLoader;
import com.m.netamaker.utils.NumericConstants;
import com.m.netamaker.utils.Utils;
import com.m.netamaker.vo.AssessmentDetVO;
import com.m.netamaker.vo.CompareResultElementVO;
import com.m.netamaker.vo.ProfileDetailsVO;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ComparisonResultActivity extends MenuBaseActivity{

	/**
	 * Ids of views passed to Utils.applyScreenFont as the non-bold set; stays null until applyFont
	 * builds it.
	 */
	private Set<Integer> nonBoldFields = null;
	private ProgressDialog dialog = null;
	/**
	 * True only while populateComparisonResults runs, so onPause and onResume leave the dialog
	 * alone during that step.
	 */
	private boolean isTaskActive = false;
	private boolean isFinishActivityListenerRegistered = false;

	/**
	 * The home, featured, compare, profile and news handlers have empty bodies; only the back
	 * handler below does anything.
	 */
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

	private onClickMenuButtonListner onClickNavBackListener = new onClickMenuButtonListner() {

		@Override
		public void onClick(View v) {
			backEvent();
		}
	};
	
	private BroadcastReceiver finishActivityListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The content view must be set first, because the steps after it look up views by id.
		setActivityContentView(R.layout.activity_comparison_result, this);
		registerFinishListener();
		highLightCompareMenuIcon();
		setMenuBaseClickListeners();
		setFilterVisibility(false);
		setBackImageVisibility(true);
		setHeaderText(getString(R.string.compare));
		// Results are placed before applyFont so that the inflated cards already exist when the
		// font pass receives the container.
		populateComparisonResults(getTheIntents());
		applyFont();
	}

	@SuppressWarnings("unchecked")
	private HashMap<String, CompareResultElementVO> getTheIntents() {
		try {
			// Yields null when there is no intent or no extra under the key. The cast below checks
			// only the HashMap type, not its key or value types.
			if (getIntent() != null && getIntent().getSerializableExtra(AppConstants.COMPARISION_MAP) != null) {
				return (HashMap<String, CompareResultElementVO>)getIntent().getSerializableExtra(AppConstants.COMPARISION_MAP);
			}
		} catch (ClassCastException e) {
			// A stored extra that is not a HashMap ends up here, and the method returns null, so
			// no cards are drawn.
			e.printStackTrace();
		}
		return null;
	}

	private void populateComparisonResults(final HashMap<String, CompareResultElementVO> comparisonResultMap) {
		showDialog();
		isTaskActive = true;
		if (comparisonResultMap != null && !comparisonResultMap.isEmpty()) {
			int i = 0;
			// HashMap iteration order decides which slot each product gets, so the layout order
			// can differ from the order the map was built in.
			for (Map.Entry<String, CompareResultElementVO> entry : comparisonResultMap.entrySet()) {
				CompareResultElementVO vo = entry.getValue();
				// The counter picks the slot: 0 is top left, 1 top right, 2 bottom left, 3 bottom
				// right.
				populateComparisonResultUI(vo, i++);
			}
		}
		// Everything above runs synchronously, so the dialog is dismissed in the same call that
		// showed it.
		disMissDialog();
		isTaskActive = false;
	}

	private void populateComparisonResultUI(final CompareResultElementVO vo, final int pos) {
		LinearLayout elementContainer = getResultContainer(pos);
		comparisonResultElementUI(elementContainer, vo);
	}

	private void comparisonResultElementUI(final LinearLayout elementContainer, final CompareResultElementVO vo) {
		final LinearLayout comparisonElementInflater = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.inflater_compare_result_cell, null);

		if (vo.getProfileDetailsVO() != null) {
			ProfileDetailsVO profile = vo.getProfileDetailsVO();

			if (profile.getProductName() != null) {
				TextView tv = (TextView)comparisonElementInflater.findViewById(R.id.compare_result_product_name);
				tv.setText(profile.getProductName());
				tv.setVisibility(View.VISIBLE);
			}

			if (profile.getConstituency() != null) {
				TextView tv = (TextView)comparisonElementInflater.findViewById(R.id.compare_result_place);
				tv.setText(Utils.camelCase(profile.getConstituency()));
				comparisonElementInflater.findViewById(R.id.compare_result_product_loc_lay).setVisibility(View.VISIBLE);
			}

			if (profile.getAvgScore() != null) {
				TextView tv = (TextView)comparisonElementInflater.findViewById(R.id.compare_result_overal_rate);
				tv.setText(profile.getAvgScore());
				tv.setVisibility(View.VISIBLE);
			}

			if (profile.getProductLogo() != null) {
				ImageView im = (ImageView)comparisonElementInflater.findViewById(R.id.compare_result_product_cat_image);
				setImageDimensions(im);
				// The logo path is appended to a fixed base address, so it must be a relative
				// path.
				ImageLoader.getInstance().load(im, "http://www.portal.example/".concat(profile.getProductLogo()), true);
				ImageLoader.getInstance().setDefaultImg(BitmapFactory.decodeResource(getResources(), R.drawable.profile_pressed_icon));
			}
		}

		// Example: a count of "12" becomes "12", a space, then the reviews_small string.
		if (vo.getReviewsCnt() != null) {
			TextView tv = (TextView)comparisonElementInflater.findViewById(R.id.compare_result_review_count);
			tv.setText(vo.getReviewsCnt().concat(" ").concat(getString(R.string.reviews_small)));
			tv.setVisibility(View.VISIBLE);
		}

		// Runs even without profile details, so a card can show just its assessments.
		addAssessmentUI(comparisonElementInflater, vo.getAssessmentDetList());

		elementContainer.addView(comparisonElementInflater, getLayoutParams(0, 5, 0, 5));

	}

	private void addAssessmentUI(final LinearLayout comparisonElementInflater, final List<AssessmentDetVO> assessmentDetList) {
		// A null container, a null list or an empty list adds no rows.
		if (comparisonElementInflater != null && assessmentDetList != null && !assessmentDetList.isEmpty()) {
			final LinearLayout assessmentContainer = (LinearLayout)comparisonElementInflater.findViewById(R.id.compare_result_assesmemt_container);
			for (AssessmentDetVO vo : assessmentDetList) {
				final LinearLayout assessmentRowInflater = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.inflater_compare_result_assesmemt_row, null);
				// A row is added only when both name and score are non-blank; otherwise the
				// inflated row is dropped.
				if (!Utils.isBlank(vo.getAssessmentName()) && !Utils.isBlank(vo.getScoreGiven())) {
					TextView tv = (TextView)assessmentRowInflater.findViewById(R.id.compare_result_assesment_name);
					tv.setText(vo.getAssessmentName());

					tv = (TextView)assessmentRowInflater.findViewById(R.id.compare_result_assesment_value);
					// The literal text "null" in any case shows as "NA"; for example "NULL"
					// becomes "NA" and "4.5" stays "4.5".
					String val = vo.getScoreGiven().equalsIgnoreCase("null") ? "NA" : vo.getScoreGiven();
					tv.setText(val);
					assessmentContainer.addView(assessmentRowInflater, getLayoutParams(0, 2, 0, 0));
				}
			}
		}
	}

	private LinearLayout getResultContainer(final int pos) {
		LinearLayout conatiner = null;
		switch (pos) {
		case 0:
			conatiner = (LinearLayout)findViewById(R.id.compare_result_top_left);
			break;
		case 1:
			conatiner = (LinearLayout)findViewById(R.id.compare_result_top_right);
			break;

		case 2:
			conatiner = (LinearLayout)findViewById(R.id.compare_result_bottom_left);
			break;

		case 3:
			conatiner = (LinearLayout)findViewById(R.id.compare_result_bottom_right);
			break;

		// Any position above 3 falls back to the top-left slot, so a fifth entry stacks under the
		// first card there.
		default:
			conatiner = (LinearLayout)findViewById(R.id.compare_result_top_left);
			break;
		}
		return conatiner;
	}

	/**
	 * Builds full-width, wrap-height params whose dp margins go through Utils.convertDpToPixel and
	 * are truncated to int.
	 */
	private android.widget.LinearLayout.LayoutParams getLayoutParams(final int left, final int top, final int right,
			final int bottom) {
		final android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int) Utils.convertDpToPixel(left, getResources());
		params.topMargin = (int) Utils.convertDpToPixel(top, getResources());
		params.rightMargin = (int) Utils.convertDpToPixel(right, getResources());
		params.bottomMargin = (int) Utils.convertDpToPixel(bottom, getResources());
		return params;
	}

	private void setImageDimensions(ImageView im) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only decoding reads the placeholder's pixel size without allocating a bitmap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.profile_pressed_icon, options);
		final int imageHeight = options.outHeight;
		final int imageWidth = options.outWidth;
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(imageWidth, imageHeight);

		im.setLayoutParams(params);

		params.topMargin = (int) Utils.convertDpToPixel(5, getResources());

		// FIT_XY stretches any loaded logo to exactly the placeholder's width and height.
		im.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	private void applyFont() {
		addNonBoldElements();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup containerLayout = (ViewGroup)findViewById(R.id.base_activity_parent_container);
		Utils.applyScreenFont(dm, this, nonBoldFields, containerLayout);
	}

	private void addNonBoldElements() {
		// The set is rebuilt each time, so applyFont always passes a fresh set.
		nonBoldFields = new HashSet<Integer>();
		nonBoldFields.add(R.id.non_bold);
		nonBoldFields.add(R.id.compare_result_place);
		nonBoldFields.add(R.id.compare_result_review_count);
		nonBoldFields.add(R.id.compare_result_assesment_name);
	}

	private void setMenuBaseClickListeners() {
		setOnClickHomeListener(onClickHomeListener);
		setOnClickFeaturedListener(onClickFeaturedListener);
		setOnClickCompareListener(onClickCompareListener);
		setOnClickProfileListener(onClickProfileListener);
		setOnClickNewsListener(onClickNewsListener);
		setOnClickNavBackListener(onClickNavBackListener);
	}

	private void backEvent() {
		finish();
		// The transition override takes effect because it comes right after finish().
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}
	
	private void registerFinishListener() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AppConstants.FINISH_BRD_CST_SIGN);
		// Any broadcast of this action from this app closes the screen. The flag records
		// registration so that onDestroy unregisters only what was registered.
		registerReceiver(finishActivityListener, intentFilter, AppConstants.RECEIVER_PERMISSION, null);
		isFinishActivityListenerRegistered = true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The legacy managed-dialog path calls this on the first showDialog for the id; the
		// instance is kept in the field so the other methods can test isShowing.
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.pls_wait));
		dialog.setIndeterminate(true);
		// Not cancelable, so the back key cannot dismiss it while results are being filled.
		dialog.setCancelable(false);
		return dialog;
	}

	private void showDialog() {
		// Requests the dialog only when it is absent or hidden, which avoids a second show call.
		if (dialog == null || !dialog.isShowing()) {
			showDialog(NumericConstants.PLZ_WAIT_PROGRESS_BAR);
		}
	}

	private void disMissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so the flag guards the call.
		if (isFinishActivityListenerRegistered) {
			unregisterReceiver(finishActivityListener);
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses a dialog left showing from an earlier fill; onResume repeats the same check
		// when the screen returns.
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
		System.gc();
	}
}
