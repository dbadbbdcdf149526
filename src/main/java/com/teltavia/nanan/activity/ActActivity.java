/*
 * Hosts ActivityFragement as the whole screen's content, and adds it only on a fresh start because
 * the fragment manager restores it after recreation.
 */
package com.teltavia.nanan.activity;

import android.os.Bundle;

import com.teltavia.nanan.fragement.ActivityFragement;

/**
 * 更多活动：整屏显示活动列表
 */
public class ActActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ActivityFragement()).commit();
        }
    }
}
