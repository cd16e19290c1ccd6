/*
 * Wraps each call to the question-and-answer service in a method that puts its arguments into a
 * parameter map, posts them with HttpConnUtil and turns the reply into a boolean, a single model
 * object or a list of model objects. Most calls pass the raw reply to ResolveResponse.resolveData.
 * The write calls then compare the string form of that result with "0" and "Success". The list
 * calls build one model object per element when the result is a JSONArray, and return null when it
 * is not. The two knowledge calls skip resolveData and read the "data" array from the raw reply.
 * The class holds no fields, so calls share no state and may be made in any order.
 */
package com.valrovo.answer.api.impl;

import com.valrovo.answer.api.SubmitQuestionApi;
import com.valrovo.answer.model.Knowledge;
import com.valrovo.answer.model.QuestionItem;
import com.valrovo.answer.model.UserSendMessage;
import com.valrovo.answer.model.Version;
import com.valrovo.answer.model.Words;
import com.valrovo.answer.util.http.HttpConnUtil;
import com.valrovo.answer.util.http.ResolveResponse;
import com.valrovo.answer.util.http.WSError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 发送问题的信息
 */
public class SubmitQuestionMsgImpl implements SubmitQuestionApi {

	/**
	 * Posts a new question, sending all eight arguments as form parameters. The result is true
	 * only when the resolved value is neither "0" nor "Success" in any letter case. For example,
	 * "0" gives false, "SUCCESS" gives false and "1" gives true. A WSError or JSONException from
	 * the post or from resolving the reply passes straight to the caller.
	 */
	@Override
	public boolean submitQuestion(String userId, String babyAge, String location, String anonymous, String content,
			String picPath, String friendId, String questionType) throws WSError, JSONException {
		boolean result = false;
		// Map keys go out exactly as they are spelled here, so renaming a key changes the
		// parameter the server receives.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("babyAge", babyAge);
		params.put("location", location);
		params.put("anonymous", anonymous);
		params.put("content", content);
		params.put("picPath", picPath);
		params.put("friendId", friendId);
		params.put("questionType", questionType);

		String resultRespose = HttpConnUtil
				.doPost("http://pad.qa-service.example/phone/question/question_save.do?", params);
		Object resData = ResolveResponse.resolveData(resultRespose);
		String res = resData.toString();
		// The "0" branch is empty, so a "0" reply leaves result at its initial false. The Success
		// test below only runs for other values.
		if (res.equals("0")) {
		} else if (!res.equalsIgnoreCase("Success")) {
			result = true;
		}
		return result;

	}

	/**
	 * Saves an answer to questionId. The int farourCount is autoboxed to an Integer when it is put
	 * in the map. The boolean rule is the same as in submitQuestion: true only for a resolved
	 * value other than "0" and "Success".
	 */
	@Override
	public boolean answerQuestion(String cotent, String type, int farourCount, String farourUserId, String userId,
			String questionId) throws WSError, JSONException {
		boolean result = false;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("content", cotent);
		params.put("type", type);
		params.put("farourCount", farourCount);
		params.put("farourUserId", farourUserId);
		params.put("userId", userId);
		params.put("questionId", questionId);
		// Uses the answer-save endpoint. The rest of the reply handling matches the other write
		// calls.
		String resultRespose = HttpConnUtil.doPost("http://pad.qa-service.example/phone/answer/answer_save.do?", params);
		Object resData = ResolveResponse.resolveData(resultRespose);
		String res = resData.toString();

		if (res.equals("0")) {
		} else if (!res.equalsIgnoreCase("Success")) {
			result = true;

		}
		return result;

	}

	/**
	 * Posts the user id and the target id to the farourCount save endpoint. The rule here is the
	 * reverse of most write calls: the result is true only when the resolved value equals
	 * "Success" ignoring case. "0" and every other value give false. Callers cannot assume that
	 * one boolean meaning holds for every method in this class.
	 */
	@Override
	public boolean farourQuestion(String userId, String id) throws WSError, JSONException {
		boolean result = false;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("id", id);
		String resultRespose = HttpConnUtil.doPost("http://pad.qa-service.example/phone/answer/farourCount_save.do?", params);
		Object resData = ResolveResponse.resolveData(resultRespose);
		String res = resData.toString();
		if (res.equalsIgnoreCase("Success")) {
			result = true;

		} else if (res.equals("0")) {

		}
		return result;

	}

	/**
	 * Posts only the answer id to the accept endpoint. The last two branches together cover every
	 * value that is not "0". So the method returns false for "0" and true for anything else,
	 * "Success" included.
	 */
	@Override
	public boolean acceptQuestion(String id) throws WSError, JSONException {
		boolean result = false;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		String resultRespose = HttpConnUtil
				.doPost("http://pad.qa-service.example/phone/answer/accept_save.do?", params);
		Object resData = ResolveResponse.resolveData(resultRespose);
		String res = resData.toString();
		if (res.equals("0")) {

		} else if (!res.equalsIgnoreCase("Success")) {
			result = true;
		} else if (res.equalsIgnoreCase("Success")) {
			result = true;
		}
		return result;

	}

	/**
	 * Appends content to the question with the given id. The result is true only when the resolved
	 * value is neither "0" nor "Success", the same check as in submitQuestion.
	 */
	@Override
	public boolean questionAddContent(String id, String content) throws WSError, JSONException {
		boolean result = false;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("content", content);
		String resultRespose = HttpConnUtil
				.doPost("http://pad.qa-service.example/phone/question/question_append.do?", params);
		Object resData = ResolveResponse.resolveData(resultRespose);
		String res = resData.toString();
		if (res.equals("0")) {
		} else if (!res.equalsIgnoreCase("Success")) {
			result = true;
		}
		return result;
	}

	/**
	 * Posts a mailbox message from userId to friendId. It uses the same "neither 0 nor Success"
	 * rule to produce true.
	 */
	@Override
	public boolean sendUserMessage(String userId, String messageContent, String friendId) throws WSError, JSONException {
		boolean result = false;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("messageContent", messageContent);
		params.put("friendId", friendId);
		String resultRespose = HttpConnUtil
				.doPost("http://pad.qa-service.example/phone/mailbox/mailboxinfo_save.do?", params);
		Object resData = ResolveResponse.resolveData(resultRespose);
		String res = resData.toString();
		if (res.equals("0")) {
		} else if (!res.equalsIgnoreCase("Success")) {
			result = true;

		}
		return result;
	}

	/**
	 * Fetches one page of received messages. pageOffest and pageSize are sent as Integers. If the
	 * resolved value is a JSONArray of n objects, the method returns n UserSendMessage objects in
	 * array order, in a list presized to n. An empty array gives an empty list. Any other result
	 * gives null, so callers must handle null separately from an empty page.
	 */
	@Override
	public ArrayList<UserSendMessage> getReceiveUserMessage(String userId, int pageOffest, int pageSize)
			throws WSError, JSONException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("pageOffest", pageOffest);
		params.put("pageSize", pageSize);
		String resultRespose = HttpConnUtil
				.doPost("http://pad.qa-service.example/phone/mailbox/mailboxinfo_list.do?", params);
		Object result = ResolveResponse.resolveData(resultRespose);
		if (result instanceof JSONArray) {
			JSONArray jArray = (JSONArray) result;
			ArrayList<UserSendMessage> list = new ArrayList<UserSendMessage>(jArray.length());
			for (int i = 0; i < jArray.length(); i++) {
				// getJSONObject throws JSONException if an element is not a JSON object. That
				// abandons the whole page, and no partial list is returned.
				UserSendMessage userSendMessage = new UserSendMessage(jArray.getJSONObject(i));
				list.add(userSendMessage);
			}
			return list;
		} else {
			return null;
		}
	}

	/**
	 * Mirrors getReceiveUserMessage, but reads the sent-messages list. It has the same
	 * null-or-list result and the same per-element conversion.
	 */
	@Override
	public ArrayList<UserSendMessage> getSendUserMessage(String userId, int pageOffest, int pageSize)
			throws WSError, JSONException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("pageOffest", pageOffest);
		params.put("pageSize", pageSize);
		String resultRespose = HttpConnUtil.doPost("http://pad.qa-service.example/phone/mailbox/sendmailboxinfo_list.do?", params);
		Object result = ResolveResponse.resolveData(resultRespose);
		if (result instanceof JSONArray) {
			JSONArray jArray = (JSONArray) result;
			ArrayList<UserSendMessage> list = new ArrayList<UserSendMessage>(jArray.length());
			for (int i = 0; i < jArray.length(); i++) {
				UserSendMessage userSendMessage = new UserSendMessage(jArray.getJSONObject(i));
				list.add(userSendMessage);
			}
			return list;
		} else {
			return null;
		}
	}

	/**
	 * Saves a copy of a question's fields under userId. The true/false rule is the one used by
	 * submitQuestion, so a "0" or a "Success" reply yields false.
	 */
	@Override
	public boolean collestQuestion(String userId, String questionId, String content, String location, String friendId,
			String babyAge) throws WSError, JSONException {
		boolean result = false;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("questionId", questionId);
		params.put("content", content);
		params.put("location", location);
		params.put("friendId", friendId);
		params.put("babyAge", babyAge);
		String resultRespose = HttpConnUtil.doPost("http://pad.qa-service.example/phone/collect/collect_save.do?",
				params);
		Object resData = ResolveResponse.resolveData(resultRespose);
		String res = resData.toString();
		if (res.equals("0")) {
		} else if (!res.equalsIgnoreCase("Success")) {
			result = true;
		}
		return result;
	}

	/**
	 * Pages through the questions collected by userId. Each array element becomes a QuestionItem.
	 * The result is null when the resolved value is not a JSONArray.
	 */
	@Override
	public ArrayList<QuestionItem> getCollestQuestion(String userId, int pageOffest, int pageSize)
			throws WSError, JSONException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("pageOffest", pageOffest);
		params.put("pageSize", pageSize);
		String resultRespose = HttpConnUtil
				.doPost("http://pad.qa-service.example/phone/collect/collect_search.do?", params);
		Object result = ResolveResponse.resolveData(resultRespose);

		if (result instanceof JSONArray) {
			JSONArray jArray = (JSONArray) result;
			ArrayList<QuestionItem> list = new ArrayList<QuestionItem>(jArray.length());
			for (int i = 0; i < jArray.length(); i++) {
				QuestionItem questionItem = new QuestionItem(jArray.getJSONObject(i));
				list.add(questionItem);
			}

			return list;
		} else {
			return null;
		}
	}

	/**
	 * Returns one page of the questions that userId submitted. It uses the same
	 * array-to-QuestionItem conversion and the same null for a non-array result.
	 */
	@Override
	public ArrayList<QuestionItem> getSubmitQuestionList(String userId, int pageOffest, int pageSize)
			throws WSError, JSONException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("pageOffest", pageOffest);
		params.put("pageSize", pageSize);
		String resultRespose = HttpConnUtil
				.doPost("http://pad.qa-service.example/phone/question/question_list.do?", params);
		Object result = ResolveResponse.resolveData(resultRespose);
		if (result instanceof JSONArray) {
			JSONArray jArray = (JSONArray) result;
			ArrayList<QuestionItem> list = new ArrayList<QuestionItem>(jArray.length());
			for (int i = 0; i < jArray.length(); i++) {
				QuestionItem questionItem = new QuestionItem(jArray.getJSONObject(i));
				list.add(questionItem);
			}
			return list;
		} else {
			return null;
		}
	}

	/**
	 * Returns one page of the questions that userId answered. It uses the same conversion as the
	 * other QuestionItem lists.
	 */
	@Override
	public ArrayList<QuestionItem> getAnswerQuestionList(String userId, int pageOffest, int pageSize)
			throws WSError, JSONException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("pageOffest", pageOffest);
		params.put("pageSize", pageSize);
		String resultRespose = HttpConnUtil
				.doPost("http://pad.qa-service.example/phone/answer/answer_list.do?", params);
		Object result = ResolveResponse.resolveData(resultRespose);

		if (result instanceof JSONArray) {
			JSONArray jArray = (JSONArray) result;
			ArrayList<QuestionItem> list = new ArrayList<QuestionItem>(jArray.length());
			for (int i = 0; i < jArray.length(); i++) {
				QuestionItem questionItem = new QuestionItem(jArray.getJSONObject(i));
				list.add(questionItem);
			}
			return list;
		} else {
			return null;
		}
	}

	/**
	 * Filters by babyAge instead of by user. Only babyAge and the paging values are posted.
	 */
	@Override
	public ArrayList<QuestionItem> getSameageQuestionList(String babyAge, int pageOffest, int pageSize)
			throws WSError, JSONException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("babyAge", babyAge);
		params.put("pageOffest", pageOffest);
		params.put("pageSize", pageSize);
		String resultRespose = HttpConnUtil
				.doPost("http://pad.qa-service.example/phone/answer/contemporary_list.do?", params);
		Object result = ResolveResponse.resolveData(resultRespose);
		if (result instanceof JSONArray) {
			JSONArray jArray = (JSONArray) result;
			ArrayList<QuestionItem> list = new ArrayList<QuestionItem>(jArray.length());
			for (int i = 0; i < jArray.length(); i++) {
				QuestionItem questionItem = new QuestionItem(jArray.getJSONObject(i));
				list.add(questionItem);
			}
			return list;
		} else {
			return null;
		}
	}

	/**
	 * Filters by location and posts it with the paging values. A non-array reply gives null.
	 */
	@Override
	public ArrayList<QuestionItem> getSamelocationQuestionList(String location, int pageOffest, int pageSize)
			throws WSError, JSONException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("location", location);
		params.put("pageOffest", pageOffest);
		params.put("pageSize", pageSize);
		String resultRespose = HttpConnUtil
				.doPost("http://pad.qa-service.example/phone/answer/location_list.do?", params);
		Object result = ResolveResponse.resolveData(resultRespose);
		if (result instanceof JSONArray) {
			JSONArray jArray = (JSONArray) result;
			ArrayList<QuestionItem> list = new ArrayList<QuestionItem>(jArray.length());
			for (int i = 0; i < jArray.length(); i++) {
				QuestionItem questionItem = new QuestionItem(jArray.getJSONObject(i));
				list.add(questionItem);
			}
			return list;
		} else {
			return null;
		}
	}

	/**
	 * Filters by questionType. getQuestionTypeData below posts the same three keys to the same
	 * endpoint.
	 */
	@Override
	public ArrayList<QuestionItem> getSametypeQuestionList(String questionType, int pageOffest, int pageSize)
			throws WSError, JSONException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("questionType", questionType);
		params.put("pageOffest", pageOffest);
		params.put("pageSize", pageSize);
		String resultRespose = HttpConnUtil
				.doPost("http://pad.qa-service.example/phone/answer/questiontype_list.do?", params);
		Object result = ResolveResponse.resolveData(resultRespose);
		if (result instanceof JSONArray) {
			JSONArray jArray = (JSONArray) result;
			ArrayList<QuestionItem> list = new ArrayList<QuestionItem>(jArray.length());
			for (int i = 0; i < jArray.length(); i++) {
				QuestionItem questionItem = new QuestionItem(jArray.getJSONObject(i));
				list.add(questionItem);
			}
			return list;
		} else {
			return null;
		}
	}

	/**
	 * Takes no user or filter, so only pageOffest and pageSize are posted.
	 */
	@Override
	public ArrayList<QuestionItem> getUnresoledQuestionList(int pageOffest, int pageSize) throws WSError, JSONException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pageOffest", pageOffest);
		params.put("pageSize", pageSize);
		String resultRespose = HttpConnUtil
				.doPost("http://pad.qa-service.example/phone/answer/unresolved_list.do?", params);
		Object result = ResolveResponse.resolveData(resultRespose);
		if (result instanceof JSONArray) {
			JSONArray jArray = (JSONArray) result;
			ArrayList<QuestionItem> list = new ArrayList<QuestionItem>(jArray.length());
			for (int i = 0; i < jArray.length(); i++) {
				QuestionItem questionItem = new QuestionItem(jArray.getJSONObject(i));
				list.add(questionItem);
			}
			return list;
		} else {
			return null;
		}

	}

	/**
	 * Lists the questions addressed to userId, one QuestionItem per array element.
	 */
	@Override
	public ArrayList<QuestionItem> getAskyouQuestionList(String userId, int pageOffest, int pageSize)
			throws WSError, JSONException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("pageOffest", pageOffest);
		params.put("pageSize", pageSize);
		String resultRespose = HttpConnUtil
				.doPost("http://pad.qa-service.example/phone/answer/askyou_list.do?", params);
		Object result = ResolveResponse.resolveData(resultRespose);
		if (result instanceof JSONArray) {
			JSONArray jArray = (JSONArray) result;
			ArrayList<QuestionItem> list = new ArrayList<QuestionItem>(jArray.length());
			for (int i = 0; i < jArray.length(); i++) {
				QuestionItem questionItem = new QuestionItem(jArray.getJSONObject(i));
				list.add(questionItem);
			}
			return list;
		} else {
			return null;
		}
	}

	/**
	 * Sends the search text under the key "keyWord" to the question search endpoint.
	 */
	@Override
	public ArrayList<QuestionItem> getKeywordQuestionList(String keyWord, int pageOffest, int pageSize)
			throws WSError, JSONException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("keyWord", keyWord);
		params.put("pageOffest", pageOffest);
		params.put("pageSize", pageSize);
		String resultRespose = HttpConnUtil
				.doPost("http://pad.qa-service.example/phone/question/question_search.do?", params);
		Object result = ResolveResponse.resolveData(resultRespose);
		if (result instanceof JSONArray) {
			JSONArray jArray = (JSONArray) result;
			ArrayList<QuestionItem> list = new ArrayList<QuestionItem>(jArray.length());
			for (int i = 0; i < jArray.length(); i++) {
				QuestionItem questionItem = new QuestionItem(jArray.getJSONObject(i));
				list.add(questionItem);
			}
			return list;
		} else {
			return null;
		}
	}

	/**
	 * Posts keyWord to the user-name search endpoint. It still converts each element to a
	 * QuestionItem, so the reply elements must fit that model's constructor.
	 */
	@Override
	public ArrayList<QuestionItem> getUsernameQuestionList(String keyWord, int pageOffest, int pageSize)
			throws WSError, JSONException {

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("keyWord", keyWord);
		params.put("pageOffest", pageOffest);
		params.put("pageSize", pageSize);
		String resultRespose = HttpConnUtil
				.doPost("http://pad.qa-service.example/phone/user/name_search.do?", params);
		Object result = ResolveResponse.resolveData(resultRespose);

		if (result instanceof JSONArray) {
			JSONArray jArray = (JSONArray) result;
			ArrayList<QuestionItem> list = new ArrayList<QuestionItem>(jArray.length());
			for (int i = 0; i < jArray.length(); i++) {
				QuestionItem questionItem = new QuestionItem(jArray.getJSONObject(i));
				list.add(questionItem);
			}
			return list;
		} else {
			return null;
		}

	}

	/**
	 * Fetches a page of entries for one questionId. Each element becomes a QuestionItem. Null is
	 * returned when the reply does not resolve to an array.
	 */
	@Override
	public ArrayList<QuestionItem> getQuestionContent(String questionId, int pageOffest, int pageSize)
			throws WSError, JSONException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("questionId", questionId);
		params.put("pageOffest", pageOffest);
		params.put("pageSize", pageSize);
		String resultRespose = HttpConnUtil
				.doPost("http://pad.qa-service.example/phone/answer/questoininfo_list.do?", params);
		Object result = ResolveResponse.resolveData(resultRespose);
		if (result instanceof JSONArray) {
			JSONArray jArray = (JSONArray) result;
			ArrayList<QuestionItem> list = new ArrayList<QuestionItem>(jArray.length());
			for (int i = 0; i < jArray.length(); i++) {
				QuestionItem questionItem = new QuestionItem(jArray.getJSONObject(i));

				list.add(questionItem);
			}
			return list;
		} else {
			return null;
		}
	}

	/**
	 * Posts a follow-up answer carrying both an id and a questionId. The result is true only when
	 * the resolved value is neither "0" nor "Success".
	 */
	@Override
	public boolean zhuianswerQuestion(String content, String userId, String id, String questionId)
			throws WSError, JSONException {
		boolean result = false;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("content", content);
		params.put("userId", userId);
		params.put("id", id);
		params.put("questionId", questionId);
		String resultRespose = HttpConnUtil
				.doPost("http://pad.qa-service.example/phone/answer/pump_save.do?", params);
		Object resData = ResolveResponse.resolveData(resultRespose);
		String res = resData.toString();
		if (res.equals("0")) {
		} else if (!res.equalsIgnoreCase("Success")) {
			result = true;
		}
		return result;
	}

	/**
	 * Posts an empty parameter map, with no paging. It returns a Words per array element, or null
	 * for a non-array result.
	 */
	@Override
	public ArrayList<Words> getWords() throws WSError, JSONException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String resultRespose = HttpConnUtil.doPost("http://pad.qa-service.example/phone/search/words_list.do", params);
		Object res = ResolveResponse.resolveData(resultRespose);
		if (res instanceof JSONArray) {
			JSONArray jArray = (JSONArray) res;
			ArrayList<Words> list = new ArrayList<Words>(jArray.length());
			for (int i = 0; i < jArray.length(); i++) {
				Words w = new Words(jArray.getJSONObject(i));
				list.add(w);
			}
			return list;
		} else {
			return null;
		}

	}

	/**
	 * Takes only paging values. Like the other list calls, it returns null unless the reply
	 * resolves to a JSONArray.
	 */
	@Override
	public ArrayList<QuestionItem> getFineQuestion(int pageOffest, int pageSize) throws WSError, JSONException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pageOffest", pageOffest);
		params.put("pageSize", pageSize);
		String resultRespose = HttpConnUtil.doPost("http://pad.qa-service.example/phone/answer/fine_list.do?",
				params);
		Object res = ResolveResponse.resolveData(resultRespose);
		if (res instanceof JSONArray) {
			JSONArray jArray = (JSONArray) res;
			ArrayList<QuestionItem> list = new ArrayList<QuestionItem>(jArray.length());
			for (int i = 0; i < jArray.length(); i++) {
				QuestionItem questionItem = new QuestionItem(jArray.getJSONObject(i));
				list.add(questionItem);
			}
			return list;
		} else {
			return null;
		}

	}

	/**
	 * Posts profile changes, with childSex and childState boxed as Integers. Unlike most write
	 * calls there is no "0" branch: the result is true exactly when the resolved value equals
	 * "Success" ignoring case.
	 */
	@Override
	public boolean submitHead(String userName, String childName, int childSex, int childState, String headpic,
			String oldPass) throws WSError, JSONException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userName", userName);
		params.put("childName", childName);
		params.put("childSex", childSex);
		params.put("childState", childState);
		params.put("headpic", headpic);
		params.put("oldPass", oldPass);
		String resultRespose = HttpConnUtil
				.doPost("http://www.qa-service.example/appServer/user!modifyPhoneUser.action?", params);
		Object resData = ResolveResponse.resolveData(resultRespose);
		String res = resData.toString();
		return res.equalsIgnoreCase("Success");

	}

	/**
	 * Posts the type value "0" together with currentVersion. It returns the first array entry as a
	 * Version, or null when that entry is JSON null.
	 */
	@Override
	public Version getVersionNumber(String currentVersion) throws WSError, JSONException {
		Version version = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", "0");
		params.put("version", currentVersion);
		String resultRespose = HttpConnUtil
				.doPost("http://pad.qa-service.example/phone/version/version.do?", params);
		Object res = ResolveResponse.resolveData(resultRespose);
		// The cast is not guarded by instanceof. A non-array resolved value throws
		// ClassCastException, and an empty array makes get(0) throw JSONException before any check
		// runs.
		JSONArray jArray = (JSONArray) res;
		System.out.println("yyyyyyyyyyyyyyyyyyyyyyyyy" + jArray.get(0));
		// skipped when the first entry is JSON null
		if (!jArray.get(0).equals(null)) {
			ArrayList<Version> versions = new ArrayList<Version>(jArray.length());
			// The loop breaks after its first pass, so only element 0 is converted. For example,
			// an array of three versions returns the Version built from element 0.
			for (int i = 0; i < jArray.length(); i++) {
				versions.add(new Version(jArray.getJSONObject(i)));
				System.out.println("oooooooooooooooooooooooooo" + versions.get(0));
				version = versions.get(0);
				break;
			}
		}
		return version;
	}

	/**
	 * Sends the same keys to the same endpoint as getSametypeQuestionList but is typed as List.
	 * The null return sits after the if, so every non-array result reaches it.
	 */
	@Override
	public List<QuestionItem> getQuestionTypeData(String questionType, int pageOffest, int pageSize)
			throws WSError, JSONException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("questionType", questionType);
		params.put("pageOffest", pageOffest);
		params.put("pageSize", pageSize);
		String resultRespose = HttpConnUtil
				.doPost("http://pad.qa-service.example/phone/answer/questiontype_list.do?", params);
		Object res = ResolveResponse.resolveData(resultRespose);
		if (res instanceof JSONArray) {
			JSONArray jArray = (JSONArray) res;
			ArrayList<QuestionItem> list = new ArrayList<QuestionItem>(jArray.length());
			for (int i = 0; i < jArray.length(); i++) {
				QuestionItem questionItem = new QuestionItem(jArray.getJSONObject(i));
				list.add(questionItem);
			}

			return list;

		}
		return null;
	}

	/**
	 * Parses the raw reply as a JSONObject without using ResolveResponse. getJSONArray throws
	 * JSONException when "data" is absent or is not an array. Each element sets only the id from
	 * the int "content_id" and the title from "title". For example,
	 * {"data":[{"content_id":7,"title":"T"}]} gives one Knowledge with id 7 and title "T".
	 */
	@Override
	public List<Knowledge> getKnowledgeData(int knowChildTypeId, int currentPage) throws WSError, JSONException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("knowChildTypeId", knowChildTypeId);
		params.put("currentPage", currentPage);
		String resultRespose = HttpConnUtil
				.doPost("http://www.qa-service.example/appServer/knowledge!knowByTypeId.action?", params);
		JSONObject jsonObject = new JSONObject(resultRespose);
		JSONArray data = jsonObject.getJSONArray("data");

		ArrayList<Knowledge> knowledges = new ArrayList<Knowledge>(data.length());
		// A missing "content_id" or "title" in any element throws JSONException, and no partial
		// list is returned.
		for (int i = 0; i < data.length(); i++) {
			Knowledge knowledge = new Knowledge();
			JSONObject jsonObject0 = data.getJSONObject(i);
			knowledge.setId(jsonObject0.getInt("content_id"));
			knowledge.setTitle(jsonObject0.getString("title"));
			knowledges.add(knowledge);
		}
		return knowledges;

	}

	/**
	 * Fetches the detail with a GET request, with knowId appended to the query string. The reply
	 * is parsed as a JSONObject with a "data" array. Only the description is set, taken from the
	 * first element's "txt". An empty "data" array makes getJSONObject(0) throw JSONException.
	 */
	@Override
	public Knowledge getKnowledgeDetail(int knowId) throws WSError, JSONException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("knowId", knowId);
		String resultRespose = HttpConnUtil
				.doGet("http://www.qa-service.example/appServer/knowledge!knowInfoById.action?knowId=" + knowId);
		JSONObject jsonObject = new JSONObject(resultRespose);
		JSONArray data = jsonObject.getJSONArray("data");

		Knowledge knowledge = new Knowledge();
		knowledge.setDescription(data.getJSONObject(0).getString("txt"));

		return knowledge;
	}

	@Override
	public void getZip(String apkUrl) throws WSError, JSONException {

	}

}
