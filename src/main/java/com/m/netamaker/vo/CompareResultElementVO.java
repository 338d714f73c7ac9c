/*
 * Gathers one entry of a comparison result: a profile, assessment details added one at a time, and
 * a review count held as a string.
 */
package com.m.netamaker.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompareResultElementVO implements Serializable{

	private static final long serialVersionUID = 5147371934527020068L;
	
	private ProfileDetailsVO profileDetailsVO = null;
	private List<AssessmentDetVO> assessmentDetList = null;
	private String reviewsCnt = null;
	
	public ProfileDetailsVO getProfileDetailsVO() {
		return profileDetailsVO;
	}
	public void setProfileDetailsVO(ProfileDetailsVO profileDetailsVO) {
		this.profileDetailsVO = profileDetailsVO;
	}
	public List<AssessmentDetVO> getAssessmentDetList() {
		return assessmentDetList;
	}
	/**
	 * Appends rather than replaces; the list is created on the first call, so getAssessmentDetList
	 * returns null until then, and null arguments are added too.
	 */
	public void setAssessmentDets(AssessmentDetVO assessmentDet) {
		
		if(assessmentDetList == null) {
			assessmentDetList = new ArrayList<AssessmentDetVO>();
		}
		assessmentDetList.add(assessmentDet);
	}
	public String getReviewsCnt() {
		return reviewsCnt;
	}
	public void setReviewsCnt(String reviewsCnt) {
		this.reviewsCnt = reviewsCnt;
	}
	
	
}
