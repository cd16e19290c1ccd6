/*
 * Holds app-wide constants and a few mutable static fields: the logging switch, the success marker
 * accepted by the response parser, paging and timeout numbers, the current user's fields and the
 * server endpoints. Endpoints are built by string concatenation from two base hosts. Most of them
 * end in "?" so callers can append query parameters straight onto them.
 */
package com.valrovo.answer.util;

public class AppConfig {

	/**
	 * This is a compile-time false, so every Logger method skips its output. Setting it to true
	 * turns on the "miaomiao"-prefixed log lines.
	 */
	public static final boolean IS_PRINT_LOG = false;
	/**
	 * ImageLoadUtil.resolveData treats a msg equal to this string, or an empty msg, as success. In
	 * that case it returns the data field in place of msg.
	 */
	public static final String RESULT_SUCCESS = "Success";

	public static final String HOST1 = "http://www.qa-service.example";
	public static final String HOST = "http://pad.qa-service.example";
	/**
	 * Unlike most endpoints here, this one has no trailing "?". WORDS_LIST and SUBMIT_IMG also
	 * lack it.
	 */
	public static final String APK_URL = HOST1+ "/jeecms/expert/phoneapp";

	public static final int PAGE_SIZE = 12;
	
	public static final int timeint = 10;

	public static final int HTTP_TIMEOUT_CONNECTION = 10000;
	public static final int HTTP_SOTIMOUT = 15000;
	
	
	/*当前用户信息*/
	public static String USER_NAME="";
	/**
	 * USER_NAME, USER_ID and USER_PASS are mutable statics shared by the whole process. They start
	 * as empty strings and hold whatever was last assigned to them; nothing here saves them.
	 */
	public static String USER_ID="";
	public static String USER_PASS="";
	
	/**
	 * This runs Utils_sdcard.getSdcard during class initialization, which creates the hidden
	 * .ValroVo directory. Reading the compile-time constants, such as the URLs, is inlined and
	 * does not start that initialization. Touching USER_ID, USER_PASS or SDCARD does.
	 */
	public static String SDCARD = Utils_sdcard.getSdcard();
	
	
	/**热词列表*/
	public static final String WORDS_LIST = HOST+"/phone/search/words_list.do";
	
	/**用户登入*/
	public static final String LOGIN_USER = HOST1+ "/valrovoServer/user!relateUserApp.action?";
	
	/**用户注册*/
	public static final String CREATE_USER = HOST1+ "/valrovoServer/user!createUser.action?";
	
	/**验证码注册*/
	public static final String EXIST_USER = HOST1+ "/valrovoServer/user!existUser.action?";
	
	/**修改用户头像*/
	public static final String REVAMP_USER_TITAL = HOST1+ "/valrovoServer/user!modifyPhoneUser.action?";
	
	/**获取推荐用户列表*/
	public static final String GETRECOMMEND_USER = HOST+ "/phone/user/recommen_list.do?";
	
	/**根据手机客户端获取用户信息*/
	public static final String GET_USER_INFOPAD = HOST+ "/valrovoServer/user!SelectUserInfo.action?";
	
	/**根据用户ID获取用户信息*/
	public static final String GET_USER_INFO = HOST+ "/phone/user/info.do?";
	
	/**根据用户名字获取用户信息*/
	public static final String GETUSERNAME_SEARCH = HOST+ "/phone/user/name_search.do?";
	
	
	/**获取某个信息的内容*/
	public static final String GETQUESTION_CONTENT = HOST+ "/phone/answer/questoininfo_list.do?";
	
	
	/**获取未解决的问题列表*/
	public static final String GETUNRESOLVED_SEARCH = HOST+ "/phone/answer/unresolved_list.do?";
	
	
	/**获取你的问题列表*/
	public static final String GETASKYOU_SEARCH = HOST+ "/phone/answer/askyou_list.do?";
	
	
	/**获取与你相同问题类型列表*/
	public static final String GETSAMETYPE_SEARCH = HOST+ "/phone/answer/questiontype_list.do?";
	
	
	/**获取与你在同行的列表*/
	public static final String GETSAMELOCATION_SEARCH = HOST+ "/phone/answer/location_list.do?";
	
	
	/**获取与你同龄的列表*/
	public static final String GETSAMEAGE_SEARCH = HOST+ "/phone/answer/contemporary_list.do?";
	
	
	/**获取问题关键字的列表*/
	public static final String GETKEYWORD_SEARCH = HOST+ "/phone/question/question_search.do?";
	
	
	/**获取已提交问题列表*/
	public static final String GETSUBMIT_QUESTIONLIST = HOST+ "/phone/question/question_list.do?";
	
	
	/**获取已回答问题列表*/
	public static final String GETANSWER_QUESTIONLIST = HOST+ "/phone/answer/answer_list.do?";
	
	
	/**获取已收藏问题列表*/
	public static final String MYCOLLEST_QUESTON = HOST+ "/phone/collect/collect_search.do?";
	
	/**精华问题专家回答列表*/
	public static final String FINE_QUESTION = HOST+ "/phone/answer/fine_list.do?";
	
	
	
	/**获取收件箱信息*/
	public static final String GETRECEIVE_MESSAGE = HOST+ "/phone/mailbox/mailboxinfo_list.do?";
	
	
	/**获取发件箱信息*/
	public static final String GETSEND_MESSAGE = HOST+ "/phone/mailbox/sendmailboxinfo_list.do?";
	
	/**提交关注用户*/
	public static final String SUBMITFOLLOWUSER = HOST+ "/phone/user/watch_save.do?";
	
	/**获取关注用户*/
	public static final String GETFOLLOWUSER = HOST+ "/phone/user/watch_list.do?";
	
	/**取消关注用户*/
	public static final String DELETEFOLLOWUSER = HOST+ "/phone/user/watch_cancel.do?";
	
	/**类型*/
	public static final String TYPE = HOST+ "/phone/answer/questiontype_list.do?";
	
	/**回答问题*/
	public static final String ANSWER_QUESTION = HOST+ "/phone/answer/answer_save.do?";
	
	/**追问*/
	public static final String ZHUIANSWER_QUESTION = HOST+ "/phone/answer/pump_save.do?";
	
	/**点赞，申请查看*/
	public static final String FAROUR_QUESTION = HOST+ "/phone/answer/farourCount_save.do?";
	
	/**收藏问题*/
	public static final String COLLEST_QUESTON = HOST+ "/phone/collect/collect_save.do?";
	
	/**问题补充*/
	public static final String QUESTION_ADDCONTENT = HOST+ "/phone/question/question_append.do?";
	
	/**接受提问*/
	public static final String ACCEPT_QUESTION = HOST+ "/phone/answer/accept_save.do?";
	
	/**提交提问*/
	public static final String POST_SUBMIT_QUESTION = HOST+"/phone/question/question_save.do?";
	
	/**提交回复信息*/
	public static final String SEND_MESSAGE = HOST+"/phone/mailbox/mailboxinfo_save.do?";
	
	
	/**获取版本信息*/			
	public static final String VERSON = HOST+"/phone/version/version.do?";
	
	
	/**知识*/
	public static final String KNOWLEDGE = HOST1+"/valrovoServer/knowledge!knowByTypeId.action?";
	
	
	/**提交图片*/
	public static final String SUBMIT_IMG = HOST+"/home/tomcat_cms/webapps/jeecms/image";
	
	/**提交反馈信息*/
	public static final String USERFEEDBACKDATA  = HOST+"/phone/feeddack/feeddack_save.do?";
	
								 
}
