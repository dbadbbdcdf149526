/*
 * Fluent builder that only works out how many pictures the local image page may return and starts
 * that page for a result; it reads no result itself. create ignores its context.
 */
package com.teltavia.nanan.conversation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.teltavia.nanan.activity.ReadLocalImageActivity;

import java.util.ArrayList;

/**
 * 多图选择：由本应用的本地图片页 ReadLocalImageActivity 选图，
 * 新选中的图片路径以 "selectorpicture" 交回调用页的 onActivityResult
 */
public class MultiImageSelector {
	private boolean mMulti;
	/**
	 * Default limit when count is not called.
	 */
	private int mMaxCount = 9;
	private ArrayList<String> mOriginList;

	private MultiImageSelector() {
	}

	public static MultiImageSelector create(Context context) {
		return new MultiImageSelector();
	}

	/** 本地图片页没有拍照格，拍照由调用页自己提供 */
	public MultiImageSelector showCamera(boolean show) {
		return this;
	}

	/** 最多几张（含已选的 origin） */
	public MultiImageSelector count(int count) {
		mMaxCount = count;
		return this;
	}

	/** 多选；不调用时只选一张 */
	public MultiImageSelector multi() {
		mMulti = true;
		return this;
	}

	/** 已选的图片：本次只能再选 count 减去它们的张数 */
	public MultiImageSelector origin(ArrayList<String> images) {
		mOriginList = images;
		return this;
	}

	public void start(Activity activity, int requestCode) {
		int chosen = mOriginList == null ? 0 : mOriginList.size();
		Intent intent = new Intent(activity, ReadLocalImageActivity.class);
		// Single mode always asks for 1; multi mode asks for count minus those already chosen,
		// e.g. 9 with 3 in origin gives picNum 6.
		intent.putExtra("picNum", mMulti ? mMaxCount - chosen : 1);
		activity.startActivityForResult(intent, requestCode);
	}
}
