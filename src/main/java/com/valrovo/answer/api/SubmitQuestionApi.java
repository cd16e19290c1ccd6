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

public interface SubmitQuestionApi {
	/**
	 * Paged list of knowledge entries from offset start, up to count items.
	 */
	public List<Knowledge> getKnowledgeData(int start,int count) throws WSError,JSONException;
	//获取知识详情
	public Knowledge getKnowledgeDetail(int kid) throws WSError,JSONException;
	/**
	 * Returns nothing; any result goes to the given path rather than back to the caller.
	 */
	public void getZip(String path) throws WSError,JSONException;
	/**
	 * Version for the named knowledge set, compared against local data to decide an update.
	 */
	public Version getVersionNumber(String knowledgeName) throws WSError,JSONException;
	//模糊匹配关键字
	public ArrayList<Words> getWords() throws WSError,JSONException;

	// 根据问题类型获取问题列表
	public List<QuestionItem> getQuestionTypeData(String questionType,int start,int count) throws WSError,JSONException;
	//根据关键字搜索问题
	public ArrayList<QuestionItem> getKeywordQuestionList(String keyword,int start,int count) throws WSError,JSONException;
	//提交问题
	public boolean submitQuestion(String username,String title,String description,String question_type,String picPath,String location,String difficult,String question_deadline) throws WSError,JSONException;
	//获取提问内容
	public ArrayList<QuestionItem> getSubmitQuestionList(String username,int start,int count) throws WSError,JSONException;
	//获取回答内容
	public ArrayList<QuestionItem> getAnswerQuestionList(String username,int start,int count) throws WSError,JSONException;
	//获取未解决问题内容
	public ArrayList<QuestionItem> getUnresoledQuestionList(int start,int count) throws WSError,JSONException;
	//采纳答案
	public boolean acceptQuestion(String question_id) throws WSError,JSONException;
	//回答问题
	public boolean answerQuestion(String username,String question_id,int answer_type,String answer_content,String answer_deadline,String follow_deadline) throws WSError,JSONException;
	//关注问题
	public boolean farourQuestion(String username,String question_id) throws WSError,JSONException;
	//收藏问题
	public boolean collestQuestion(String username,String question_id,String to_wenda_wen,String to_wenda__wenfa,String deadline_question,String deadline_answer) throws WSError,JSONException;
	//获取收藏的问题
	public ArrayList<QuestionItem> getCollestQuestion(String username,int list_type,int type) throws WSError,JSONException;
	//获取精选列表
	public ArrayList<QuestionItem> getFineQuestion(int start,int count) throws WSError,JSONException;
	//获取同年龄问题
	public ArrayList<QuestionItem> getSameageQuestionList(String username,int age,int type) throws WSError,JSONException;
	//获取同类型问题
	public ArrayList<QuestionItem> getSametypeQuestionList(String username,int start,int count) throws WSError,JSONException;
	//获取同地区问题
	public ArrayList<QuestionItem> getSamelocationQuestionList(String username,int start,int count) throws WSError,JSONException;
	//获取个人提问问题
	public ArrayList<QuestionItem> getUsernameQuestionList(String tounsername,int pageNumber,int eachpageCount) throws WSError,JSONException;
	//获取提问你的问题
	public ArrayList<QuestionItem> getAskyouQuestionList(String type, int pageNumber,
			int eachpageCount) throws WSError,JSONException;
	// 获取提问内容
	public ArrayList<QuestionItem> getQuestionContent(String question_Id, int pageNumber,
			int eachpageCount) throws WSError,JSONException;
	//追问问题
	public boolean zhuianswerQuestion(String username,String questionId,String questionFollow,String followDeadline) throws WSError,JSONException;
	//追问问题中的内容补充
	public boolean questionAddContent(String questionId,String number) throws WSError,JSONException;

	
	
	
	//提交用户发送消息
	public boolean sendUserMessage(String username,String to_wenda__wenfa,String content) throws WSError,JSONException;
	//获取站内信消息
	public ArrayList<UserSendMessage> getSendUserMessage(String username,int type_loading,int start) throws WSError,JSONException;
	/**
	 * Received messages; same paging arguments as the sent list.
	 */
	public ArrayList<UserSendMessage> getReceiveUserMessage(String username,int type_loading,int start) throws WSError,JSONException;
	
	//提交用户头像
	public boolean submitHead(String username,String picPath,int from_X,int from_Y, String w,String h) throws WSError,JSONException;
}
