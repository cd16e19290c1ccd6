/*
 * Formats how long ago something was posted. It parses two "yyyy-MM-dd HH:mm:ss" strings and
 * reports only the largest nonzero unit of their difference. It returns null if either string
 * fails to parse.
 */
package com.valrovo.answer.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SpliTimeUtil {
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
	Date now;
	public StringBuffer time_util(String systime, String sendtime){
    	try {
			Date sendDate = df.parse(sendtime);
			try {
				now = df.parse(systime);
				long diff = now.getTime() - sendDate.getTime();// 这样得到的差值是毫秒级别
	    	    // For example, a difference of 9,005,000 ms splits into 0 days, 2 hours, 30
	    	    // minutes and 5 seconds, giving 发表于：2小时以前. If sendtime is later than systime, the
	    	    // difference is negative and the seconds branch reports zero or a negative count.
	    	    long days = diff / ( 1000 * 60 * 60 * 24);
	    	    long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
	    	    long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
	    	    long seconds = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60)-minutes*(1000* 60))/(1000);
	    	    StringBuffer buffer = new StringBuffer();
	    	    buffer.append("发表于：");
	    	    if(days > 0){
	    	    	 buffer.append(days+"天以前");
	 				 return buffer;
	 			}
	 	       if(hours > 0){
	 	    		 buffer.append(hours+"小时以前");
	 				 return buffer;
	 			}
	 	      if(minutes > 0){
	 	    		 buffer.append(minutes+"分以前");
	 				 return buffer;
	 			}
	 	    		 buffer.append(seconds+"秒以前");
	 				 return buffer; 
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		}
    	return null;
	}
}
