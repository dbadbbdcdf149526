/*
 * Reuses the news detail screen as is, then replaces the top title with "专题" after the parent's
 * onCreate has set it.
 */
package com.teltavia.nanan.activity;

import android.os.Bundle;

/**
 * 专题详情：专题页面与评论，同新闻详情
 */
public class NewDetailZhuanTiActivity extends NewDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_top_title.setText("专题");
    }
}
