/*
 * Builds a signed POST request for xUtils: each entry of a key-sorted map becomes a body
 * parameter, and the MD5 of those same entries joined as key=value pairs with & is appended as a
 * sign parameter.
 */
package com.teltavia.nanan.util;

import org.xutils.http.RequestParams;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数签名
 */
public class EncryptUtils {
	private static EncryptUtils instance;

	public static EncryptUtils getInstance() {
		if (instance == null) {
			instance = new EncryptUtils();
		}
		return instance;
	}

	/**
	 * 按参数名排好序的参数逐个放入请求，再把 key1=value1&key2=value2... 的MD5（小写十六进制）作为 sign 参数一起提交
	 */
	public RequestParams getMD5(TreeMap<String, Object> params, String url) throws NoSuchAlgorithmException {
		RequestParams requestParams = new RequestParams(url);
		StringBuilder sb = new StringBuilder();
		// TreeMap iterates in ascending key order, so {b=2, a=1} is signed as "a=1&b=2"; null
		// values become "" both in the body and in the signed text.
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			String value = entry.getValue() == null ? "" : entry.getValue().toString();
			requestParams.addBodyParameter(entry.getKey(), value);
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(value);
		}
		byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
		StringBuilder sign = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff keeps each byte non-negative, so the 16 digest bytes give exactly
			// 32 lowercase hex characters.
			sign.append(String.format("%02x", b & 0xff));
		}
		// sign is added after the loop, so it is not part of the text it signs.
		requestParams.addBodyParameter("sign", sign.toString());
		return requestParams;
	}
}
