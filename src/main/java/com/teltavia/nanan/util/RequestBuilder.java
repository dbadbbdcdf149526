/*
 * Builds a GET request URL from a base URL, a method name and a parameter map. For example, base
 * "base/", method "list" and {page=2} give "base/list.html?page=2".
 */
package com.teltavia.nanan.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 
 * @ClassName: RequestBuilder 
 * @Description: 请求构造器
 *
 */
public class RequestBuilder {
	
	public static String build(RequestObject reqObj, String url) {
		StringBuffer sb = new StringBuffer();
		if (reqObj.map != null) {
			if (reqObj.format != null) {
				// Writes format into the caller's map, so the entry stays there after the call.
				reqObj.map.put("format", reqObj.format);
			}
			for (Iterator<String> iter = reqObj.map.keySet().iterator(); iter
					.hasNext();) {
				sb.append("&");
				String key = iter.next();
				// Values are turned into strings (null becomes "null") and URI-encoded, while keys
				// are not encoded. Parameter order follows HashMap iteration.
				String value = reqObj.map.get(key) + "";
				sb.append(key);
				sb.append("=");
				sb.append(Uri.encode(value));
			}
		}
		String params = sb.toString();
		if (params != null && params.startsWith("&"))
			params = params.substring(1);
		return url + reqObj.method + ".html?" + params;
	}

	public static String build(RequestObject reqObj) {
		return build(reqObj, "http://api.example/");
	}

	public static class RequestObject {
		public HashMap<String, Object> map = new HashMap<String, Object>();
		public String method;
		public String format;
		public String appkey;
	}
}
