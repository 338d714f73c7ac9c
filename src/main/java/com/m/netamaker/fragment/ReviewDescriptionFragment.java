/*
 * Shows one profile's details and its comments from a ProfileWrapper passed in the fragment
 * arguments, and lets the user add a comment. onCreate reads the wrapper, and onCreateView fills
 * the layout from it and wires the add-comment link. The link opens AddCommentPopup, and its
 * result reaches onActivityResult. That sends the comment with the profile ID through
 * NMFragAsynchTask while a progress dialog shows. The reply arrives in callBack, which parses it
 * with NMProfileParser, shows an alert and redraws the comment list from the parsed wrapper.
 */
package com.m.netamaker.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m.netamaker.R;
import com.m.netamaker.parser.NMParser;
import com.m.netamaker.parser.NMProfileParser;
import com.m.netamaker.transport.NMFragAsynchTask;
import com.m.netamaker.utils.AddCommentPopup;
import com.m.netamaker.utils.AlertPopUp;
import com.m.netamaker.utils.AppConstants;
import com.m.netamaker.utils.ImageLoader;
import com.m.netamaker.utils.NMErrorMessages;
import com.m.netamaker.utils.NumericConstants;
import com.m.netamaker.utils.Utils;
import com.m.netamaker.vo.AddCommentsReqVO;
import com.m.netamaker.vo.CommentsVO;
import com.m.netamaker.vo.ProfileDetailsVO;
import com.m.netamaker.wrapper.GenericObjectWrapper;
import com.m.netamaker.wrapper.ProfileWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class ReviewDescriptionFragment extends Fragment {
    
    /**
     * Read once in onCreate. The arguments must hold it under PRODUCT_DETAILS_WRAPPER_OBJ, because
     * populateDetails dereferences it without a null check.
     */
    private ProfileWrapper productWrapper = null;

    /**
     * A new dialog is created by each showProgressBar call, and this reference is never reset to
     * null.
     */
    private ProgressDialog dialog = null;
    
    /**
     * Profile ID sent with every added comment. Only populateProfileDetails sets it, so it stays
     * null when the wrapper has no profile details.
     */
    private String polititianID = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	productWrapper = (ProfileWrapper) getArguments().getSerializable(AppConstants.PRODUCT_DETAILS_WRAPPER_OBJ);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View rootView = inflater.inflate(R.layout.fragment_description_review, null);
    	populateDetails(rootView);
    	registerClickEvents(rootView);
        return rootView;
    }
    
    /**
     * Each part is optional, so the layout keeps its defaults for any part that is missing.
     * Profile fields are drawn only when the profile VO exists, and comment rows only for a
     * non-empty list.
     */
    private void populateDetails(View rootView) {
    	
    	if (productWrapper.getProfileDetailsVO() != null) {
    		populateProfileDetails(rootView);
    	}
    	
    	if (productWrapper.getCommentsList() != null && !productWrapper.getCommentsList().isEmpty()) {
    		LinearLayout commentListContainer = (LinearLayout) rootView.findViewById(R.id.desc_review_frag_comments_list);
    		populateCommentsList(commentListContainer, productWrapper.getCommentsList());
    	}
    	
    }
    
    /**
     * Name, logo, score and count keep their layout defaults when null, while a null constituency
     * or party hides its whole row.
     */
    private void populateProfileDetails(View rootView) {
    	ProfileDetailsVO vo = productWrapper.getProfileDetailsVO();
    	
    	TextView tv = null;
        ImageView im = null;
        
        if (vo.getProductName() != null) {
        	tv = (TextView) rootView.findViewById(R.id.neta_profile_product_name);
        	tv.setText(vo.getProductName());
        }
        
        if (vo.getProductLogo() != null) {
        	im = (ImageView) rootView.findViewById(R.id.neta_profile_product_image);
        	setImageDimensions(im);
        	// The logo value is appended to a fixed base URL, so it must be a path relative to
        	// that base.
        	ImageLoader.getInstance().load(im, "http://www.review-portal.example/".concat(vo.getProductLogo()));
        }
        
        if (vo.getConstituency() != null) {
        	tv = (TextView) rootView.findViewById(R.id.neta_profile_product_consti_value);
        	tv.setText(Utils.camelCase(vo.getConstituency()));
        } else {
        	rootView.findViewById(R.id.neta_profile_product_consti_lay).setVisibility(View.GONE);
        }
        
        if (vo.getParty() != null) {
        	tv = (TextView) rootView.findViewById(R.id.neta_profile_product_party_value);
        	// Upper-cased with the English locale so the result does not depend on the device
        	// language; for example, " abc " becomes "ABC".
        	tv.setText(vo.getParty().trim().toUpperCase(Locale.ENGLISH));
        } else {
        	rootView.findViewById(R.id.neta_profile_product_party_lay).setVisibility(View.GONE);
        }
        
        if (vo.getAvgScore() != null) {
        	tv = (TextView) rootView.findViewById(R.id.neta_profile_product_avg_value2);
        	tv.setText(vo.getAvgScore());
        }
        
        if (vo.getReviewsCnt() != null) {
        	tv = (TextView) rootView.findViewById(R.id.neta_profile_product_vote_value2);
        	// For example, a count of "12" shows as "12 " followed by the reviews_small string.
        	tv.setText(vo.getReviewsCnt().concat(" ").concat(getActivity().getString(R.string.reviews_small)));
        }
        
        polititianID = vo.getProductId();
        
        // The constituency block is shown and the favourite/like block hidden on this screen,
        // whichever fields were present.
        rootView.findViewById(R.id.desc_act_const_lay).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.desc_act_fav_like_lay).setVisibility(View.GONE);
        
    }
    
    // Sizes the image slightly smaller than the profile frame drawable so it sits inside it
    private void setImageDimensions(ImageView im) {
    	
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	// With inJustDecodeBounds set, decodeResource only fills outWidth and outHeight and
    	// allocates no bitmap.
    	options.inJustDecodeBounds = true;
    	
    	BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.profile_frame, options);
    	int imageHeight = options.outHeight;
    	int imageWidth = options.outWidth;
    	
    	// For example, a 200x180 frame gives a 185x165 image. FrameLayout params with centre
    	// gravity place the image in the middle of its FrameLayout parent.
    	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth-15, imageHeight-15);
    	params.gravity = Gravity.CENTER;
    	im.setLayoutParams(params);
    	im.setScaleType(ScaleType.FIT_XY);
    	
    }
    
    /**
     * Appends one row per comment in list order without clearing the container; updateComments
     * clears it first for a refreshed list. Null name or time hides that view, and a null comment
     * text leaves the layout's default text.
     */
    private void populateCommentsList(LinearLayout commentListContainer, List<CommentsVO> commentsList) {
    	for (CommentsVO vo : commentsList) {
    		LinearLayout commentInflater = (LinearLayout) LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.inflater_desc_review_frag_review_list, null);
    		
    		TextView tv = (TextView) commentInflater.findViewById(R.id.desc_review_frag_reviewer_name);
    		if (vo.getFirstName() != null) {
    			tv.setText(vo.getFirstName());
    		} else {
    			tv.setVisibility(View.GONE);
    		}
    		tv = (TextView) commentInflater.findViewById(R.id.desc_review_frag_review_time);
    		if (vo.getPostedOn() != null) {
    			tv.setText(vo.getPostedOn());
    		} else {
    			tv.setVisibility(View.GONE);
    		}
    		if (vo.getCommentDesc() != null) {
    			tv = (TextView) commentInflater.findViewById(R.id.desc_review_frag_review_comment);
    			tv.setText(vo.getCommentDesc());
    		}
    		
    		commentListContainer.addView(commentInflater);
    	}
    }
    
    private void registerClickEvents(View rootView) {
    	TextView tv = (TextView) rootView.findViewById(R.id.desc_review_frag_more);
    	tv.setOnClickListener(onClickAddComment);
    }
    
    /**
     * Starts AddCommentPopup for a result under NM_ADD_COMMENTS_POPUP_REQ; the typed text comes
     * back through onActivityResult.
     */
    private OnClickListener onClickAddComment = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent listIndent = new Intent(getActivity(), AddCommentPopup.class);
			startActivityForResult(listIndent, NumericConstants.NM_ADD_COMMENTS_POPUP_REQ);
		}

	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on an OK add-comment result that carries data, so AlertPopUp results under
		// NM_GENERIC_ERROR fall through. A missing COMMENT_STR extra gives null, which addComment
		// ignores.
		if (data != null && Activity.RESULT_OK == resultCode && NumericConstants.NM_ADD_COMMENTS_POPUP_REQ == requestCode) {
			String comment = data.getStringExtra(AppConstants.COMMENT_STR);
			addComment(comment);
		}
	}
	
	/**
	 * The dialog is shown before the task starts so that callBack's dismissDialog has something to
	 * close. The task gets the callBack field and the activity as its context.
	 */
	private void addComment(String comment) {
		if ( comment != null ) {
			showProgressBar();
			AddCommentsReqVO reqVO = new AddCommentsReqVO();
			reqVO.setComment(comment);
			reqVO.setPolititianID(polititianID);
			
			NMFragAsynchTask nmFragAsynchTask = new NMFragAsynchTask(AppConstants.ADD_COMMENTS_REQ, reqVO, callBack);
			nmFragAsynchTask.execute(new Context[]{getActivity()});
		}
	}
	
/**
 * The result is cast to String and parsed as the server's JSON reply; callType is not used.
 */
private OnTaskCompleteCallBack callBack = new OnTaskCompleteCallBack() {
		
		@Override
		public void callBack(Object result, String callType) {
			
			// Dismissed first so the alert that follows is not hidden behind the dialog; a null
			// result only dismisses it and shows nothing, and so does a reply that comes after the
			// fragment has left its activity.
			dismissDialog();
			if (result != null && getActivity() != null) {
				NMProfileParser parser = new NMProfileParser();
				// On success the alert is started before the list is redrawn from the reply's
				// wrapper. On failure the parser's message becomes the alert text.
				if (parse(parser, (String) result)) {
					genericErrorAlert(getActivity().getString(R.string.app_name), "Success", null);
					updateComments(parser.getProfileWrapper());
				} else {
					genericErrorAlert(getActivity().getString(R.string.app_name), parser.getMessage(), null);
				}
			}
			
		}

	};
	
	/**
	 * Looks the list up in the activity's view tree, so nothing happens if it is not found there.
	 * Old rows are replaced only when the new list is non-empty; a reply with no comments leaves
	 * them in place.
	 */
	private void updateComments(ProfileWrapper profileWrapper) {
		LinearLayout commentListContainer = 
				(LinearLayout) getActivity().findViewById(R.id.desc_review_frag_comments_list);
		if (commentListContainer != null) {
			if (profileWrapper != null && profileWrapper.getCommentsList() != null && 
					!profileWrapper.getCommentsList().isEmpty()) {
				if (commentListContainer.getChildCount() > 0) {
					commentListContainer.removeAllViews();
				}
				populateCommentsList(commentListContainer, profileWrapper.getCommentsList());
			}
		}
	}

	/**
	 * Success needs a non-blank status equal to NM_SUCCESS_STATUS. A JSONException is printed and
	 * reported as failure rather than thrown.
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
	 * A non-null errorList replaces the message; every caller here passes null, so the alert shows
	 * one line.
	 */
	private void genericErrorAlert(String headerText, String message, List<String> errorList) {
		Intent listIndent = new Intent(getActivity(), AlertPopUp.class);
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
	
	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Not cancelable, so the back key cannot close it; callBack or onDestroy dismisses it.
	 */
	private void showProgressBar () {
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getString(R.string.pls_wait));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	@Override
	public void onDestroy() {
		// Cleared so the fragment drops its own reference; the task already holds the listener it
		// was given in addComment. The dialog goes with the screen.
		callBack = null;
		dismissDialog();
		super.onDestroy();
	}
	
}
