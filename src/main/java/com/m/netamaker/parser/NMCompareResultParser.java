/*
 * Parses a compare reply into one CompareResultElementVO per requested product ID, keyed by that
 * ID. parse first lets NMParser read the status. Only on success does it build a new map and loop
 * over the given IDs. Each ID found as a top-level key of the reply is filled into the shared
 * compareResultElementVO field by parseProductWithID and its helpers, then stored. Callers read
 * the outcome through getCompareResultMap.
 */
package com.m.netamaker.parser;

import com.m.netamaker.utils.NMErrorMessages;
import com.m.netamaker.utils.Utils;
import com.m.netamaker.vo.AssessmentDetVO;
import com.m.netamaker.vo.CompareResultElementVO;
import com.m.netamaker.vo.ProfileDetailsVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NMCompareResultParser extends NMParser {

	/**
	 * Keeps its old value, null on a fresh parser, when the status is not success. An ID missing
	 * from the reply gets no entry, and a repeated ID is stored again under the same key.
	 */
	private Map<String, CompareResultElementVO> compareResultMap = null;
	
	/**
	 * Scratch element that parseProductWithID creates and the profile and assessment helpers write
	 * into; it is valid only within one loop pass.
	 */
	private CompareResultElementVO compareResultElementVO = null;
	
	@Override
	public void parse(String respString, Object object) throws JSONException {
		super.parse(respString);
		if (!Utils.isBlank(getStatus()) && NMErrorMessages.NM_SUCCESS_STATUS.equals(getStatus())) {
			
			compareResultMap = new HashMap<String, CompareResultElementVO>();
			JSONObject rootObject = new JSONObject(respString);
			// The second argument must be an ArrayList of ID strings; any other type fails this
			// cast.
			List<String> prodIDList = (ArrayList<String>)object;
			
			if (prodIDList != null && (!prodIDList.isEmpty())) {
				for (String prodID : prodIDList) {
					// Reset on each pass so that an ID missing from the reply does not reuse the
					// previous product's element.
					compareResultElementVO = null;
					if (rootObject.has(prodID)) {
						parseProductWithID(prodID, rootObject.getJSONObject(prodID));
					}
					if (compareResultElementVO != null) {
						compareResultMap.put(prodID, compareResultElementVO);
					}
				}
			}
		}
	}
	
	/**
	 * Either section may be missing, and reviewsCnt is null when absent. A section present with
	 * the wrong JSON type throws JSONException out of parse.
	 */
	private void parseProductWithID(String prodID, JSONObject compareElememtObj) throws JSONException {
		
		compareResultElementVO = new CompareResultElementVO();
		if (compareElememtObj.has("profileDetails")) {
			parseProfileDetails(compareElememtObj.getJSONObject("profileDetails"));
		}
		if (compareElememtObj.has("assessmentDet")) {
			parseAssessmentDet(compareElememtObj.getJSONArray("assessmentDet"));
		}
		compareResultElementVO.setReviewsCnt(compareElememtObj.optString("reviewsCnt", null));
		
	}
	
	private void parseProfileDetails(JSONObject profileDetails) {
		if (profileDetails != null) {
			ProfileDetailsVO profileDetailsVO = new ProfileDetailsVO();
			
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
			
			compareResultElementVO.setProfileDetailsVO(profileDetailsVO);
		}
	}
	
	/**
	 * Each array element must be an object. Each one becomes an AssessmentDetVO handed to
	 * setAssessmentDets in array order, with null for any missing field.
	 */
	private void parseAssessmentDet(JSONArray assessmentDetArray) throws JSONException {
		if (assessmentDetArray != null && assessmentDetArray.length() > 0) {
			for (int i=0; i<assessmentDetArray.length(); i++) {
				JSONObject assessmentDet = assessmentDetArray.getJSONObject(i);
				
				AssessmentDetVO vo = new AssessmentDetVO();
				vo.setAssessmentId(assessmentDet.optString("assessmentId", null));
				vo.setAssessmentName(assessmentDet.optString("assessmentName", null));
				vo.setWeightageKey(assessmentDet.optString("weightageKey", null));
				vo.setScoreGiven(assessmentDet.optString("scoreGiven", null));
			
				compareResultElementVO.setAssessmentDets(vo);
			}
		}
	}

	public Map<String, CompareResultElementVO> getCompareResultMap() {
		return compareResultMap;
	}

}
