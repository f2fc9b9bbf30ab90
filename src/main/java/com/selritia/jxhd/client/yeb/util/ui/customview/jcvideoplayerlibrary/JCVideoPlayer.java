/*
 * Builds the whole player UI in code as children of a FrameLayout over a VideoView, with later
 * children drawn on top. A static field holds the one player that plays; startPlay stops any other
 * before starting, and releaseAll clears it. A Runnable on the view's Handler polls the position
 * every 500 ms while the video plays and writes the seek bar percent and the time text. Seeking
 * and swipes are not wired here: the caller installs listeners through the set...Listener methods
 * and forwards events to setProgressStart, setProgressStop, handlePositionTouch and
 * handleVolumeTouch.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.jcvideoplayerlibrary;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * A video player on a VideoView: a start button, a back button, a title and a bottom bar with a
 * seek bar and the time. Horizontal swipes seek, vertical swipes set the volume. One player plays
 * at a time; releaseAll stops it.
 */
public class JCVideoPlayer extends FrameLayout {
	/**
	 * Shared by all instances; releaseAll resets it to null so the next startPlay on any player
	 * begins clean.
	 */
	private static JCVideoPlayer current;

	protected final VideoView videoView;
	protected final ImageView startButton, backButton;
	protected final TextView titleText, timeText;
	protected final SeekBar seekBar;
	protected final LinearLayout bottomBar;
	protected String url;
	/**
	 * The URL last handed to the VideoView; startPlay skips setVideoURI when url equals it, so
	 * pressing start again resumes instead of reloading.
	 */
	private String loadedUrl;
	/**
	 * seekToInAdvance is used once by the next startPlay and then reset to 0; totalInAdvance
	 * stands in for the duration until the VideoView reports a positive one.
	 */
	private int seekToInAdvance, totalInAdvance;
	private boolean dragging;
	private float touchX, touchY;
	private int touchPosition, touchVolume;
	private final Handler handler = new Handler();
	private final Runnable progress = new Runnable() {
		public void run() {
			int duration = getDuration();
			if (!dragging && duration > 0) {
				// Percent from 0 to 100; the long keeps position*100 from overflowing int past
				// about 21.4 million ms. For example 45,000 of 180,000 ms gives 25.
				seekBar.setProgress((int) (videoView.getCurrentPosition() * 100L / duration));
				timeText.setText(format(videoView.getCurrentPosition()) + "/" + format(duration));
			}
			// Rescheduling stops once playback stops; onPrepared, startPlay and setProgressStop
			// post it again.
			if (videoView.isPlaying())
				handler.postDelayed(this, 500);
		}
	};

	public JCVideoPlayer(Context context) {
		this(context, null);
	}

	public JCVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xff000000);
		videoView = new VideoView(context);
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		startButton = new ImageView(context);
		startButton.setImageResource(android.R.drawable.ic_media_play);
		addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		backButton = new ImageView(context);
		backButton.setImageResource(android.R.drawable.ic_menu_revert);
		addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
		titleText = new TextView(context);
		titleText.setTextColor(0xffffffff);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		addView(titleText, titleParams);
		bottomBar = new LinearLayout(context);
		seekBar = new SeekBar(context);
		bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		timeText = new TextView(context);
		timeText.setTextColor(0xffffffff);
		bottomBar.addView(timeText);
		addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		startButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startPlay();
			}
		});
		// Polling begins once the media is prepared, when the VideoView can report its duration.
		videoView.setOnPreparedListener(mp -> handler.post(progress));
		// On completion the start button returns and the bar is pinned at 100, since polling has
		// stopped.
		videoView.setOnCompletionListener(mp -> {
			startButton.setVisibility(VISIBLE);
			seekBar.setProgress(100);
		});
	}

	/** Stops the player that plays. */
	public static void releaseAll() {
		if (current != null) {
			current.videoView.stopPlayback();
			// Clearing loadedUrl makes the next start on this player set the URI again after
			// stopPlayback.
			current.loadedUrl = null;
			current.startButton.setVisibility(VISIBLE);
			current = null;
		}
	}

	/** The address to play; objects[0], when given, is the title. */
	public void setPlayUrl(String url, Object[] objects) {
		this.url = url;
		// A null first element still shows as the text null, through String.valueOf.
		titleText.setText(objects != null && objects.length > 0 ? String.valueOf(objects[0]) : "");
	}

	public void startPlay() {
		// Without a URL nothing happens, and the current player is left as it is.
		if (url == null)
			return;
		if (current != this)
			releaseAll();
		current = this;
		if (!url.equals(loadedUrl)) {
			videoView.setVideoURI(Uri.parse(url));
			loadedUrl = url;
		}
		// Only a positive value seeks; 0 starts wherever the VideoView stands.
		if (seekToInAdvance > 0) {
			videoView.seekTo(seekToInAdvance);
			seekToInAdvance = 0;
		}
		videoView.start();
		startButton.setVisibility(GONE);
		handler.post(progress);
	}

	/** Where the next start begins, in ms. */
	public void setSeekToInAdvance(int ms) {
		seekToInAdvance = ms;
	}

	/** The length to assume until the video tells its own, in ms. */
	public void setSeekToTotalInAdvance(int ms) {
		totalInAdvance = ms;
	}

	/**
	 * Falls back to totalInAdvance while the VideoView reports a non-positive duration; a result
	 * of 0 means unknown, and progress updates are then skipped.
	 */
	private int getDuration() {
		int duration = videoView.getDuration();
		return duration > 0 ? duration : totalInAdvance;
	}

	/**
	 * For the caller's seek bar listener to call when a touch starts; while dragging, polling
	 * leaves the bar alone.
	 */
	public void setProgressStart(SeekBar bar) {
		dragging = true;
	}

	public void setProgressStop(SeekBar bar) {
		dragging = false;
		// Maps the bar percent back to ms: 25 on a 180,000 ms video seeks to 45,000.
		videoView.seekTo((int) ((long) bar.getProgress() * getDuration() / 100));
		handler.post(progress);
	}

	public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		seekBar.setOnSeekBarChangeListener(listener);
	}

	public void setStartPlayOnClickListener(OnClickListener listener) {
		startButton.setOnClickListener(listener);
	}

	public void setTextureViewContainerListener(OnClickListener listener) {
		videoView.setOnClickListener(listener);
	}

	public void setPositionAndVolumeTouchListener(OnTouchListener listener) {
		videoView.setOnTouchListener(listener);
	}

	public void setBackBtnOnClickListener(OnClickListener listener) {
		backButton.setOnClickListener(listener);
	}

	/** Shows or hides the title, back button and bottom bar. */
	public void toggleControls() {
		// The other two controls follow the bar's state, so they stay in step only when changed
		// through this method.
		int visibility = bottomBar.getVisibility() == VISIBLE ? GONE : VISIBLE;
		bottomBar.setVisibility(visibility);
		backButton.setVisibility(visibility);
		titleText.setVisibility(visibility);
	}

	/** A horizontal swipe across the whole width seeks over the whole video. */
	public void handlePositionTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = event.getX();
			touchPosition = videoView.getCurrentPosition();
		} else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getX() - touchX) > v.getWidth() / 20f) {
			// Distance as a share of width times duration: a 250 px swipe right on a 1000 px view
			// over 200,000 ms adds 50,000 ms, then clamped to 0..duration.
			int to = touchPosition + (int) ((event.getX() - touchX) / v.getWidth() * getDuration());
			videoView.seekTo(Math.max(0, Math.min(getDuration(), to)));
		}
	}

	/** A vertical swipe over the whole height goes from silent to full volume. */
	public void handleVolumeTouch(View v, MotionEvent event) {
		AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchY = event.getY();
			touchVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && v.getHeight() > 0) {
			// Upward movement raises the volume; 200 px up on a 1000 px view with max 15 adds 3,
			// truncated toward zero, then clamped to 0..max, and flags 0 do not ask for the system
			// volume panel.
			int volume = touchVolume + (int) ((touchY - event.getY()) / v.getHeight() * max);
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)), 0);
		}
	}

	private static String format(int ms) {
		// 125,000 ms gives 02:05; minutes are not wrapped into hours, so 3,700 s gives 61:40.
		int s = ms / 1000;
		return String.format("%02d:%02d", s / 60, s % 60);
	}
}
