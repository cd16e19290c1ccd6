/*
 * Holds the latest version string and phonepath from server JSON; each is null when its key is
 * absent or JSON null, since both go through QuestionItem.str.
 */
package com.valrovo.answer.model;

import org.json.JSONException;
import org.json.JSONObject;

/** 服务器上的最新版本 */
public class Version {
	private String version;
	private String phonepath;

	public Version(JSONObject json) throws JSONException {
		version = QuestionItem.str(json, "version");
		phonepath = QuestionItem.str(json, "phonepath");
	}

	public String getVersion() {
		return version;
	}

	public String getPhonepath() {
		return phonepath;
	}
}
