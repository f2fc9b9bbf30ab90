/*
 * Keeps one MediaPlayer at a time behind a small state machine (IDLE, PREPARING, PLAYING, PAUSED,
 * COMPLETED, STOPPED). A new MediaPlayer is built on every start and released on every stop, so
 * setDataSource then start or togglePlay is the calling order. While PLAYING, a runnable updates
 * the time text and seek bar every 500 ms and ends itself once the state leaves PLAYING.
 */
package com.selritia.jxhd.client.yeb.activity.picturebook;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The one audio player of the picture books: plays a source, shows its time and follows (and is
 * moved by) a seek bar.
 */
public class AudioPlayer {
	public static final int IDLE = 0, PREPARING = 1, PLAYING = 2, COMPLETED = 3, STOPPED = 4, PAUSED = 5;
	private static AudioPlayer instance;
	private MediaPlayer player;
	private int state = IDLE;
	private String source;
	private TextView timeView;
	private SeekBar seekBar;
	private MediaPlayer.OnCompletionListener completionListener;
	/**
	 * Handler() binds to the looper of the thread that first calls getInstance, where progress
	 * then runs.
	 */
	private final Handler handler = new Handler();
	private final Runnable progress = new Runnable() {
		public void run() {
			if (state != PLAYING)
				return;
			int position = player.getCurrentPosition(), duration = player.getDuration();
			if (timeView != null)
				timeView.setText(format(position) + "/" + format(duration));
			if (seekBar != null && duration > 0)
				seekBar.setProgress((int) (position * 100L / duration));
			handler.postDelayed(this, 500);
		}
	};

	public static synchronized AudioPlayer getInstance() {
		if (instance == null)
			instance = new AudioPlayer();
		return instance;
	}

	public int getState() {
		return state;
	}

	public void setDataSource(String url) {
		// The old player is released before the source changes, so it cannot keep playing the
		// previous audio.
		stop();
		source = url;
	}

	public void setTimeView(TextView view) {
		timeView = view;
	}

	public void setSeekBar(SeekBar bar) {
		seekBar = bar;
		bar.setMax(100);
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
				if (fromUser && (state == PLAYING || state == PAUSED))
					player.seekTo((int) ((long) value * player.getDuration() / 100));
			}

			public void onStartTrackingTouch(SeekBar bar) {
			}

			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	/** Prepares the source and plays it when ready. */
	public void start() {
		stop();
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Playback and the progress updates begin only once asynchronous preparation finishes.
		player.setOnPreparedListener(mp -> {
			mp.start();
			state = PLAYING;
			handler.post(progress);
		});
		player.setOnCompletionListener(mp -> {
			state = COMPLETED;
			if (completionListener != null)
				completionListener.onCompletion(mp);
		});
		try {
			player.setDataSource(source);
			// Set before prepareAsync, so togglePlay ignores taps while preparing.
			state = PREPARING;
			player.prepareAsync();
		} catch (Exception e) {
			Log.e("AudioPlayer", "cannot play " + source, e);
			// A source that cannot be set leaves the player STOPPED, without playing.
			state = STOPPED;
		}
	}

	/** Pauses while playing, plays on while paused, starts again after the end or a stop. */
	public void togglePlay() {
		if (state == PLAYING) {
			player.pause();
			state = PAUSED;
		} else if (state == PAUSED || state == COMPLETED) {
			// After COMPLETED, MediaPlayer.start plays again from the beginning.
			player.start();
			state = PLAYING;
			handler.post(progress);
		} else if (state != PREPARING && source != null) {
			start();
		}
	}

	public void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
		// STOPPED while a source remains, so togglePlay can start it again; IDLE when there is
		// none.
		state = source == null ? IDLE : STOPPED;
	}

	private static String format(int ms) {
		int s = ms / 1000;
		// 125000 ms gives "02:05"; minutes are not capped, so 3600000 ms gives "60:00".
		return String.format("%02d:%02d", s / 60, s % 60);
	}
}
