/*
 * Splits on each literal '|'; the brackets stop it acting as regex alternation.
 */
package com.valrovo.answer.util;

public class SplitUtil {
	//截取字符串操作方法
public String[] splitStr(String content){
	return content.split("[|]");
}
	
}
