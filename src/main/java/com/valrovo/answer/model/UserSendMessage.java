/*
 * Read-only private message parsed from JSON: the friend's name, the text and the receive time.
 * Each is a string, or null when its key is absent or JSON null, because each goes through
 * QuestionItem.str.
 */
package com.valrovo.answer.model;

import org.json.JSONException;
import org.json.JSONObject;

/** 收件箱或发件箱里的一条私信 */
public class UserSendMessage {
	private String friendName;
	private String messageContent;
	private String receiveTime;

	public UserSendMessage(JSONObject json) throws JSONException {
		friendName = QuestionItem.str(json, "friendName");
		messageContent = QuestionItem.str(json, "messageContent");
		receiveTime = QuestionItem.str(json, "receiveTime");
	}

	public String getFriendName() {
		return friendName;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public String getReceiveTime() {
		return receiveTime;
	}
}
