/*
 * Holds a user's profile, either parsed from server JSON or built empty and filled through
 * setters. The JSON constructor reads text fields through QuestionItem.str, so absent keys give
 * null, and reads counts through optInt, so absent counts give 0. Getters mostly keep a lower-case
 * word after get, and only userName has a matching lower-case setter.
 */
package com.valrovo.answer.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** 用户资料；作为追问时只有 userName、content、submitTime */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userName;
	private String name;
	private String email;
	/**
	 * Only set through setPassword; the JSON constructor never fills it, so a parsed User has a
	 * null password.
	 */
	private String password;
	/**
	 * Write-only: there is no getter, and the JSON constructor does not read it.
	 */
	private String biaozhi;
	private String picPath;
	private String isFollowUser;
	private int followUserNum;
	private int questionNum;
	private int askQuestionNum;
	private int acceptQuestionNum;
	private String babyName;
	private String babySex;
	private String babyAge;
	private String location;
	private String isStop;
	private String content;
	private String submitTime;

	/**
	 * Used where a User is put together by hand, as the test does with setuserName and setPassword
	 * before creating an account.
	 */
	public User() {
	}

	public User(JSONObject json) throws JSONException {
		userName = QuestionItem.str(json, "userName");
		name = QuestionItem.str(json, "name");
		email = QuestionItem.str(json, "email");
		picPath = QuestionItem.str(json, "picPath");
		isFollowUser = QuestionItem.str(json, "isFollowUser");
		// Each count is 0 when its key is missing.
		followUserNum = json.optInt("followUserNum");
		questionNum = json.optInt("questionNum");
		askQuestionNum = json.optInt("askQuestionNum");
		acceptQuestionNum = json.optInt("acceptQuestionNum");
		babyName = QuestionItem.str(json, "babyName");
		babySex = QuestionItem.str(json, "babySex");
		babyAge = QuestionItem.str(json, "babyAge");
		location = QuestionItem.str(json, "location");
		isStop = QuestionItem.str(json, "isStop");
		content = QuestionItem.str(json, "content");
		submitTime = QuestionItem.str(json, "submitTime");
	}

	/**
	 * The test calls getuserName and setuserName by these exact names, so renaming them breaks
	 * that code.
	 */
	public String getuserName() {
		return userName;
	}

	public void setuserName(String userName) {
		this.userName = userName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setBiaozhi(String biaozhi) {
		this.biaozhi = biaozhi;
	}

	public String getPicPath() {
		return picPath;
	}

	public String getIsFollowUser() {
		return isFollowUser;
	}

	public int getfollowUserNum() {
		return followUserNum;
	}

	public int getquestionNum() {
		return questionNum;
	}

	public int getaskQuestionNum() {
		return askQuestionNum;
	}

	public int getacceptQuestionNum() {
		return acceptQuestionNum;
	}

	public String getbabyName() {
		return babyName;
	}

	public String getbabySex() {
		return babySex;
	}

	public String getbabyAge() {
		return babyAge;
	}

	public String getlocation() {
		return location;
	}

	public String getIsStop() {
		return isStop;
	}

	public String getContent() {
		return content;
	}

	public String getSubmitTime() {
		return submitTime;
	}
}
