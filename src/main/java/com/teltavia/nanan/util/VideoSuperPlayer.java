/*
 * Custom layout around a SurfaceView that plays video on a MediaPlayer supplied by the caller.
 * loadAndPlay resets the player, sets the URL and starts playback once asynchronous preparation
 * finishes; the surface callbacks attach the display whenever the surface exists, so loading may
 * happen before or after the surface is created. The play button's selected state tracks play or
 * pause, and the full-screen, close and completion events go out through VideoPlayCallbackImpl.
 * close only detaches the display and forgets the player, leaving release to the caller.
 */
package com.teltavia.nanan.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltavia.nanan.R;

/**
 * 视频播放控件：画面、暂停/继续、全屏切换、关闭。播放器由调用方传入（全局唯一的 MediaHelp）
 */
public class VideoSuperPlayer extends RelativeLayout implements View.OnClickListener, SurfaceHolder.Callback {

    /**
     * onCloseVideo comes from the close button, onSwitchPageType from the full-screen button,
     * onPlayFinish from playback completion.
     */
    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onSwitchPageType();

        void onPlayFinish();
    }

    /**
     * Null until loadAndPlay, and again after close or an IllegalStateException in pause or
     * resume.
     */
    private MediaPlayer mPlayer;
    private VideoPlayCallbackImpl mVideoPlayCallback;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed.
     */
    private SurfaceHolder mSurfaceHolder;
    private ImageView mPlayView;

    public VideoSuperPlayer(Context context) {
        this(context, null);
    }

    public VideoSuperPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.super_video_player, this);
        ((SurfaceView) findViewById(R.id.video_surface)).getHolder().addCallback(this);
        mPlayView = (ImageView) findViewById(R.id.video_play);
        mPlayView.setOnClickListener(this);
        findViewById(R.id.video_full).setOnClickListener(this);
        findViewById(R.id.video_close).setOnClickListener(this);
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl videoPlayCallback) {
        mVideoPlayCallback = videoPlayCallback;
    }

    /**
     * 加载并播放
     *
     * @param seekTime     开始位置（毫秒）
     * @param isHorizontal 是否全屏（横屏）播放
     */
    public void loadAndPlay(MediaPlayer player, String videoUrl, final int seekTime, boolean isHorizontal) {
        mPlayer = player;
        setVisibility(View.VISIBLE);
        // The full-screen button's selected state shows whether this is horizontal playback.
        findViewById(R.id.video_full).setSelected(isHorizontal);
        try {
            // reset returns a reused player to the idle state, which setDataSource requires.
            player.reset();
            // If the surface does not exist yet, surfaceCreated attaches it later.
            if (mSurfaceHolder != null) {
                player.setDisplay(mSurfaceHolder);
            }
            player.setDataSource(videoUrl);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // A seekTime of 0 or less starts from the beginning; 15000 resumes 15 seconds
                    // in.
                    if (seekTime > 0) {
                        mp.seekTo(seekTime);
                    }
                    mp.start();
                    mPlayView.setSelected(true);
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mVideoPlayCallback != null) {
                        mVideoPlayCallback.onPlayFinish();
                    }
                }
            });
            // Returns at once; failures in the calls above are only printed, leaving the view
            // visible with nothing playing.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCurrentPosition() {
        // Reports 0 when no player is held.
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    /** 暂停（播放器已被释放时不做处理） */
    public void pausePlay() {
        try {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
                mPlayView.setSelected(false);
            }
        } catch (IllegalStateException e) {
            // A released player throws here, so the reference is dropped and later calls do
            // nothing.
            mPlayer = null;
        }
    }

    /** 继续播放（播放器已被释放时不做处理） */
    public void startPlayVideo() {
        try {
            if (mPlayer != null && !mPlayer.isPlaying()) {
                mPlayer.start();
                mPlayView.setSelected(true);
            }
        } catch (IllegalStateException e) {
            mPlayer = null;
        }
    }

    /** 不再显示播放器的画面（播放器本身由 MediaHelp 释放） */
    public void close() {
        // The display is detached only when a surface is attached, and a player in a bad state is
        // tolerated.
        if (mPlayer != null && mSurfaceHolder != null) {
            try {
                mPlayer.setDisplay(null);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        mPlayer = null;
        mPlayView.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_play:
                // Selected means playing, so a tap toggles between pause and resume.
                if (mPlayView.isSelected()) {
                    pausePlay();
                } else {
                    startPlayVideo();
                }
                break;
            case R.id.video_full:
                if (mVideoPlayCallback != null) {
                    mVideoPlayCallback.onSwitchPageType();
                }
                break;
            case R.id.video_close:
                if (mVideoPlayCallback != null) {
                    mVideoPlayCallback.onCloseVideo();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so a later loadAndPlay can attach it, and attached now to a player already loaded.
        mSurfaceHolder = holder;
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so no later load attaches a destroyed surface.
        mSurfaceHolder = null;
    }
}
