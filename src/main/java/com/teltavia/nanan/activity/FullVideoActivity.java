/*
 * Plays the VideoBean from the "video" extra full screen in landscape, starting from the
 * "position" extra. Closing, switching page type or reaching the end all finish the activity.
 * finish reports the player's current position back to the caller and pauses the shared MediaHelp
 * player.
 */
package com.teltavia.nanan.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.teltavia.nanan.R;
import com.teltavia.nanan.bean.response.VideoBean;
import com.teltavia.nanan.util.MediaHelp;
import com.teltavia.nanan.util.VideoSuperPlayer;

/**
 * 全屏（横屏）播放，从列表传来的位置继续；返回时把播放位置 position 带回
 */
public class FullVideoActivity extends BaseActivity {

    @BaseActivity.ID("full_video_player")
    private VideoSuperPlayer full_video_player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.full_video);
        VideoBean video = (VideoBean) getIntent().getSerializableExtra("video");
        full_video_player.setVideoPlayCallback(new VideoSuperPlayer.VideoPlayCallbackImpl() {
            @Override
            public void onCloseVideo() {
                finish();
            }

            @Override
            public void onSwitchPageType() {
                finish();
            }

            @Override
            public void onPlayFinish() {
                finish();
            }
        });
        // The start offset comes from the "position" extra and is 0 when absent.
        full_video_player.loadAndPlay(MediaHelp.getInstance(), video.getUrl(), getIntent().getIntExtra("position", 0), true);
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        // Read before MediaHelp.pause so the caller can continue playback from where it stopped
        // here.
        data.putExtra("position", full_video_player.getCurrentPosition());
        setResult(RESULT_OK, data);
        MediaHelp.pause();
        super.finish();
    }

}
