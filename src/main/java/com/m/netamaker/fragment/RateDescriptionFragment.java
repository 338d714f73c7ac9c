/*
 * Shows a profile's details with a grid of sliders for rating its assessments, posts the scores of
 * the unrated ones, and redraws the grid from the reply. onCreate takes the ProfileWrapper from
 * the arguments, and onCreateView fills the header, the user's average bar and the rating rows,
 * then wires the submit button. Each unrated slider carries its AssessmentDetVO as a tag, and a
 * shared listener writes the slider's value into that VO. On submit createAssessmentPostJson
 * collects those VOs into JSON for NMFragAsynchTask, and the reply comes back through callBack,
 * which parses it, rebuilds the rows, updates the averages and opens an alert. The progress dialog
 * field is shared by showProgressBar, dismissDialog and onDestroy.
 */
package com.m.netamaker.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.m.netamaker.R;
import com.m.netamaker.parser.NMParser;
import com.m.netamaker.parser.NMProfileParser;
import com.m.netamaker.transport.NMFragAsynchTask;
import com.m.netamaker.utils.AlertPopUp;
import com.m.netamaker.utils.AppConstants;
import com.m.netamaker.utils.ImageLoader;
import com.m.netamaker.utils.NMErrorMessages;
import com.m.netamaker.utils.NumericConstants;
import com.m.netamaker.utils.Utils;
import com.m.netamaker.vo.AddRatingReqVO;
import com.m.netamaker.vo.AssessmentDetVO;
import com.m.netamaker.vo.ProfileDetailsVO;
import com.m.netamaker.wrapper.GenericObjectWrapper;
import com.m.netamaker.wrapper.ProfileWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateDescriptionFragment extends Fragment {
	
	/**
	 * Set in onCreate from the fragment arguments and read by every populate method;
	 * populateDetails dereferences it, so it must be non-null before onCreateView runs.
	 */
	private ProfileWrapper productWrapper = null;
	
	/**
	 * Replaced by a new dialog on each submit; dismissDialog closes whichever was made last.
	 */
	private ProgressDialog dialog = null;
	
	/**
	 * Copied from the profile's product id in populateProfileDetails; it stays null when the
	 * wrapper has no profile details, and is sent in the request as it stands.
	 */
	private String politicianID = null;
	
	/**
	 * One listener serves every enabled slider; it reaches the row's VO and value text through the
	 * two tags that setRatingControllerLeft and setRatingControllerRight store.
	 */
	private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			AssessmentDetVO vo = (AssessmentDetVO)seekBar.getTag();
			if(vo != null) {
				float prevValue = vo.getAssesmentValue();
				// The slider works in tenths: a progress of 37 becomes 3.7.
				float currentValue = (float)progress/10;
				// Only a real change is written back to the VO and shown.
				if(prevValue != currentValue) {
					vo.setAssesmentValue(currentValue);
					TextView tv = (TextView)seekBar.getTag(R.id.seekbartext);
					if(tv != null) {
						// The two ends show as whole numbers, "0" and "10" rather than "0.0" and
						// "10.0"; values in between keep their decimal, such as "3.7".
						if(0d != currentValue && currentValue != 10d) {
							tv.setText(String.valueOf(currentValue));
						} else {
							tv.setText(String.valueOf((int)currentValue));
						}
					}
				}
			}
		}
	};
	
	private View.OnClickListener onClickSubmit = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
				// The dialog is shown before the JSON is built, so each outcome has to close it:
				// the else branch does when there is nothing to send, and the callback does after
				// the task.
				showProgressBar();
				// v is the submit button; createAssessmentPostJson finds the rating rows through
				// the button's parent.
				JSONObject assesmentPostJson = createAssessmentPostJson(v);
				AddRatingReqVO reqVO = new AddRatingReqVO();
				reqVO.setPolititianID(politicianID);
				reqVO.setAssesmentJsonStr(assesmentPostJson != null ? assesmentPostJson.toString() : null);
				// The JSON is null when no slider holds a VO tag, that is when every row was
				// already rated; then no request is made.
				if(assesmentPostJson != null && !Utils.isBlank(assesmentPostJson.toString())) {
					new NMFragAsynchTask(AppConstants.ADD_RATING_REQ, reqVO, callBack).execute(getActivity());
				} else {
					dismissDialog();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	private OnTaskCompleteCallBack callBack = new OnTaskCompleteCallBack() {
		
		@Override
		public void callBack(Object result, String callType) {
			// The dialog is closed first, so it goes away whatever the result; a null result shows
			// no alert at all, and neither does a reply that comes after the fragment has left its
			// activity.
			dismissDialog();
			if(result != null && getActivity() != null) {
				NMProfileParser parser = new NMProfileParser();
				// parse returns true only when the reply's status equals the success constant; the
				// parser's own message is shown otherwise.
				if(parse(parser, (String)result)) {
					if(parser.getProfileWrapper() != null) {
						updateRatingInfo(parser.getProfileWrapper());
					}
					// A successful reply with no profile wrapper still shows the success alert,
					// leaving the grid as it was.
					genericErrorAlert(getActivity().getString(R.string.app_name), "Success", null);
				} else {
					genericErrorAlert(getActivity().getString(R.string.app_name), parser.getMessage(), null);
				}
			}
		}
		
	};
	
	public void onCreate(Bundle savedInstanceState) {
		// The arguments must carry a ProfileWrapper under this key; the wrapper is read before
		// super.onCreate.
		productWrapper = (ProfileWrapper)getArguments().getSerializable(AppConstants.PRODUCT_DETAILS_WRAPPER_OBJ);
		super.onCreate(savedInstanceState);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_description_rate, null);
		populateDetails(rootView);
		return rootView;
	}
	
	/**
	 * The header and user average are filled only when profile details exist, the rows only for a
	 * non-empty assessment list; the submit button is always wired.
	 */
	private void populateDetails(View rootView) {
		if(productWrapper.getProfileDetailsVO() != null) {
			populateProfileDetails(rootView);
			populateUserAvgRatin(rootView);
		}
		if(productWrapper.getAssessmentDetList() != null && !productWrapper.getAssessmentDetList().isEmpty()) {
			LinearLayout ratingControlContainer = (LinearLayout)rootView.findViewById(R.id.desc_rating_frag_rating_controller_container);
			populateAssesmentDetails(productWrapper.getAssessmentDetList(), ratingControlContainer);
		}
		registerButtons(rootView);
	}
	
	/**
	 * Each field is written only when present; constituency and party hide their whole row when
	 * null, while the other views keep their layout defaults.
	 */
	private void populateProfileDetails(View rootView) {
		ProfileDetailsVO vo = productWrapper.getProfileDetailsVO();
		
		if(vo.getProductName() != null) {
			TextView tv = (TextView)rootView.findViewById(R.id.neta_profile_product_name);
			tv.setText(vo.getProductName());
		}
		if(vo.getProductLogo() != null) {
			ImageView im = (ImageView)rootView.findViewById(R.id.neta_profile_product_image);
			setImageDimensions(im);
			ImageLoader.getInstance().load(im, "http://www.ratings.example/".concat(vo.getProductLogo()));
		}
		if(vo.getConstituency() != null) {
			TextView tv = (TextView)rootView.findViewById(R.id.neta_profile_product_consti_value);
			tv.setText(Utils.camelCase(vo.getConstituency()));
		} else {
			rootView.findViewById(R.id.neta_profile_product_consti_lay).setVisibility(View.GONE);
		}
		if(vo.getParty() != null) {
			TextView tv = (TextView)rootView.findViewById(R.id.neta_profile_product_party_value);
			// Trimmed and upper-cased with the English locale, so the result does not depend on
			// the device's locale.
			tv.setText(vo.getParty().trim().toUpperCase(Locale.ENGLISH));
		} else {
			rootView.findViewById(R.id.neta_profile_product_party_lay).setVisibility(View.GONE);
		}
		if(vo.getAvgScore() != null) {
			TextView tv = (TextView)rootView.findViewById(R.id.neta_profile_product_avg_value2);
			tv.setText(vo.getAvgScore());
		}
		
		if(vo.getReviewsCnt() != null) {
			TextView tv = (TextView)rootView.findViewById(R.id.neta_profile_product_vote_value2);
			// A count of "12" reads as "12" followed by a space and the reviews_small string.
			tv.setText(vo.getReviewsCnt().concat(" ").concat(getActivity().getString(R.string.reviews_small)));
		}
		rootView.findViewById(R.id.desc_act_const_lay).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.desc_act_fav_like_lay).setVisibility(View.GONE);
		politicianID = vo.getProductId();
	}
	
	/**
	 * Sizes the image 15 pixels smaller than the frame drawable in each direction and centres it;
	 * with inJustDecodeBounds only the frame's size is read and no pixels are loaded, so a 200 by
	 * 240 frame gives a 185 by 225 image, stretched to fill.
	 */
	private void setImageDimensions(ImageView im) {
		int imageHeight = 0;
		int imageWidth = 0;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		// Decode only the bounds to read the frame's dimensions
		BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.profile_frame, options);

		// Get the dimensions
		imageHeight = options.outHeight;
		imageWidth = options.outWidth;
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth - 15,
				imageHeight - 15);
		params.gravity = Gravity.CENTER;
		im.setLayoutParams(params);
		im.setScaleType(ScaleType.FIT_XY);
	}
	
	private void populateUserAvgRatin(View rootView) {
		ProfileDetailsVO vo = productWrapper.getProfileDetailsVO();
		TextView tv = (TextView)rootView.findViewById(R.id.product_score_progress_my_ratin_value);
		// The text is set even when the value is not a number; only the bar waits for a successful
		// parse.
		tv.setText(vo.getUserAvg());
		
		ProgressBar pb = (ProgressBar)rootView.findViewById(R.id.product_score_progress_bar);
		try {
			float progress = Float.parseFloat(vo.getUserAvg());
			// An average of "4.5" gives a bar progress of 45, on the same tenths scale the sliders
			// use.
			pb.setProgress((int)(progress * 10));
			pb.setEnabled(false);
		} catch (NumberFormatException e) {
			
		}
	}
	
	/**
	 * The container is cleared only when it already has children, which is the case when
	 * updateRatingInfo redraws it after a submit.
	 */
	private void populateAssesmentDetails(List<AssessmentDetVO> assessmentDetList, LinearLayout ratingControlContainer) {
		final int size = assessmentDetList.size();
		if(size > 0 && ratingControlContainer.getChildCount() > 0) {
			ratingControlContainer.removeAllViews();
		}
		// Each row holds two assessments, so the index advances inside the loop
		for(int i = 0; i < size;) {
			if(i < size) {
				LinearLayout ratingController = (LinearLayout) LayoutInflater.from(getActivity().getApplicationContext()).inflate(
						R.layout.inflater_rate_controller, null);
				LinearLayout ratingControllerText = (LinearLayout) LayoutInflater.from(getActivity().getApplicationContext()).inflate(
						R.layout.inflater_rate_controller_text, null);
				// A null VO still uses up its place, leaving that half of the row as inflated.
				AssessmentDetVO vo = assessmentDetList.get(i++);
				if(vo != null) {
					setRatingControllerLeft(vo, ratingController, ratingControllerText);
				}
				if(i < size) {
					vo = assessmentDetList.get(i++);
					if(vo != null) {
						setRatingControllerRight(vo, ratingController, ratingControllerText);
					}
				} else {
					makeRightRateControlInvisible(ratingController, ratingControllerText);
				}
				
				ratingControlContainer.addView(ratingControllerText);
				ratingControlContainer.addView(ratingController);
			}
		}
	}
	
	/**
	 * A score already given is shown and locks the slider at that value; otherwise the slider gets
	 * the shared listener, the VO tag and the value-text tag, and its text starts at "0". Only
	 * these enabled sliders carry a VO, which is all a submit reads.
	 */
	private void setRatingControllerLeft(AssessmentDetVO vo, LinearLayout rateController, LinearLayout ratingControllerText) {
		boolean isSeekBarEnable = true;
		if(vo.getAssessmentName() != null) {
			TextView tv = (TextView)ratingControllerText.findViewById(R.id.gray_text_rating_control_rate_text_left);
			tv.setText(vo.getAssessmentName());
		}
		TextView tv = (TextView)ratingControllerText.findViewById(R.id.gray_text_rating_control_rate_value_left);
		// The text "null" counts as no score, the same as a blank one.
		if(!Utils.isBlank(vo.getScoreGiven()) && !"null".equalsIgnoreCase(vo.getScoreGiven())) {
			tv.setText(vo.getScoreGiven());
			isSeekBarEnable = false;
		}
		SeekBar seekBar = (SeekBar)rateController.findViewById(R.id.gray_text_rating_control_slider_left);
		if(isSeekBarEnable) {
			seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
			seekBar.setTag(vo);
			seekBar.setTag(R.id.seekbartext, tv);
			tv.setText("0");
		} else {
			setSeekbarProgressAndDisable(seekBar, vo.getScoreGiven());
		}
	}
	
	/**
	 * Mirrors setRatingControllerLeft for the right half of the row, then marks the VO as not
	 * left.
	 */
	private void setRatingControllerRight(AssessmentDetVO vo, LinearLayout rateController, LinearLayout ratingControllerText) {
		boolean isSeekBarEnable = true;
		if(vo.getAssessmentName() != null) {
			TextView tv = (TextView)ratingControllerText.findViewById(R.id.gray_text_rating_control_rate_text_right);
			tv.setText(vo.getAssessmentName());
		}
		TextView tv = (TextView)ratingControllerText.findViewById(R.id.gray_text_rating_control_rate_value_right);
		if(!Utils.isBlank(vo.getScoreGiven()) && !"null".equalsIgnoreCase(vo.getScoreGiven())) {
			tv.setText(vo.getScoreGiven());
			isSeekBarEnable = false;
		}
		SeekBar seekBar = (SeekBar)rateController.findViewById(R.id.gray_text_rating_control_slider_right);
		if(isSeekBarEnable) {
			seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
			seekBar.setTag(vo);
			seekBar.setTag(R.id.seekbartext, tv);
			tv.setText("0");
		} else {
			setSeekbarProgressAndDisable(seekBar, vo.getScoreGiven());
		}
		// Set whether or not the VO was already rated.
		vo.setLeft(false);
	}
	
	/**
	 * A score of "7.5" gives progress 75 and a disabled slider; an unparsable score leaves the
	 * slider enabled but without listener or tag, so it adds nothing to a submit.
	 */
	private void setSeekbarProgressAndDisable(SeekBar seekBar, String scoreGiven) {
		try {
			Float progress = Float.parseFloat(scoreGiven);
			seekBar.setProgress((int)(progress * 10));
			seekBar.setEnabled(false);
		} catch (NumberFormatException e) {
			
		}
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the empty half's space in the row.
	 */
	private void makeRightRateControlInvisible(LinearLayout ratingController, LinearLayout ratingControllerText) {
		ratingControllerText.findViewById(R.id.gray_text_rating_control_text_lay_right).setVisibility(View.INVISIBLE);
		ratingController.findViewById(R.id.gray_text_rating_control_slider_right).setVisibility(View.INVISIBLE);
	}
	
	private void registerButtons(View rootView) {
		Button btn = (Button)rootView.findViewById(R.id.desc_rating_frag_rating_submit);
		btn.setOnClickListener(onClickSubmit);
	}
	
	/**
	 * Builds {"assesmentDet":[{"assessmentId":…,"score":3.7},…]} from the VOs tagged on unrated
	 * sliders, with each score being the value the listener last wrote; a VO whose slider was
	 * never moved sends its value as the VO held it.
	 */
	private JSONObject createAssessmentPostJson(View v)  throws JSONException {
		JSONObject assessmentPostJson = null;
		// Assumes the button and the rating container share the same parent LinearLayout.
		LinearLayout assessmentContainer = (LinearLayout)((LinearLayout)v.getParent()).findViewById(R.id.desc_rating_frag_rating_controller_container);
		if(assessmentContainer != null && assessmentContainer.getChildCount() > 0) {
			JSONArray assesmentArray = new JSONArray();
			// Starting at 1 and stepping by 2 visits only the slider rows; the text rows sit at
			// the even indices.
			for(int i = 1; i < assessmentContainer.getChildCount(); i += 2) {
				LinearLayout assessmentController = (LinearLayout)assessmentContainer.getChildAt(i);
				SeekBar bar = (SeekBar)assessmentController.findViewById(R.id.gray_text_rating_control_slider_left);
				addAssesmemtArray(assesmentArray, bar.getTag());
				bar = (SeekBar)assessmentController.findViewById(R.id.gray_text_rating_control_slider_right);
				addAssesmemtArray(assesmentArray, bar.getTag());
			}
			// With every row already rated there is nothing to post.
			if(assesmentArray.length() > 0) {
				assessmentPostJson = new JSONObject();
				assessmentPostJson.put("assesmentDet", assesmentArray);
			}
		}
		return assessmentPostJson;
	}
	
	private void addAssesmemtArray(JSONArray assesmentArray, Object tag) throws JSONException {
		// Rated sliders carry no VO tag and are skipped.
		if(tag != null) {
			AssessmentDetVO vo = (AssessmentDetVO)tag; 
			JSONObject assesment = new JSONObject();
			assesment.put("assessmentId", vo.getAssessmentId());
			assesment.put("score", vo.getAssesmentValue());
			assesmentArray.put(assesment);
		}
	}
	
	/**
	 * A JSON parse failure counts as failure; a blank status or one different from the success
	 * constant does as well.
	 */
	private boolean parse(NMParser nmParser, String responseXML) {
		boolean isSuccess = false;
			try {
				nmParser.parse(responseXML);
				String status = nmParser.getStatus();
				if(!Utils.isBlank(status) && NMErrorMessages.NM_SUCCESS_STATUS.equals(status)) {
					isSuccess = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				isSuccess = false;
			}
		return isSuccess;
	}
	
	/**
	 * An empty or missing assessment list in the reply leaves both the grid and the averages as
	 * they were.
	 */
	private void updateRatingInfo(ProfileWrapper profileWrapper) {
		if(profileWrapper.getAssessmentDetList() != null && !profileWrapper.getAssessmentDetList().isEmpty()) {
			// These views are looked up in this fragment's own view: the other tabs hold copies of
			// some of the same ids, hidden, and the activity would find those first.
			LinearLayout ratingControlContainer = (LinearLayout)getView().findViewById(R.id.desc_rating_frag_rating_controller_container);
			populateAssesmentDetails(profileWrapper.getAssessmentDetList(), ratingControlContainer);
			updateProductNewRatings(profileWrapper);
		}
	}
	
	private void updateProductNewRatings(ProfileWrapper profileWrapper) {
		// A new user average of "4.2" sets the text "4.2" and a bar progress of 42.
		if(!Utils.isBlank(profileWrapper.getNewUserAvg()) && !"null".equalsIgnoreCase(profileWrapper.getNewUserAvg())) {
			TextView tv = (TextView)getView().findViewById(R.id.product_score_progress_my_ratin_value);
			tv.setText(profileWrapper.getNewUserAvg());
			ProgressBar pb = (ProgressBar)getView().findViewById(R.id.product_score_progress_bar);
			float progress = Float.parseFloat(profileWrapper.getNewUserAvg());
			pb.setProgress((int)(progress * 10));
			pb.setEnabled(false);
		}
		if(!Utils.isBlank(profileWrapper.getNewPoliticianAvg()) && !"null".equalsIgnoreCase(profileWrapper.getNewPoliticianAvg())) {
			TextView tv = (TextView)getView().findViewById(R.id.neta_profile_product_avg_value2);
			// The politician average is parsed and written back, so "4.20" shows as "4.2".
			float avg = Float.parseFloat(profileWrapper.getNewPoliticianAvg());
			tv.setText(String.valueOf(avg));
		}
	}
	
	/**
	 * Wraps either the single message or the given list into a GenericObjectWrapper marked as a
	 * generic alert, and opens AlertPopUp for a result under the generic error request code.
	 */
	private void genericErrorAlert(String headerText, String message, List<String> errorList) {
		final Intent listIndent = new Intent(getActivity(), AlertPopUp.class);
		List<String> errorDetailsList = new ArrayList<String>();
		if (errorList == null) {
			errorDetailsList.add(message);
		} else {
			errorDetailsList.addAll(errorList);
		}
		GenericObjectWrapper objWrapperError = new GenericObjectWrapper();
		objWrapperError.setErrorDetailsList(errorDetailsList);
		objWrapperError.setGenericAlert(true);
		objWrapperError.setAlertHeaderText(headerText);
		listIndent.putExtra(AppConstants.ERROR_DETAILS_OBJECT, objWrapperError);
		startActivityForResult(listIndent, NumericConstants.NM_GENERIC_ERROR);
	}
	
	/**
	 * Does nothing before the first submit, when no dialog has been made.
	 */
	private void dismissDialog() {
		if(dialog !=null) {
			dialog.dismiss();
		}
	}
	
	/**
	 * The dialog is indeterminate and not cancelable, so it stays up until dismissDialog closes
	 * it.
	 */
	private void showProgressBar() {
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getString(R.string.pls_wait));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	 public void onDestroy(){    
		 // The callback field is cleared when the fragment is destroyed, and the dialog goes with it.
		 callBack=null;
		 dismissDialog();
	     super.onDestroy();
	 }    

}
