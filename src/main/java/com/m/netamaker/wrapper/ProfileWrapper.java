/*
 * Assembles one profile response: the profile details, assessment details and comments appended
 * one by one, and two averages kept as strings. The two list adders create their list on first
 * use, so each list getter returns null until its adder has run at least once.
 */
package com.m.netamaker.wrapper;

import com.m.netamaker.vo.AssessmentDetVO;
import com.m.netamaker.vo.CommentsVO;
import com.m.netamaker.vo.ProfileDetailsVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProfileWrapper implements Serializable {

	private static final long serialVersionUID = -5291661397644773511L;
	
	private ProfileDetailsVO profileDetailsVO = null;
	private List<AssessmentDetVO> assessmentDetList = null;
	private List<CommentsVO> commentsList = null;
	
	/**
	 * Averages are held as text as given; nothing here parses or recomputes them.
	 */
	private String newPoliticianAvg = null;
	private String newUserAvg = null;
	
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
	 * Appends without checks, so null entries and duplicates are stored and the order of calls
	 * becomes the list order.
	 */
	public void setAssessmentDets(AssessmentDetVO assessmentDet) {
		
		if(assessmentDetList == null) {
			assessmentDetList = new ArrayList<AssessmentDetVO>();
		}
		assessmentDetList.add(assessmentDet);
	}
	public List<CommentsVO> getCommentsList() {
		return commentsList;
	}
	public void setComments(CommentsVO commentsVO) {
		
		if(commentsList == null) {
			commentsList = new ArrayList<CommentsVO>();
		}
		commentsList.add(commentsVO);
	}
	public String getNewPoliticianAvg() {
		return newPoliticianAvg;
	}
	public void setNewPoliticianAvg(String newPoliticianAvg) {
		this.newPoliticianAvg = newPoliticianAvg;
	}
	public String getNewUserAvg() {
		return newUserAvg;
	}
	public void setNewUserAvg(String newUserAvg) {
		this.newUserAvg = newUserAvg;
	}
	
}
