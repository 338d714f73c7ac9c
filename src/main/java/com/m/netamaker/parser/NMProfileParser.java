/*
 * Turns a profile JSON response into a ProfileWrapper holding one ProfileDetailsVO, the assessment
 * and comment VOs, and a few average values from the root object. parse first lets the base class
 * read the response, then builds a new wrapper only when getStatus matches the success status,
 * ignoring case. The details are parsed before parseReviewCount, which writes into that same
 * details object. A failed status leaves the wrapper field as it was, so getProfileWrapper returns
 * null until a parse succeeds.
 */
package com.m.netamaker.parser;

import com.m.netamaker.utils.NMErrorMessages;
import com.m.netamaker.utils.Utils;
import com.m.netamaker.vo.AssessmentDetVO;
import com.m.netamaker.vo.CommentsVO;
import com.m.netamaker.vo.ProfileDetailsVO;
import com.m.netamaker.wrapper.ProfileWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NMProfileParser extends NMParser {

	/**
	 * Built fresh on each successful parse; the private parse helpers all write into it.
	 */
	private ProfileWrapper profileWrapper 	 = null;

	public NMProfileParser() {
		
	}

	@Override
	public void parse(String respString) throws JSONException {
		super.parse(respString);
		// The comparison ignores case, so "success" and "SUCCESS" both count as a success status.
		if (!Utils.isBlank(getStatus()) && NMErrorMessages.NM_SUCCESS_STATUS.equalsIgnoreCase(getStatus())) {
			profileWrapper = new ProfileWrapper();
			// The string is parsed a second time here to reach the sections; a present key whose
			// value is not an object or array makes getJSONObject or getJSONArray throw a
			// JSONException out of parse.
			JSONObject rootObject = new JSONObject(respString);
			if(rootObject.has("profileDetails")){
				parseProfileDetails(rootObject.getJSONObject("profileDetails"));
			}
			if(rootObject.has("assessmentDet")){
				parseAssessmentDet(rootObject.getJSONArray("assessmentDet"));
			}
			if(rootObject.has("comments")){
				parseComments(rootObject.getJSONArray("comments"));
			}
			// This must stay after parseProfileDetails, because the review count and user average
			// are stored on the details object it creates.
			parseReviewCount(rootObject);
			parseAssesmentReturnValues(rootObject);
		}
	}

	private void parseProfileDetails(JSONObject profileDetails){
		if(profileDetails != null){
			ProfileDetailsVO profileDetailsVO = new ProfileDetailsVO();
			// Each optString gives null for a missing key, and a number in the JSON comes back as
			// its text, for example 4.5 becomes "4.5".
			profileDetailsVO.setProductName(profileDetails.optString("product_name", null));
			profileDetailsVO.setProductLogo(profileDetails.optString("product_logo", null));
			profileDetailsVO.setProductDesc(profileDetails.optString("product_desc", null));
			profileDetailsVO.setProductId(profileDetails.optString("product_id", null));
			profileDetailsVO.setProductCatId(profileDetails.optString("product_cat_id", null));
			profileDetailsVO.setAssets(profileDetails.optString("assets", null));
			profileDetailsVO.setCrimeNo(profileDetails.optString("crimeNo", null));
			profileDetailsVO.setId(profileDetails.optString("id", null));
			profileDetailsVO.setConparentId(profileDetails.optString("conparent_id", null));
			profileDetailsVO.setTitle(profileDetails.optString("title", null));
			profileDetailsVO.setCatId(profileDetails.optString("catId", null));
			profileDetailsVO.setCatTitle(profileDetails.optString("catTitle", null));
			profileDetailsVO.setParentId(profileDetails.optString("parent_id", null));
			profileDetailsVO.setConstituency(profileDetails.optString("constituency", null));
			profileDetailsVO.setParty(profileDetails.optString("party", null));
			profileDetailsVO.setAvgScore(profileDetails.optString("avgScore", null));
			profileDetailsVO.setPoliticianScoreForCurrentUser(profileDetails.optString("politicianScoreForCurrentUser", null));
			profileDetailsVO.setComments(profileDetails.optString("comments", null));
			profileDetailsVO.setFavourites(profileDetails.optString("favourites", null));
			profileDetailsVO.setLikes(profileDetails.optString("likes", null));
			profileDetailsVO.setDislikes(profileDetails.optString("dislikes", null));

			profileWrapper.setProfileDetailsVO(profileDetailsVO);
		}
	}

	private void parseAssessmentDet(JSONArray assessmentDetArray) throws JSONException{
		// An empty array adds nothing to the wrapper.
		if(assessmentDetArray != null && assessmentDetArray.length() > 0){
			for(int i=0; i<assessmentDetArray.length(); i++){
				// An element that is not a JSON object throws a JSONException that ends the whole
				// parse.
				JSONObject assessmentDet = assessmentDetArray.getJSONObject(i);
				AssessmentDetVO vo = new AssessmentDetVO();
				vo.setAssessmentId(assessmentDet.optString("assessmentId", null));
				vo.setAssessmentName(assessmentDet.optString("assessmentName", null));
				vo.setWeightageKey(assessmentDet.optString("weightageKey", null));
				vo.setScoreGiven(assessmentDet.optString("scoreGiven", null));
				// Each VO is passed to the wrapper in array order, one call per element.
				profileWrapper.setAssessmentDets(vo);
			}
		}
	}

	private void parseComments(JSONArray commentsArray) throws JSONException{
		if(commentsArray != null && commentsArray.length() > 0){
			for(int i=0; i<commentsArray.length(); i++){
				JSONObject comments = commentsArray.getJSONObject(i);
				CommentsVO vo = new CommentsVO();
				// The comment id is read from "commentid", with no underscore, unlike the other
				// snake_case keys.
				vo.setCommentDesc(comments.optString("comment_desc", null));
				vo.setCommentId(comments.optString("commentid", null));
				vo.setCommentTitle(comments.optString("comment_title", null));
				vo.setPostedOn(comments.optString("posted_on", null));
				vo.setUserID(comments.optString("userID", null));
				vo.setFirstName(comments.optString("firstName", null));
				profileWrapper.setComments(vo);
			}
		}
	}
	
	private void parseReviewCount(JSONObject rootObject){
		if(profileWrapper != null){
			// With no profileDetails section there is no object to hold these values, so
			// reviewsCnt and userAvg are dropped.
			if(profileWrapper.getProfileDetailsVO() != null){
				// Missing values default to "0" here, not to null as elsewhere.
				profileWrapper.getProfileDetailsVO().setReviewsCnt(rootObject.optString("reviewsCnt", "0"));
				profileWrapper.getProfileDetailsVO().setUserAvg(rootObject.optString("userAvg", "0"));
			}
		}
	}
	
	private void parseAssesmentReturnValues(JSONObject rootObject){
		if(profileWrapper != null){
			// These are stored on the wrapper itself, so they are kept even when the response has
			// no profileDetails.
			profileWrapper.setNewPoliticianAvg(rootObject.optString("newPoliticianAvg",null));
			profileWrapper.setNewUserAvg(rootObject.optString("newUserAvg",null));
		}
	}
	/**
	 * @return the profileWrapper
	 */
	public ProfileWrapper getProfileWrapper() {
		return profileWrapper;
	}

}
