/*
 * Holds the fields of one API response: code and message pairs, a raw data string and a data list.
 * toString prints all of them.
 */
package com.teltavia.nanan.util;

import java.util.ArrayList;

public class ResponseObject {

	/**
	 * 本次接口调用响应码
	 */
	public String resultCode;

	/**
	 * 对应响应码的状态信息
	 */
	public String errorMsg;
	
	public ArrayList<ResponseData> dataList;
	
	public String data;
	
	public String code = null;
	public String msg = null;
	
	@Override
	public String toString() {
		return "ResponseObject [code=" + code + ", msg=" + msg
				+ ", resultCode=" + resultCode + ", errorMsg=" + errorMsg
				+ ", data=" + data + ", dataList=" + dataList
				+ "]";
	}
	
}
