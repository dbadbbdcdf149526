package com.teltavia.nanan.activity.welcome;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 启动页：显示引导页，由其按钮进入应用主容器
 */
public class GuideActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new GuideFragment4()).commit();
        }
    }
}
