/*
 * Holds a SubjectTopListVo and a SlideView with plain getters and setters. slideView is also a
 * public field, so callers can read or write it without the accessors.
 */
package com.teltavia.nanan.conversation.vo;

import com.teltavia.nanan.view.SlideView;

public class MainSubjectVo {
	private SubjectTopListVo subjectTopListVo;
	public SlideView slideView;

	public SubjectTopListVo getSubjectTopListVo() {
		return subjectTopListVo;
	}

	public void setSubjectTopListVo(SubjectTopListVo subjectTopListVo) {
		this.subjectTopListVo = subjectTopListVo;
	}

	public SlideView getSlideView() {
		return slideView;
	}

	public void setSlideView(SlideView slideView) {
		this.slideView = slideView;
	}

}
