/*
 * Serializable holder for one expert record, filled through setters and read through getters. Id
 * and time have setters but no getters, so they can be stored but not read back from outside the
 * class. Implementing Serializable lets an instance be put into a Bundle or Intent extra.
 */
package com.valrovo.answer.model;

import java.io.Serializable;

/** 专家（本地数据库 jc_expert） */
public class Expert implements Serializable {
	private static final long serialVersionUID = 1L;

	private String expertId;
	private String expertName;
	private String expertType;
	private String expertInfo;
	private String expertImgUrl;
	private String expertTime;

	public void setExpertId(String expertId) {
		this.expertId = expertId;
	}

	public String getExpertName() {
		return expertName;
	}

	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}

	public String getExpertType() {
		return expertType;
	}

	public void setExpertType(String expertType) {
		this.expertType = expertType;
	}

	public String getExpertInfo() {
		return expertInfo;
	}

	public void setExpertInfo(String expertInfo) {
		this.expertInfo = expertInfo;
	}

	public String getExpertImgUrl() {
		return expertImgUrl;
	}

	public void setExpertImgUrl(String expertImgUrl) {
		this.expertImgUrl = expertImgUrl;
	}

	public void setExpertTime(String expertTime) {
		this.expertTime = expertTime;
	}
}
