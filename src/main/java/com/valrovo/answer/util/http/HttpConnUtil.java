/*
 * Sends a GET or a form-encoded POST with the AppConfig timeouts and returns the response body
 * decoded as UTF-8. An I/O error, a status other than 200 or a runtime exception each becomes
 * WSError, so callers handle one checked exception.
 */
package com.valrovo.answer.util.http;

import com.valrovo.answer.util.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** GET / POST 请求，返回服务器应答的原文 */
public class HttpConnUtil {

	public static String doGet(String url) throws WSError {
		return request(url, null);
	}

	public static String doPost(String url, Map<String, Object> params) throws WSError {
		try {
			StringBuilder form = new StringBuilder();
			// Example: entries a=1 and b=null become a=1&b=, with keys and values URL-encoded and
			// null sent as an empty value. The pair order follows the map's iteration order.
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				Object value = entry.getValue();
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			}
			return request(url, form.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			throw new WSError();
		}
	}

	private static String request(String url, byte[] body) throws WSError {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(AppConfig.HTTP_TIMEOUT_CONNECTION);
			conn.setReadTimeout(AppConfig.HTTP_SOTIMOUT);
			// A null body means GET. Any body, even the empty array from an empty map, switches to
			// POST.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// Only 200 counts as success; other 2xx codes also raise WSError.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new WSError();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			throw new WSError();
		} catch (RuntimeException e) {
			throw new WSError();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
