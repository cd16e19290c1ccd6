/*
 * Turns JSON reply text into results. Each reply holds an integer "ret", a string "msg" and a
 * payload under "data1" or "data", and each static method pulls a differently shaped payload from
 * it. They all follow the same path: on ret 0 with msg "" or "Success" the payload is returned if
 * present, and otherwise msg itself is returned. Null or empty input, a missing "ret" or "msg",
 * and several nonzero-ret cases are logged and end in WSError. JSONException from malformed text
 * or wrong value types propagates to the caller.
 */
package com.valrovo.answer.util.http;

import android.util.Log;

import com.valrovo.answer.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResolveResponse {

	public static Object resolveData(String resStr) throws WSError,
			JSONException {
		if (resStr == null || resStr.equals(""))
			Logger.i("", "resStr为空!");
		else {
			JSONObject resJson = new JSONObject(resStr);
			if (resJson != null) {
				if (resJson.isNull("ret")) {
					Logger.e("", "ret未找到");
				} else {
					// getInt also accepts a numeric string such as "0"; a non-numeric value throws
					// JSONException.
					int int_ret = resJson.getInt("ret");
					if (int_ret == 0) {
						if (resJson.isNull("msg"))
							Logger.e("", "msg未找到!");
						else {
							String msg = resJson.getString("msg");

							if ("".equals(msg) || msg.equals("Success")) {
								String data = "data1";
								if (!resJson.isNull(data)) {

									Object ret = resJson.get(data);
									// A "data1" of "" prints as "", so it falls through and the
									// method returns msg. For example,
									// {"ret":0,"msg":"Success","data1":""} yields "Success".
									if (!"".equals(ret.toString())) {
										return ret;
									}

								}
							} else {
								Logger.i("msg", msg);
							}

							// Reached when msg is some other text, which is logged and returned,
							// or when the payload is absent or empty.
							return msg;

						}
					} else {
						if (resJson.isNull("errcode"))
							Logger.e("", "errcode未找到!");
						else {
							Log.v("ceshi", "errcode"
									+ resJson.getString("errcode"));
							// With a nonzero ret and an errcode present, the caller gets the
							// string "0"; the errcode value is only logged.
							return "0";
						}
					}
				}
			}
		}
		// Each logged failure path above ends here.
		throw new WSError();
	}

	/**
	 * Returns the "userid" of the first entry in "data1", or the message.
	 */
	public static Object resolveData1(String resStr) throws WSError,
			JSONException {
		if (resStr == null || resStr.equals(""))
			Logger.i("", "resStr为空!");
		else {
			JSONObject resJson = new JSONObject(resStr);
			if (resJson != null) {
				if (resJson.isNull("ret")) {
					Logger.e("", "ret未找到");
				} else {
					int int_ret = resJson.getInt("ret");
					if (int_ret == 0) {
						if (resJson.isNull("msg"))
							Logger.e("", "msg未找到!");
						else {
							String msg = resJson.getString("msg");

							if ("".equals(msg) || msg.equals("Success")) {
								String data = "data1";
								if (!resJson.isNull(data)) {

									JSONArray clientData = resJson
											.getJSONArray(data);
									// An empty array prints as "[]", so this test passes and
									// getString(0) then throws JSONException.
									if (!"".equals(clientData.toString())) {
										// On Android the first element is turned into text and
										// parsed again, so it must be a JSON object or a string
										// holding object text that contains "userid".
										String str = clientData.getString(0);
										JSONObject jsObj = new JSONObject(str);
										String rt = jsObj.getString("userid");
										Log.d("str", rt);
										return rt;
									}

								}
							} else {
								Logger.i("msg", msg);
							}
							return msg;
						}
					} else {
						// Unlike resolveData, a nonzero ret ends in WSError here even when errcode
						// is present.
						if (resJson.isNull("errcode"))
							Logger.e("", "errcode未找到!");
						else
							Log.v("ceshi", "errcode"
									+ resJson.getString("errcode"));
					}
				}
			}
		}
		throw new WSError();
	}

	public static Object resolveData2(String resStr) throws WSError,
			JSONException {
		if (resStr == null || resStr.equals(""))
			Logger.i("", "resStr为空!");
		else {
			JSONObject jObject = new JSONObject(resStr);
			if (jObject != null) {
				if (jObject.isNull("ret")) {
					Logger.e("", "ret未找到");
				} else {
					int int_ret = jObject.getInt("ret");

					if (int_ret == 0) {
						if (jObject.isNull("msg"))
							Logger.e("", "msg未找到!");
						else {
							Object ret = jObject.getString("msg");
							// msg is held as an Object, but equals still compares string content.
							if (!"".equals(ret) && !ret.equals("Success")) {
								Logger.i("msg", ret);
							} else {
								String data = "data1";
								if (!jObject.isNull(data)) {

									JSONArray clientData = jObject
											.getJSONArray(data);

									if (!"".equals(clientData.toString())) {
										Log.d("data111", "" + clientData);
										// An empty array falls through to return msg. Otherwise
										// the first element must be an object with a "models"
										// array: {"ret":0,"msg":"","data1":[{"models":[1]}]}
										// returns [1].
										if (clientData.length() > 0) {
											JSONArray models = clientData
													.getJSONObject(0).getJSONArray(
															"models");
											Log.d("data111", "" + clientData);
											return models;

										}

									}
								}
							}
							return ret;

						}
					} else {
						// Nonzero ret here also ends in WSError whether or not errcode exists.
						if (jObject.isNull("errcode"))
							Logger.e("", "errcode未找到!");
						else
							Log.v("ceshi", "errcode"
									+ jObject.getString("errcode"));
					}
				}
			}
		}
		throw new WSError();
	}

	/**
	 * Returns the "data" array, or the message.
	 */
	public static Object resolveData3(String resStr) throws WSError,
			JSONException {
		if (resStr == null || resStr.equals(""))
			Logger.i("", "resStr为空!");
		else {
			JSONObject jObject = new JSONObject(resStr);
			if (jObject != null) {
				if (jObject.isNull("ret")) {
					Logger.e("", "ret未找到");
				} else {
					int int_ret = jObject.getInt("ret");

					if (int_ret == 0) {
						if (jObject.isNull("msg"))
							Logger.e("", "msg未找到!");
						else {
							Object ret = jObject.getString("msg");
							if (!"".equals(ret) && !ret.equals("Success")) {
								Logger.i("msg", ret);
							} else {
								String data = "data";
								// This reads "data", not "data1", and getJSONArray throws
								// JSONException if the value isn't an array.
								if (!jObject.isNull(data)) {

									JSONArray clientData = jObject
											.getJSONArray(data);

									if (!"".equals(clientData.toString())) {
										return clientData;
									}
								}
							}
							return ret;

						}
					} else {
						if (jObject.isNull("errcode"))
							Logger.e("", "errcode未找到!");
						else {
							Log.v("ceshi", "errcode"
									+ jObject.getString("errcode"));
							// Same as resolveData: a nonzero ret with errcode yields "0" instead
							// of throwing.
							return "0";
						}
					}
				}
			}
		}
		throw new WSError();
	}

	/**
	 * Returns true when msg is "0", false when msg is "Success".
	 * Example: {"msg":"0","data":"","ret":0}
	 */
	public static Boolean resolveData4(String resStr) throws WSError,
			JSONException {
		if (resStr != null && !resStr.equals("")) {
			JSONObject resJson = new JSONObject(resStr);
			// There is no logging here; every rejected shape falls straight through to WSError.
			if (resJson != null && !resJson.isNull("ret")) {
				int int_ret = resJson.getInt("ret");
				if (int_ret == 0 && !resJson.isNull("msg")) {
					String msg = resJson.getString("msg");
					// Any other msg, including "" or "1", falls through to WSError, as does a
					// nonzero ret.
					if ("0".equals(msg)) {
						return true;
					}

					else if ("Success".equals(msg)) {
						return false;
					}
				}
			}
		}
		throw new WSError();
	}

	public static Object resolveDataKnoleage(String resStr) throws WSError,
			JSONException {
		if (resStr == null || resStr.equals(""))
			Logger.i("", "resStr为空!");
		else {
			JSONObject jObject = new JSONObject(resStr);
			if (jObject != null) {
				if (jObject.isNull("ret")) {
					Logger.e("", "ret未找到");
				} else {
					int int_ret = jObject.getInt("ret");

					if (int_ret == 0) {
						if (jObject.isNull("msg"))
							Logger.e("", "msg未找到!");
						else {
							Object ret = jObject.getString("msg");
							if (!"".equals(ret) && !ret.equals("Success")) {
								Logger.i("msg", ret);
							} else {
								String data = "data";
								if (!jObject.isNull(data)) {
									// The "data" value is returned with whatever JSON type it has
									// and without the empty-string check, so
									// {"ret":0,"msg":"","data":""} returns "" rather than msg.
									return jObject.get(data);
								}
							}
							return ret;

						}
					} else {
						if (jObject.isNull("errcode"))
							Logger.e("", "errcode未找到!");
						else {
							Log.v("ceshi", "errcode"
									+ jObject.getString("errcode"));
							// A nonzero ret with errcode yields "0", matching resolveData3.
							return "0";
						}
					}
				}
			}
		}
		throw new WSError();
	}
}
