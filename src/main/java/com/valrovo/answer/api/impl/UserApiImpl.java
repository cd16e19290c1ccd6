/*
 * Wraps the app's remote user service: each method sends one request through HttpConnUtil, as a
 * GET with values in the query string or a POST with a parameter map, and hands the raw response
 * to ResolveResponse. List and record calls turn a JSONArray result into model objects and return
 * null for anything else, while action calls reduce the resolved text to a boolean. CreateUser and
 * UserCorrelation, on success, store the returned id with the name and password in static
 * AppConfig fields, and getUserInfopad builds its request from AppConfig.USER_ID. Network and
 * parse failures propagate as WSError or JSONException.
 */
package com.valrovo.answer.api.impl;

import com.valrovo.answer.api.IUserApi;
import com.valrovo.answer.model.FollwerUser;
import com.valrovo.answer.model.User;
import com.valrovo.answer.model.UserPad;
import com.valrovo.answer.util.AppConfig;
import com.valrovo.answer.util.http.HttpConnUtil;
import com.valrovo.answer.util.http.ResolveResponse;
import com.valrovo.answer.util.http.WSError;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class UserApiImpl implements IUserApi {
	private String userName;

	@Override
	public UserPad getUserInfopad() throws WSError, JSONException {
		// USER_ID is concatenated unencoded, so a null id is sent as the text "null".
		String req = "http://pad.answer-app.example/valrovoServer/user!SelectUserInfo.action?userId="+AppConfig.USER_ID;
		String result = HttpConnUtil.doGet(req);
		Object object=ResolveResponse.resolveData(result);
		if(object instanceof JSONArray){
			// Only the first array element is used; with org.json an empty array makes
			// getJSONObject(0) throw JSONException rather than return null.
			return new UserPad(((JSONArray) object).getJSONObject(0));
		}else{
			return null;}
	}

	@Override
	public User getUserInfo(String userId, String friendId) throws WSError,
			JSONException {
		// Both ids go into the query string as they are, with no encoding.
		String req = "http://pad.answer-app.example/phone/"
				+ "user/info.do?userId=" + userId + "&friendId=" + friendId;
		String result = HttpConnUtil.doGet(req);
		Object object = ResolveResponse.resolveData(result);
		if (object instanceof JSONArray) {
			return new User(((JSONArray) object).getJSONObject(0));
		} else {
			return null;
		}
	}

	@Override
	public boolean submitFollowUser(String userId, String friendId,
			String friendAdoptedCount) throws WSError, JSONException {

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("friendId", friendId);
		params.put("friendAdoptedCount", friendAdoptedCount);
		String result = HttpConnUtil.doPost("http://pad.answer-app.example/phone/user/watch_save.do?", params);
		String resolve_result = ResolveResponse.resolveData(result).toString();
		// True only when the resolved text is neither "0" nor "success" in any letter case; for
		// example "12" gives true, while "0" or "SUCCESS" gives false.
		if (!resolve_result.equals("0")
				&& !resolve_result.equalsIgnoreCase("Success"))
			return true;
		else
			return false;
	}

	@Override
	public boolean deleteFollowUser(String userId, String friendId)
			throws WSError, JSONException {

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("friendId", friendId);
		String result = HttpConnUtil.doPost("http://pad.answer-app.example/phone/user/watch_cancel.do?", params);
		String resolve_result = ResolveResponse.resolveData(result).toString();
		// Only "0" counts as failure here, so a resolved "Success" returns true, unlike
		// submitFollowUser.
		if (!resolve_result.equals("0"))
			return true;
		else
			return false;
	}

	@Override
	public ArrayList<FollwerUser> getFollwerUser(String userId,
			int pageOffest, int pageSize) throws WSError, JSONException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		// Keys are sent verbatim, so the spelling "pageOffest" must match what the server reads.
		params.put("pageOffest", pageOffest);
		params.put("pageSize", pageSize);
		String result = HttpConnUtil.doPost("http://pad.answer-app.example/phone/user/watch_list.do?", params);
		Object object = ResolveResponse.resolveData(result);
		if (object instanceof JSONArray) {
			JSONArray jArray = (JSONArray) object;
			// The list is sized to the array and filled in array order; an empty array gives an
			// empty list, a non-array result gives null, so callers must handle both.
			ArrayList<FollwerUser> list = new ArrayList<FollwerUser>(
					jArray.length());
			for (int i = 0; i < jArray.length(); i++) {
				FollwerUser follwerUser = new FollwerUser(
						jArray.getJSONObject(i));
				list.add(follwerUser);
			}
			return list;
		} else {
			return null;
		}
	}

	@Override
	public boolean userFeedbackdata(String userId, String content)
			throws WSError, JSONException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("content", content);
		String result = HttpConnUtil.doPost("http://pad.answer-app.example/phone/feeddack/feeddack_save.do?", params);
		String resolve_result = ResolveResponse.resolveData(result).toString();
		if (!resolve_result.equals("0")
				&& !resolve_result.equalsIgnoreCase("Success"))
			return true;
		else
			return false;
	}

	@Override
	public ArrayList<FollwerUser> getRecommendUser(int pageOffest, int pageSize)
			throws WSError, JSONException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pageOffest", pageOffest);
		params.put("pageSize", pageSize);
		String result = HttpConnUtil.doPost("http://pad.answer-app.example/phone/user/recommen_list.do?", params);
		Object object = ResolveResponse.resolveData(result);
		// Same mapping as getFollwerUser, but the request carries no user id, only paging values.
		if (object instanceof JSONArray) {
			JSONArray jArray = (JSONArray) object;
			ArrayList<FollwerUser> list = new ArrayList<FollwerUser>(
					jArray.length());
			for (int i = 0; i < jArray.length(); i++) {
				FollwerUser follwerUser = new FollwerUser(
						jArray.getJSONObject(i));
				list.add(follwerUser);
			}
			return list;
		} else {
			return null;
		}
	}

	@Override
	public boolean CreateUser(User user) throws WSError, JSONException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userName", user.getuserName());
		params.put("parentName", user.getName());
		params.put("email", user.getEmail());
		params.put("muserPass", user.getPassword());
		// The password is sent twice: unchanged under muserPass and as its lowercase 32-character
		// hex MD5 digest under userPass.
		params.put("userPass", DigestUtils
				.md5Hex(user.getPassword()));
		params.put("userType", 2);
		String result = HttpConnUtil.doPost("http://www.answer-app.example/valrovoServer/user!createUser.action?", params);
		String resolve_result = ResolveResponse.resolveData(result).toString();
		if (!resolve_result.equals("0")
				&& !resolve_result.equalsIgnoreCase("Success")) {
			// The resolved text is taken as the new user's id and becomes the global USER_ID that
			// getUserInfopad later uses.
			AppConfig.USER_ID = resolve_result;
			AppConfig.USER_NAME = user.getuserName();
			AppConfig.USER_PASS = user.getPassword();
			return true;
		} else
			return false;

	}

	@Override
	public boolean UserCorrelation(String name, String passWord)
			throws WSError, JSONException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userName", name);
		params.put("muserPass", passWord);
		String md5 = DigestUtils
				.md5Hex(passWord);
		params.put("userPass", md5);
		String result = HttpConnUtil.doPost("http://www.answer-app.example/valrovoServer/user!relateUserApp.action?", params);
		// The response is parsed with resolveData1, unlike the other calls in this class, before
		// the same "0"/"Success" test.
		String resolve_result = ResolveResponse.resolveData1(result).toString();
		if (!resolve_result.equals("0")
				&& !resolve_result.equalsIgnoreCase("Success")) {
			AppConfig.USER_ID = resolve_result;
			AppConfig.USER_NAME = name;
			AppConfig.USER_PASS = passWord;
			return true;
		} else
			return false;
	}

	@Override
	public boolean usernameIsExist(String userName) throws WSError,
			JSONException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userName", userName);
		String result = HttpConnUtil.doPost("http://www.answer-app.example/valrovoServer/user!existUser.action?", params);
		// The boolean comes straight from resolveData4, and AppConfig is left unchanged.
		return ResolveResponse.resolveData4(result);
	}

}
