/*
 * Fills the screen with one JCVideoPlayer and starts the "VideoPath" extra as soon as the activity
 * is created; the back button finishes the activity.
 */
package com.selritia.videoplaybdu;

import android.app.Activity;
import android.os.Bundle;

import com.selritia.jxhd.client.yeb.util.ui.customview.jcvideoplayerlibrary.JCVideoPlayer;

/**
 * Full-screen player of the early-education videos: plays "VideoPath" at once.
 */
public class VideoPlayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JCVideoPlayer player = new JCVideoPlayer(this);
		setContentView(player);
		player.setBackBtnOnClickListener(v -> finish());
		player.setPlayUrl(getIntent().getStringExtra("VideoPath"), null);
		player.startPlay();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing the screen releases every player through the static releaseAll, not only this
		// one.
		JCVideoPlayer.releaseAll();
	}
}
