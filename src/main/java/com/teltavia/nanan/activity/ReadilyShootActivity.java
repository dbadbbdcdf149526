/*
 * Activity that only inflates the activity_readilyshoot_includefragment layout, adding nothing
 * else to BaseActivity.
 */
package com.teltavia.nanan.activity;

import android.os.Bundle;

import com.teltavia.nanan.R;

public class ReadilyShootActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readilyshoot_includefragment);
    }
}
