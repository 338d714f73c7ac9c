/*
 * Plain Serializable holder for one assessment row, with getters and setters only and no checks or
 * derived values.
 */
package com.m.netamaker.vo;

import java.io.Serializable;

public class AssessmentDetVO implements Serializable {

	private static final long serialVersionUID = 359980509253330337L;
	private String assessmentId = null;
	private String assessmentName = null;
	private String weightageKey = null;
	/**
	 * Numeric value stored as a float starting at 0.0, kept apart from scoreGiven, which is held
	 * as text.
	 */
	private float assesmentValue = 0.0f;
	/**
	 * Defaults to true, so an instance never passed to setLeft reports isLeft() as true.
	 */
	private boolean isLeft = true;
	private String scoreGiven = null;
	
	public String getAssessmentId() {
		return assessmentId;
	}
	public void setAssessmentId(String assessmentId) {
		this.assessmentId = assessmentId;
	}
	public String getAssessmentName() {
		return assessmentName;
	}
	public void setAssessmentName(String assessmentName) {
		this.assessmentName = assessmentName;
	}
	public String getWeightageKey() {
		return weightageKey;
	}
	public void setWeightageKey(String weightageKey) {
		this.weightageKey = weightageKey;
	}
	public float getAssesmentValue() {
		return assesmentValue;
	}
	public void setAssesmentValue(float assesmentValue) {
		this.assesmentValue = assesmentValue;
	}
	public boolean isLeft() {
		return isLeft;
	}
	public void setLeft(boolean isLeft) {
		this.isLeft = isLeft;
	}
	public String getScoreGiven() {
		return scoreGiven;
	}
	public void setScoreGiven(String scoreGiven) {
		this.scoreGiven = scoreGiven;
	}
	
	
}
