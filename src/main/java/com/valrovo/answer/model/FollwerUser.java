/*
 * Read-only view of one followed or suggested user, built from a JSON object through
 * QuestionItem.str. Each field is null when its key is missing or JSON null, and every value, the
 * adopted count included, stays a string.
 */
package com.valrovo.answer.model;

import org.json.JSONException;
import org.json.JSONObject;

/** 关注或推荐的用户 */
public class FollwerUser {
	private String friendId;
	private String friendName;
	private String location;
	private String friendAdoptedCount;
	private String friendPath;

	public FollwerUser(JSONObject json) throws JSONException {
		friendId = QuestionItem.str(json, "friendId");
		friendName = QuestionItem.str(json, "friendName");
		location = QuestionItem.str(json, "location");
		friendAdoptedCount = QuestionItem.str(json, "friendAdoptedCount");
		friendPath = QuestionItem.str(json, "friendPath");
	}

	public String getFriendId() {
		return friendId;
	}

	public String getFriendName() {
		return friendName;
	}

	public String getLocation() {
		return location;
	}

	public String getFriendAdoptedCount() {
		return friendAdoptedCount;
	}

	public String getFriendPath() {
		return friendPath;
	}
}
