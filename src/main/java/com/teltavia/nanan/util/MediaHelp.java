/*
 * Holds one process-wide MediaPlayer, created lazily by getInstance; release frees it and clears
 * the field so the next getInstance makes a fresh player.
 */
package com.teltavia.nanan.util;

import android.media.MediaPlayer;

/**
 * 全局唯一的视频播放器
 */
public class MediaHelp {
	private static MediaPlayer mPlayer;

	public static MediaPlayer getInstance() {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		return mPlayer;
	}

	public static void pause() {
		// Pauses only while playing; with no player this does nothing.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	public static void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
