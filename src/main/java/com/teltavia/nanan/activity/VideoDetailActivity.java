/*
 * Video detail screen: shows a cover image and plays the video inline when the cover is tapped, on
 * top of the inherited news detail layout. Playback uses the MediaHelp player, which is shared
 * through getInstance and static calls. Switching to full screen starts FullVideoActivity with the
 * current position and request code 1. When that screen returns RESULT_OK, onActivityResult seeks
 * to the returned position and resumes. Finishing or closing the video releases the player and
 * brings the cover back.
 */
package com.teltavia.nanan.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.nanan.bean.response.VideoBean;
import com.teltavia.nanan.dataclass.NewListItemDataClass.NewListInfo;
import com.teltavia.nanan.util.MediaHelp;
import com.teltavia.nanan.util.VideoSuperPlayer;

/**
 * 视频详情：封面，点击播放；下方同新闻详情（评论、点赞、收藏）
 */
public class VideoDetailActivity extends NewDetailActivity {

    @BaseActivity.ID("detail_video")
    private VideoSuperPlayer detail_video;
    @BaseActivity.ID("iv_detail_cover")
    private ImageView iv_detail_cover;

    @Override
    protected NewListInfo readNewsInfo() {
        return (NewListInfo) getIntent().getSerializableExtra("newsinfo");
    }

    @Override
    protected void showContent() {
        // The parent fills the common parts first; the lines below then override the title, hide
        // the web view and show the cover.
        super.showContent();
        tv_top_title.setText("视频");
        tv_detail_title.setText(getIntent().getStringExtra("videotitle"));
        wv_detail.setVisibility(View.GONE);
        iv_detail_cover.setVisibility(View.VISIBLE);
        String image = getIntent().getStringExtra("videoimage");
        if (!TextUtils.isEmpty(image)) {
            // The extra may hold several comma-separated images and only the first is shown:
            // "a.jpg,b.jpg" displays "a.jpg".
            ImageLoader.getInstance().displayImage(image.split(",")[0], iv_detail_cover);
        }
        iv_detail_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_detail_cover.setVisibility(View.GONE);
                // Playback always starts from position 0 with the URL from the "videourl" extra.
                detail_video.loadAndPlay(MediaHelp.getInstance(), getIntent().getStringExtra("videourl"), 0, false);
            }
        });
        detail_video.setVideoPlayCallback(new VideoSuperPlayer.VideoPlayCallbackImpl() {
            @Override
            public void onCloseVideo() {
                // Resolves to the onPlayFinish declared in this same anonymous callback, so
                // closing and finishing share one cleanup path.
                onPlayFinish();
            }

            @Override
            public void onSwitchPageType() {
                Intent intent = new Intent(mContext, FullVideoActivity.class);
                intent.putExtra("video", new VideoBean(getIntent().getStringExtra("videourl")));
                intent.putExtra("position", detail_video.getCurrentPosition());
                startActivityForResult(intent, 1);
            }

            @Override
            public void onPlayFinish() {
                detail_video.close();
                // Releases the shared player; the next tap on the cover loads it again through
                // MediaHelp.getInstance().
                MediaHelp.release();
                detail_video.setVisibility(View.GONE);
                iv_detail_cover.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any RESULT_OK result with data resumes playback; the
        // position defaults to 0 if absent.
        if (resultCode == RESULT_OK && data != null) {
            MediaHelp.getInstance().seekTo(data.getIntExtra("position", 0));
            detail_video.startPlayVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the shared player so playback does not keep running while this screen is hidden.
        MediaHelp.pause();
    }
}
