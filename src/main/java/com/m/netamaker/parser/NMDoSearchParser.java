/*
 * Parses a search reply into a SearchResultWrapper. On a success status a new wrapper is created,
 * and each object in the searchResult array becomes a SearchResultVO passed to it in array order.
 * A missing array leaves the new wrapper with nothing added.
 */
package com.m.netamaker.parser;

import com.m.netamaker.utils.NMErrorMessages;
import com.m.netamaker.utils.Utils;
import com.m.netamaker.vo.SearchResultVO;
import com.m.netamaker.wrapper.SearchResultWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NMDoSearchParser extends NMParser {

	/**
	 * Null until a successful parse or a setter call; a non-success status leaves the current
	 * value as it is.
	 */
	private SearchResultWrapper searchResultWrapper = null;
	
	@Override
	public void parse(String respString) throws JSONException {
		super.parse(respString);
		if (!Utils.isBlank(getStatus()) && NMErrorMessages.NM_SUCCESS_STATUS.equals(getStatus())) {
			searchResultWrapper = new SearchResultWrapper();
			JSONObject rootObject = new JSONObject(respString);
			if (rootObject.has("searchResult")) {
				parseSearchResults(rootObject.getJSONArray("searchResult"));
			}
		}
	}

	private void parseSearchResults(JSONArray searchResultArray) throws JSONException {
		if (searchResultArray != null && searchResultArray.length() > 0) {
			for (int i=0; i<searchResultArray.length(); i++) {
				// Each element must be an object, or JSONException propagates out of parse. Every
				// field is copied as a string and is null when absent.
				JSONObject searchResult = searchResultArray.getJSONObject(i);
				SearchResultVO vo = new SearchResultVO();
				vo.setScoreVal(searchResult.optString("scoreVal", null));
				vo.setProductName(searchResult.optString("product_name", null));
				vo.setProductLogo(searchResult.optString("product_logo", null));
				vo.setProductDesc(searchResult.optString("product_desc", null));
				vo.setProductId(searchResult.optString("product_id", null));
				vo.setProductCatId(searchResult.optString("product_cat_id", null));
				vo.setId(searchResult.optString("id", null));
				vo.setConstituency(searchResult.optString("constituency", null));
				vo.setStateVal(searchResult.optString("stateVal", null));
				vo.setCategoryTitle(searchResult.optString("categoryTitle", null));
				vo.setCatParent(searchResult.optString("catParent", null));
				vo.setCateImage(searchResult.optString("cateImage", null));
				vo.setParentCategory(searchResult.optString("parentCategory", null));
				vo.setReviews(searchResult.optString("reviews", null));
				vo.setComments(searchResult.optString("comments", null));
				searchResultWrapper.setSearchResults(vo);
			}
		}
	}
	
	public SearchResultWrapper getSearchResultWrapper() {
		return searchResultWrapper;
	}

	/**
	 * The next successful parse replaces whatever wrapper is set here.
	 */
	public void setSearchResultWrapper(SearchResultWrapper searchResultWrapper) {
		this.searchResultWrapper = searchResultWrapper;
	}

}
