/*
 * Parses one question or answer from a server JSON object into read-only fields, recursing into
 * nested answers and follow-up users. Every text field goes through str, so a missing or JSON-null
 * key becomes null rather than text. askCount and farourCount use optInt and fall back to 0.
 * Nested models are built with this same constructor, so an answer can carry its own models and
 * users in turn. The package-visible str helper is shared by the other model classes, so they
 * follow the same null rule.
 */
package com.valrovo.answer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 问题或回答（回答放在问题的 models 里，回答的追问放在 users 里） */
public class QuestionItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String questionId;
	private String userId;
	private String userName;
	private String friendId;
	private String friendName;
	private String anonymous;
	private String content;
	private String location;
	private String babyAge;
	private String submitTime;
	private int askCount;
	private String lastName;
	private String lastTime;
	private String type;
	private String acceptQuestionNum;
	private String picPath;
	private String headPic;
	private String headPath;
	private int farourCount;
	/**
	 * Initialised here so that getModels and getUsers return an empty list, never null, when the
	 * JSON has no arrays. The getters hand out these live lists, so a caller that adds to them
	 * changes this item.
	 */
	private ArrayList<QuestionItem> models = new ArrayList<QuestionItem>();
	private ArrayList<User> users = new ArrayList<User>();

	public QuestionItem(JSONObject json) throws JSONException {
		id = str(json, "id");
		questionId = str(json, "questionId");
		userId = str(json, "userId");
		userName = str(json, "userName");
		friendId = str(json, "friendId");
		friendName = str(json, "friendName");
		anonymous = str(json, "anonymous");
		content = str(json, "content");
		location = str(json, "location");
		babyAge = str(json, "babyAge");
		submitTime = str(json, "submitTime");
		// A missing or non-numeric askCount reads as 0.
		askCount = json.optInt("askCount");
		lastName = str(json, "lastName");
		lastTime = str(json, "lastTime");
		type = str(json, "type");
		acceptQuestionNum = str(json, "acceptQuestionNum");
		picPath = str(json, "picPath");
		headPic = str(json, "headPic");
		headPath = str(json, "headPath");
		farourCount = json.optInt("farourCount");
		// The null check sits in the loop test, so a missing or null models key gives an empty
		// list instead of a NullPointerException. getJSONObject throws JSONException if an element
		// is not an object.
		JSONArray array = json.optJSONArray("models");
		for (int i = 0; array != null && i < array.length(); i++) {
			models.add(new QuestionItem(array.getJSONObject(i)));
		}
		array = json.optJSONArray("users");
		for (int i = 0; array != null && i < array.length(); i++) {
			users.add(new User(array.getJSONObject(i)));
		}
	}

	/** 取字符串，键不存在或为 null 时返回 null */
	static String str(JSONObject json, String key) {
		// isNull is true both for an absent key and for JSON null. optString alone would give an
		// empty string for an absent key and the text "null" for JSON null.
		return json.isNull(key) ? null : json.optString(key);
	}

	public String getId() {
		return id;
	}

	public String getQuestionId() {
		return questionId;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getFriendId() {
		return friendId;
	}

	public String getFriendName() {
		return friendName;
	}

	public String getAnonymous() {
		return anonymous;
	}

	public String getContent() {
		return content;
	}

	public String getLocation() {
		return location;
	}

	public String getBabyAge() {
		return babyAge;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public int getAskCount() {
		return askCount;
	}

	public String getLastName() {
		return lastName;
	}

	public String getLastTime() {
		return lastTime;
	}

	public String getType() {
		return type;
	}

	public String getAcceptQuestionNum() {
		return acceptQuestionNum;
	}

	public String getPicPath() {
		return picPath;
	}

	public String getHeadPic() {
		return headPic;
	}

	public String getHeadPath() {
		return headPath;
	}

	public int getFarourCount() {
		return farourCount;
	}

	public List<QuestionItem> getModels() {
		return models;
	}

	public List<User> getUsers() {
		return users;
	}
}
