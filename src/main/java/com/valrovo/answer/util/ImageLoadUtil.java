/*
 * Two independent jobs. getBitmap downloads and decodes an image through Apache DefaultHttpClient.
 * resolveData unpacks the server's JSON envelope of ret, msg and data, and every failure path in
 * it ends in WSError.
 */
package com.valrovo.answer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.valrovo.answer.util.http.WSError;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从服务器获取图片流
 *
 */
public class ImageLoadUtil {
	//读取图片流
		public Bitmap getBitmap(String imageUrl) {
			// 显示网络上的图片
			Bitmap myBitmap = null;
			// 链接服务器，获取图片数据
	        HttpClient httpClient = new DefaultHttpClient();
	        HttpGet httpGet = new HttpGet(imageUrl);
	        // Network errors and any status other than 200 yield null rather than an exception.
	        try {
	        	HttpResponse resHttpResponse = httpClient.execute(httpGet);
	        	Log.d("imageUrl", resHttpResponse.getStatusLine().getStatusCode()+"");
	        	if(resHttpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK ){
	        		Log.d("http", "访问网络成功");
	        		myBitmap = BitmapFactory.decodeStream(resHttpResponse.getEntity()
	        				.getContent());
	        	}
	        	
	        } catch (Exception e) {
				e.printStackTrace();
			}
			return myBitmap ;
		}
		/**此方法是解析响应数据,Result为http请求返回的数据*/
		public String resolveData(String resStr)throws WSError, JSONException {
			// Malformed but non-empty input makes the JSONObject constructor throw JSONException,
			// not WSError.
			if (resStr == null || resStr.equals("")) {
				Logger.i("", "resStr为空!");
				throw new WSError();
			}
			JSONObject json = new JSONObject(resStr);
			if (json == null) {
				throw new WSError();
			}
			int ret = 0;
			// Traces: {"ret":0,"msg":"Success","data":[1,2]} returns "[1,2]".
			// {"ret":0,"msg":"busy"} returns "busy". {"ret":0} throws WSError. Any nonzero ret
			// throws WSError; the errcode is only logged.
			if(!json.isNull("ret") ){
				ret = json.getInt("ret");
				if (ret == 0 ) {
					String msg = "";
					if (!json.isNull("msg")) {
						msg = json.getString("msg");
						if ("".equals(msg) || msg.equals(AppConfig.RESULT_SUCCESS)) {
							String data = "data";
							if(!json.isNull(data)){
								Object obj = json.get(data);
								// If data stringifies to an empty string, msg is left unchanged,
								// so the caller gets "Success" or an empty string.
								if (!"".equals(obj.toString())) {
									msg = obj.toString();
									Log.d("data", msg);
								}
							}
						} else {
							Logger.i("msg", msg);
						}
						return msg;
					} else {
						Logger.e("", "msg未找到!");
						throw new WSError();
					}
				} else {
					if(!json.isNull("errcode") ){
						String info = json.getString("errcode");
							Log.v("ceshi", "errcode"+info);
						throw new WSError();
					}else{
						Logger.e("", "errcode未找到!");
						throw new WSError();
					}
				}
			} else {
				Logger.e("", "ret未找到");
				throw new WSError();
			}
		}
	}
