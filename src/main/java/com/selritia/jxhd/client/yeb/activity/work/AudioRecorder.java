/*
 * Records microphone audio to an AMR narrow-band file at the given path. start() builds, prepares
 * and starts a new MediaRecorder; stop() stops it and always releases it. getAmplitude() reads the
 * peak level in between. The recorder field is null outside a recording, and stop and getAmplitude
 * both check for that.
 */
package com.selritia.jxhd.client.yeb.activity.work;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records the microphone to an AMR file at the given path, for voice attachments and messages.
 */
public class AudioRecorder {
	private final String path;
	private MediaRecorder recorder;

	public AudioRecorder(String path) {
		this.path = path;
	}

	public void start() throws IOException {
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(path);
		recorder.prepare();
		recorder.start();
	}

	public void stop() throws IOException {
		if (recorder == null)
			return;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// MediaRecorder.stop throws RuntimeException when it has received no audio, for
			// example on a stop right after start. That is rethrown as IOException, and the
			// finally block still releases the recorder.
			throw new IOException("Recording failed", e);
		} finally {
			recorder.release();
			recorder = null;
		}
	}

	/** The loudest level since the last call, 0..32767; 0 when not recording. */
	public double getAmplitude() {
		return recorder == null ? 0 : recorder.getMaxAmplitude();
	}
}
