/*
 * Two small Android helpers: one shows or hides the soft keyboard for an EditText, the other
 * checks whether the active network is a connected Wi-Fi link.
 */
package com.teltavia.nanan.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class AppUtil {

	/**
	 * 软键盘：status 为 "open" 时弹出，其他值收起
	 */
	public static void KeyBoard(EditText editText, String status) {
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if ("open".equals(status)) {
			// Focus is requested first because showSoftInput acts only on a view that has input
			// focus.
			editText.requestFocus();
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		} else {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * 当前是否连着wifi
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network means getActiveNetworkInfo returns null, which counts as not on Wi-Fi.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
