/*
 * Wraps a single word from JSON, which is null when the word key is absent or JSON null.
 */
package com.valrovo.answer.model;

import org.json.JSONException;
import org.json.JSONObject;

/** 热门搜索词 */
public class Words {
	private String word;

	public Words(JSONObject json) throws JSONException {
		word = QuestionItem.str(json, "word");
	}

	public String getWord() {
		return word;
	}
}
