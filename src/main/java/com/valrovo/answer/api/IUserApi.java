/*
 * Declares the user operations the app calls: reading profile data, registration and name checks,
 * account binding, feedback, and following, unfollowing and listing other users. Every method may
 * throw WSError or the org.json JSONException, so callers must handle both.
 */
package com.valrovo.answer.api;

import com.valrovo.answer.model.FollwerUser;
import com.valrovo.answer.model.User;
import com.valrovo.answer.model.UserPad;
import com.valrovo.answer.util.http.WSError;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * The two list methods take a start and a count for paging.
 */
public interface IUserApi {
	//获取用户信息
	public User getUserInfo(String userId,String friendId) throws WSError,JSONException;
	//获取需要修改的用户信息
	public UserPad getUserInfopad() throws WSError,JSONException;
	//判断用户名是否存在
	public boolean usernameIsExist(String username) throws WSError,JSONException;
	// 用户注册
	public boolean CreateUser(User user) throws WSError, JSONException;

	//用户绑定玩家信息
	public boolean UserCorrelation(String name,String passWord) throws WSError, JSONException;
	//用户反馈意见
	public boolean userFeedbackdata(String userId,String content) throws WSError,JSONException;
	

	
	//提交用户关注或者取消关注
	public boolean submitFollowUser(String userId,String friendId,String friendAdoptedCount) throws WSError,JSONException;
        //获取关注用户列表
	public ArrayList<FollwerUser> getFollwerUser(String username,int start,int count) throws WSError,JSONException;
        //获取推荐用户列表
	public ArrayList<FollwerUser> getRecommendUser(int start,int count) throws WSError,JSONException;
	
	//删除关注用户
	public boolean deleteFollowUser(String from, String to) throws WSError,JSONException;
	
		
}
