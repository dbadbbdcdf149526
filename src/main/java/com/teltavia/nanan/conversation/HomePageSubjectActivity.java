/*
 * Inflates the topic host layout after BaseActivity's setup; all topic behaviour lives in the
 * fragment that layout declares.
 */
package com.teltavia.nanan.conversation;

import android.os.Bundle;

import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseActivity;

/**
 * 首页“话题”入口：承载嘈堂页 TopicFragement（布局中的 fragment）
 */
public class HomePageSubjectActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_homepage_host);
	}
}
