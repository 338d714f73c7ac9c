package com.m.netamaker.wrapper;

import com.m.netamaker.vo.SearchResultVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description Wrapper for search result
 *
 */
public class SearchResultWrapper implements Serializable{

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -5930825345628432436L;
	private List<SearchResultVO> searchResultList = null;

	/**
	 * @return the search result list
	 */
	public List<SearchResultVO> getSearchResultList() {
		return searchResultList;
	}

	/**
	 * @param searchResult the search result to add
	 */
	public void setSearchResults(SearchResultVO searchResult) {

		if(searchResultList == null) {
			searchResultList = new ArrayList<SearchResultVO>();
		}
		searchResultList.add(searchResult);
	}


}
