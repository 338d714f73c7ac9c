/*
 * Holds one politician row of a search result: score, name, logo, description, ids, constituency,
 * state, category titles and image, and the reviews and comments values. Every field is a String
 * that starts as null. Setters store values as given and getters return them unchanged, so
 * ordering or formatting by score has to parse scoreVal first.
 */
package com.m.netamaker.vo;

import java.io.Serializable;

/**
 * @Description One politician of a search result
 *
 */
public class SearchResultVO implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -3470532647126757975L;

	/**
	 * Kept as text, so comparing two scores compares strings unless the caller parses them; null
	 * means the setter never ran.
	 */
	private String scoreVal = null;
	private String productName = null;
	private String productLogo = null;
	private String productDesc = null;
	private String productId = null;
	private String productCatId = null;
	private String id = null;
	private String constituency = null;
	private String stateVal = null;
	private String categoryTitle = null;
	private String catParent = null;
	/**
	 * cateImage and parentCategory sit beside categoryTitle and catParent as separate strings;
	 * none is derived from another.
	 */
	private String cateImage = null;
	private String parentCategory = null;
	/**
	 * Reviews and comments hold the reply's text as given; no count is computed here.
	 */
	private String reviews = null;
	private String comments = null;

	public String getScoreVal() {
		return scoreVal;
	}
	public void setScoreVal(String scoreVal) {
		this.scoreVal = scoreVal;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setProductLogo(String productLogo) {
		this.productLogo = productLogo;
	}
	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public void setProductCatId(String productCatId) {
		this.productCatId = productCatId;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getConstituency() {
		return constituency;
	}
	public void setConstituency(String constituency) {
		this.constituency = constituency;
	}
	public String getStateVal() {
		return stateVal;
	}
	public void setStateVal(String stateVal) {
		this.stateVal = stateVal;
	}
	public void setCategoryTitle(String categoryTitle) {
		this.categoryTitle = categoryTitle;
	}
	public void setCatParent(String catParent) {
		this.catParent = catParent;
	}
	public String getCateImage() {
		return cateImage;
	}
	public void setCateImage(String cateImage) {
		this.cateImage = cateImage;
	}
	public String getParentCategory() {
		return parentCategory;
	}
	public void setParentCategory(String parentCategory) {
		this.parentCategory = parentCategory;
	}
	public void setReviews(String reviews) {
		this.reviews = reviews;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
}
