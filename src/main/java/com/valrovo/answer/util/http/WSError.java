/*
 * Checked exception with no message or cause, thrown by HttpConnUtil for any request failure.
 */
package com.valrovo.answer.util.http;

/** 网络请求或服务器应答出错 */
public class WSError extends Exception {
	private static final long serialVersionUID = 1L;

	public WSError() {
	}
}
