/*
 * Holds what one details reply says about a politician: name, logo and description, ids for the
 * item and its categories, constituency, party, assets, crime count, scores, and like, dislike,
 * favourite and review counts. Every field is a String that starts as null, is filled by its
 * setter and is read back unchanged. Nothing here parses, checks or derives a value.
 */
package com.m.netamaker.vo;

import java.io.Serializable;

/**
 * @Description Profile details of a politician
 *
 */
public class ProfileDetailsVO implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -3696924657747961324L;

	private String productName = null;
	private String productLogo = null;
	private String productDesc = null;
	private String productId = null;
	private String productCatId = null;
	/**
	 * Assets and crimeNo are stored as text, so a caller that compares or sums them must first
	 * parse them and handle null.
	 */
	private String assets = null;
	private String crimeNo = null;
	private String id = null;
	private String conparentId = null;
	private String title = null;
	private String catId = null;
	private String catTitle = null;
	private String parentId = null;
	/**
	 * Constituency and party hold plain text, not ConstituencyVO or PartyVO objects.
	 */
	private String constituency = null;
	private String party = null;
	/**
	 * avgScore, userAvg and politicianScoreForCurrentUser are independent strings; setting one
	 * never changes another.
	 */
	private String avgScore = null;
	private String politicianScoreForCurrentUser = null;
	private String comments = null;
	/**
	 * The four counters are plain strings, so a screen that raises a count after a like must write
	 * the new text back through the setter. Nothing here increments them.
	 */
	private String favourites = null;
	private String likes = null;
	private String dislikes = null;
	private String reviewsCnt = null;
	private String userAvg = null;

	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductLogo() {
		return productLogo;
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
	public String getAssets() {
		return assets;
	}
	public void setAssets(String assets) {
		this.assets = assets;
	}
	public String getCrimeNo() {
		return crimeNo;
	}
	public void setCrimeNo(String crimeNo) {
		this.crimeNo = crimeNo;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setConparentId(String conparentId) {
		this.conparentId = conparentId;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setCatId(String catId) {
		this.catId = catId;
	}
	public void setCatTitle(String catTitle) {
		this.catTitle = catTitle;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getConstituency() {
		return constituency;
	}
	public void setConstituency(String constituency) {
		this.constituency = constituency;
	}
	public String getParty() {
		return party;
	}
	public void setParty(String party) {
		this.party = party;
	}
	public String getAvgScore() {
		return avgScore;
	}
	public void setAvgScore(String avgScore) {
		this.avgScore = avgScore;
	}
	public void setPoliticianScoreForCurrentUser(String politicianScoreForCurrentUser) {
		this.politicianScoreForCurrentUser = politicianScoreForCurrentUser;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getFavourites() {
		return favourites;
	}
	public void setFavourites(String favourites) {
		this.favourites = favourites;
	}
	public String getLikes() {
		return likes;
	}
	public void setLikes(String likes) {
		this.likes = likes;
	}
	public String getDislikes() {
		return dislikes;
	}
	public void setDislikes(String dislikes) {
		this.dislikes = dislikes;
	}
	public String getReviewsCnt() {
		return reviewsCnt;
	}
	public void setReviewsCnt(String reviewsCnt) {
		this.reviewsCnt = reviewsCnt;
	}
	public String getUserAvg() {
		return userAvg;
	}
	public void setUserAvg(String userAvg) {
		this.userAvg = userAvg;
	}
}
