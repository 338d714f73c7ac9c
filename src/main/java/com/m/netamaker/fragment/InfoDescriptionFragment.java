/*
 * Shows one profile's details from the wrapper in its arguments and lets the user send a
 * favourite, like or dislike for it. Creating the view fills the fields and wires the three icons.
 * Each tap shows a blocking dialog and starts an asynchronous request typed by the icon. The
 * shared callback then dismisses the dialog, checks the reply's status, writes the returned count
 * into the matching field on success, and shows the reply's message in an alert activity either
 * way.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.netamaker.R;
import com.m.netamaker.parser.NMParser;
import com.m.netamaker.transport.NMFragAsynchTask;
import com.m.netamaker.utils.AlertPopUp;
import com.m.netamaker.utils.AppConstants;
import com.m.netamaker.utils.ImageLoader;
import com.m.netamaker.utils.NMErrorMessages;
import com.m.netamaker.utils.NumericConstants;
import com.m.netamaker.utils.Utils;
import com.m.netamaker.vo.FavLikeReqVO;
import com.m.netamaker.vo.ProfileDetailsVO;
import com.m.netamaker.wrapper.GenericObjectWrapper;
import com.m.netamaker.wrapper.ProfileWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class InfoDescriptionFragment extends Fragment {
	
	private ProfileWrapper productWrapper = null; 
	/**
	 * Set from the profile details when the view is filled; stays null if there are none, and
	 * requests then carry a null id.
	 */
	private String productID = null;
	private ProgressDialog dialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getArguments() must hold the wrapper under this key, as the pager adapter sets it;
		// without arguments this throws, and a null wrapper fails when the view is filled.
		productWrapper = (ProfileWrapper)getArguments().getSerializable(AppConstants.PRODUCT_DETAILS_WRAPPER_OBJ);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_description_info, null);
		populateInfoDetails(rootView);
		registerEventIcons(rootView);
		return rootView;
	}

	private void populateInfoDetails(View rootView) {
		// Without profile details nothing is filled, the layouts keep their defaults and productID
		// stays null.
		if(productWrapper.getProfileDetailsVO() != null){
			ProfileDetailsVO vo = productWrapper.getProfileDetailsVO();
			if(vo.getProductName() != null){
				TextView tv = (TextView) rootView.findViewById(R.id.neta_profile_product_name);
				tv.setText(vo.getProductName());
			}
			if(vo.getProductLogo() != null){
				ImageView im = (ImageView) rootView.findViewById(R.id.neta_profile_product_image);
				setImageDimensions(im);
				// The logo value is appended unchanged to the portal base address, so it must be a
				// relative path.
				ImageLoader.getInstance().load(im, "http://www.portal.example/".concat(vo.getProductLogo()));
			}
			if(vo.getFavourites() != null){
				TextView tv = (TextView) rootView.findViewById(R.id.neta_profile_product_favorite_value);
				tv.setText(vo.getFavourites());
			}
			if(vo.getLikes() != null){
				TextView tv = (TextView) rootView.findViewById(R.id.neta_profile_product_likes_value);
				tv.setText(vo.getLikes());
			}
			if(vo.getDislikes() != null){
				TextView tv = (TextView) rootView.findViewById(R.id.neta_profile_product_dislikes_value);
				tv.setText(vo.getDislikes());
			}
			if(vo.getAvgScore() != null){
				TextView tv = (TextView) rootView.findViewById(R.id.neta_profile_product_avg_value);
				tv.setText(vo.getAvgScore());
			}
			if(vo.getReviewsCnt( )!= null){
				TextView tv = (TextView) rootView.findViewById(R.id.neta_profile_product_vote_value);
				// A count of 12 shows as 12 followed by a space and the lower-case reviews label.
				tv.setText(vo.getReviewsCnt().concat(" ").concat(getActivity().getString(R.string.reviews_small)));
			}
			
			// Shows the favourite and like row and hides the constituency row; the rows below are
			// hidden one by one when their value is missing.
			rootView.findViewById(R.id.desc_act_fav_like_lay).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.desc_act_const_lay).setVisibility(View.GONE);
			
			if(vo.getConstituency() != null){
				TextView tv = (TextView) rootView.findViewById(R.id.desc_info_frag_consti_value);
				// Locale.ENGLISH keeps upper-casing independent of the device language, so letters
				// such as i do not change under Turkish rules.
				tv.setText(vo.getConstituency().trim().toUpperCase(Locale.ENGLISH));
			}else{
				// With no value the row layout is hidden rather than left with an empty value.
				rootView.findViewById(R.id.desc_info_frag_consti_lay).setVisibility(View.GONE);
			}
			
			if(vo.getParty() != null){
				TextView tv = (TextView) rootView.findViewById(R.id.desc_info_frag_party_value);
				tv.setText(vo.getParty().trim().toUpperCase(Locale.ENGLISH));
			}else{
				rootView.findViewById(R.id.desc_info_frag_party_lay).setVisibility(View.GONE);
			}
			
			if(vo.getAssets() != null){
				TextView tv = (TextView) rootView.findViewById(R.id.desc_info_frag_assets_value);
				tv.setText(vo.getAssets());
			}else{
				rootView.findViewById(R.id.desc_info_frag_assets_lay).setVisibility(View.GONE);
			}
			
			if(vo.getCrimeNo() != null){
				TextView tv = (TextView) rootView.findViewById(R.id.desc_info_frag_crimnal_value);
				tv.setText(vo.getCrimeNo());
			}else{
				rootView.findViewById(R.id.desc_info_frag_crimnal_lay).setVisibility(View.GONE);
			}
			
			// Kept for createFavLikeReqVO, which sends it with every favourite, like or dislike
			// request.
			productID = vo.getProductId();
		}
	}

	private void setImageDimensions(ImageView im) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inJustDecodeBounds reads only the drawable's size into outWidth and outHeight without
		// building a bitmap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.profile_frame, options);
		int imageHeight = options.outHeight;
		int imageWidth = options.outWidth;
		
		// The image is made 15 pixels smaller than the frame drawable in each direction and
		// centred, so a 200 by 200 frame gives a 185 by 185 image stretched by FIT_XY to fill it.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth-15, imageHeight-15);
		params.gravity = Gravity.CENTER;
		im.setLayoutParams(params);
		im.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	private void registerEventIcons(View rootView) {
		ImageView im = (ImageView) rootView.findViewById(R.id.desc_info_frag_like);
		im.setOnClickListener(onLikeClickListener);
		
		im = (ImageView) rootView.findViewById(R.id.desc_info_frag_dislike);
		im.setOnClickListener(onDisLikeClickListener);
		
		im = (ImageView) rootView.findViewById(R.id.desc_info_frag_profile);
		im.setOnClickListener(onFavClickListener);
	}
	
	/**
	 * Each tap blocks the screen with the dialog, then sends the request; the callback field is
	 * read at tap time and handed to the task.
	 */
	private View.OnClickListener onFavClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			showProgressBar();
			FavLikeReqVO vo = createFavLikeReqVO(AppConstants.FAV_REQ);
			new NMFragAsynchTask(AppConstants.FAV_REQ, vo, callBack).execute(getActivity());
		}
	};
	
	private View.OnClickListener onLikeClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			showProgressBar();
			FavLikeReqVO vo = createFavLikeReqVO(AppConstants.LIKE_REQ);
			new NMFragAsynchTask(AppConstants.LIKE_REQ, vo, callBack).execute(getActivity());
		}
	};
	
	private View.OnClickListener onDisLikeClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			showProgressBar();
			FavLikeReqVO vo = createFavLikeReqVO(AppConstants.DISLIKE_REQ);
			new NMFragAsynchTask(AppConstants.DISLIKE_REQ, vo, callBack).execute(getActivity());
		}
	};

	private OnTaskCompleteCallBack callBack = new OnTaskCompleteCallBack() {
		
		// Runs when the request ends. A null result only dismisses the dialog, with no alert, and so
		// does a reply that comes after the fragment has left its activity.
		@Override
		public void callBack(Object result, String callType) {
			
			if(dialog != null){
				dialog.dismiss();
			}
			
			if(result != null && getActivity() != null){
				NMParser parser = new NMParser();
				// The result must be a String, the raw reply text the parser reads.
				boolean isResponseValid = parse(parser, (String)result);
				// Both branches show the parser's message; only a valid reply also updates the
				// count first.
				if(isResponseValid){
					updateNewCount(callType, parser);
					genericErrorAlert(getActivity().getString(R.string.app_name), parser.getMessage(), null);	
				}else{
					genericErrorAlert(getActivity().getString(R.string.app_name), parser.getMessage(), null);
				}
			}
		}
	};
	
	private FavLikeReqVO createFavLikeReqVO(String type) {
		FavLikeReqVO vo = new FavLikeReqVO();
		vo.setPolititianID(productID);
		vo.setType(type);
		return vo;
	}
	
	/**
	 * Looks the views up in this fragment's own view: the other tabs hold hidden copies of the same
	 * ids, which the activity may find first. While the pager has taken that view away, nothing is
	 * updated.
	 */
	private void updateNewCount(String callType, NMParser parser) {
		if(callType != null && parser != null && parser.getNewCnt() != null && getView() != null){
			TextView tv = null;
			// The call type picks the field: a like reply's new count replaces the likes value,
			// and an unknown type leaves tv null so nothing changes.
			if(AppConstants.FAV_REQ.equals(callType)){
				tv = (TextView)getView().findViewById(R.id.neta_profile_product_favorite_value);
			}else if(AppConstants.LIKE_REQ.equals(callType)){
				tv = (TextView)getView().findViewById(R.id.neta_profile_product_likes_value);
			}else if(AppConstants.DISLIKE_REQ.equals(callType)){
				tv = (TextView)getView().findViewById(R.id.neta_profile_product_dislikes_value);
			}
			
			if(tv != null){
				tv.setText(parser.getNewCnt());
			}
		}
	}
	
	/**
	 * Returns true only when the reply parses and its status is non-blank and equals the success
	 * status; a JSON error or any other status gives false.
	 */
	private boolean parse(NMParser nmParser, String responseXML) {
		boolean isSuccess = false;
		try {
			nmParser.parse(responseXML);
			String status = nmParser.getStatus();
			if(!Utils.isBlank(status) && NMErrorMessages.NM_SUCCESS_STATUS.equals(status)){
				isSuccess = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}
	
	/**
	 * With errorList null the single message becomes the alert's one line; otherwise the list is
	 * copied and message is unused. The result comes back to this fragment under the generic error
	 * request code.
	 */
	private void genericErrorAlert(String headerText, String message, List<String> errorList) {
		Intent listIndent = new Intent(getActivity(),AlertPopUp.class);
		List<String> errorDetailsList = new ArrayList<String>();
		if(errorList == null){
			errorDetailsList.add(message);
		}else{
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
	 * Not cancelable, so the user cannot dismiss it and tap again before the callback dismisses
	 * it.
	 */
	private void showProgressBar(){
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getString(R.string.pls_wait));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	@Override
	public void onDestroy() {
		// Clearing the field does not reach tasks already started, which kept their own reference
		// to the callback. The dialog goes with the screen.
		callBack = null;
		if(dialog != null){
			dialog.dismiss();
		}
		super.onDestroy();
	};
}
