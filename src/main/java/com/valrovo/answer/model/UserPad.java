/*
 * Accepts a JSON object but stores nothing from it, so every UserPad is empty.
 */
package com.valrovo.answer.model;

import org.json.JSONException;
import org.json.JSONObject;

/** 平板端用户信息（没有调用者读取其内容） */
public class UserPad {

	public UserPad(JSONObject json) throws JSONException {
	}
}
