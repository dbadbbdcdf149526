// Stand-in for the ZXing camera scanner screen (CaptureActivity): there is no camera scanner here, so it says so and returns RESULT_CANCELED.
package com.google.zxing.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText("扫一扫不可用：这里没有扫码相机（替身）");
        setContentView(message);
        setResult(RESULT_CANCELED);
        // Always cancels after two seconds, unlike ZXing's camera scanner.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }
}
