/*
 * Adds a centred row of two buttons over the base player; added after the base children, the row
 * draws above the video and the start button. Neither button has a default action, so callers
 * attach listeners and may hide either button to offer a single choice.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.jcvideoplayerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * JCVideoPlayer with a choice over the video: play on this phone, or push to a TV.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {
	private final Button localPlayButton, remotePushButton;

	public JCVideoPlayerStandard(Context context) {
		this(context, null);
	}

	public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout choice = new LinearLayout(context);
		localPlayButton = new Button(context);
		localPlayButton.setText("手机播放");
		remotePushButton = new Button(context);
		remotePushButton.setText("推送到电视");
		choice.addView(localPlayButton);
		choice.addView(remotePushButton);
		// The row itself stays visible even when both buttons are hidden.
		addView(choice, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void setLocalVedioPlayClickListener(OnClickListener listener) {
		localPlayButton.setOnClickListener(listener);
	}

	public void setRemotePlushClickListener(OnClickListener listener) {
		remotePushButton.setOnClickListener(listener);
	}

	public void hideLocalPlayButton() {
		localPlayButton.setVisibility(GONE);
	}

	public void hideRemotePushButton() {
		remotePushButton.setVisibility(GONE);
	}

	/** Whether the push-to-TV choice is showing. */
	public boolean getIsRemotePlushShowState() {
		// False after hideRemotePushButton, true before it, since nothing here shows the button
		// again.
		return remotePushButton.getVisibility() == VISIBLE;
	}
}
