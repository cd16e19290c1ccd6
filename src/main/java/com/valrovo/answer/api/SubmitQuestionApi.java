/*
 * Declares the operations behind questions, answers, follow-up questions, collections, knowledge
 * entries, keyword matching, version checks, in-site messages and head picture submission. Every
 * method may throw WSError or the org.json JSONException, so callers must handle both. Reads
 * return model objects or lists of them. Most ids and ages are passed as strings, while knowledge
 * ids, answerQuestion's farourCount and submitHead's childSex and childState are ints.
 */
package com.valrovo.answer.api;

import com.valrovo.answer.model.Knowledge;
import com.valrovo.answer.model.QuestionItem;
import com.valrovo.answer.model.UserSendMessage;
import com.valrovo.answer.model.Version;
import com.valrovo.answer.model.Words;
import com.valrovo.answer.util.http.WSError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Paging differs between methods. getKnowledgeData takes a single currentPage, while the question
 * and message lists take start and count, pageOffest and pageSize, or pageNumber and
 * eachpageCount, so each call must use the pair its own method declares.
 */
public interface SubmitQuestionApi {
	/**
	 * Paged list of the knowledge entries of one child type.
	 */
	public List<Knowledge> getKnowledgeData(int knowChildTypeId,int currentPage) throws WSError,JSONException;
	//获取知识详情
	public Knowledge getKnowledgeDetail(int kid) throws WSError,JSONException;
	/**
	 * Returns nothing, so a caller learns of a failure only through the declared exceptions; what
	 * is done with path is left to the implementation.
	 */
	public void getZip(String path) throws WSError,JSONException;
	/**
	 * The server's latest version, asked with the app's current version; the caller compares the
	 * two to decide an update.
	 */
	public Version getVersionNumber(String currentVersion) throws WSError,JSONException;
	//模糊匹配关键字
	public ArrayList<Words> getWords() throws WSError,JSONException;

	// 根据问题类型获取问题列表
	public List<QuestionItem> getQuestionTypeData(String questionType,int start,int count) throws WSError,JSONException;
	//根据关键字搜索问题
	public ArrayList<QuestionItem> getKeywordQuestionList(String keyword,int start,int count) throws WSError,JSONException;
	//提交问题
	public boolean submitQuestion(String userId,String babyAge,String location,String anonymous,String content,String picPath,String friendId,String questionType) throws WSError,JSONException;
	//获取提问内容
	public ArrayList<QuestionItem> getSubmitQuestionList(String username,int start,int count) throws WSError,JSONException;
	//获取回答内容
	public ArrayList<QuestionItem> getAnswerQuestionList(String username,int start,int count) throws WSError,JSONException;
	//获取未解决问题内容
	public ArrayList<QuestionItem> getUnresoledQuestionList(int start,int count) throws WSError,JSONException;
	//采纳答案
	public boolean acceptQuestion(String question_id) throws WSError,JSONException;
	//回答问题
	public boolean answerQuestion(String content,String type,int farourCount,String farourUserId,String userId,String questionId) throws WSError,JSONException;
	//关注问题
	public boolean farourQuestion(String username,String question_id) throws WSError,JSONException;
	//收藏问题
	public boolean collestQuestion(String userId,String questionId,String content,String location,String friendId,String babyAge) throws WSError,JSONException;
	//获取收藏的问题
	public ArrayList<QuestionItem> getCollestQuestion(String userId,int pageOffest,int pageSize) throws WSError,JSONException;
	//获取精选列表
	public ArrayList<QuestionItem> getFineQuestion(int start,int count) throws WSError,JSONException;
	//获取同年龄问题
	public ArrayList<QuestionItem> getSameageQuestionList(String babyAge,int pageOffest,int pageSize) throws WSError,JSONException;
	//获取同类型问题
	public ArrayList<QuestionItem> getSametypeQuestionList(String questionType,int pageOffest,int pageSize) throws WSError,JSONException;
	//获取同地区问题
	public ArrayList<QuestionItem> getSamelocationQuestionList(String location,int pageOffest,int pageSize) throws WSError,JSONException;
	//获取个人提问问题
	public ArrayList<QuestionItem> getUsernameQuestionList(String tounsername,int pageNumber,int eachpageCount) throws WSError,JSONException;
	//获取提问你的问题
	public ArrayList<QuestionItem> getAskyouQuestionList(String userId, int pageOffest,
			int pageSize) throws WSError,JSONException;
	// 获取提问内容
	public ArrayList<QuestionItem> getQuestionContent(String question_Id, int pageNumber,
			int eachpageCount) throws WSError,JSONException;
	//追问问题
	public boolean zhuianswerQuestion(String content,String userId,String id,String questionId) throws WSError,JSONException;
	//追问问题中的内容补充
	public boolean questionAddContent(String id,String content) throws WSError,JSONException;

	
	
	
	//提交用户发送消息
	public boolean sendUserMessage(String userId,String messageContent,String friendId) throws WSError,JSONException;
	//获取站内信消息
	public ArrayList<UserSendMessage> getSendUserMessage(String userId,int pageOffest,int pageSize) throws WSError,JSONException;
	/**
	 * Counterpart of getSendUserMessage for the messages userId has received, paged with the same
	 * pageOffest and pageSize pair.
	 */
	public ArrayList<UserSendMessage> getReceiveUserMessage(String userId,int pageOffest,int pageSize) throws WSError,JSONException;
	
	//提交用户头像
	public boolean submitHead(String userName,String childName,int childSex,int childState, String headpic,String oldPass) throws WSError,JSONException;
}
