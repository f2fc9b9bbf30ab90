/*
 * Records one video clip from the camera into the path given in the "VideoPath" extra. The surface
 * callbacks open the camera, start a 480x320 preview, and then unlock the camera so MediaRecorder
 * can drive it. The record button toggles between initRecord, which configures and starts the
 * recorder, and stop. A one-second Timer counts down the 16-second limit and calls stop on its own
 * thread. UpdateHandler's message 0 then restores the icon and finishes with RESULT_OK on the main
 * thread, while the back key stops any recording and finishes with RESULT_CANCELED.
 */
package com.selritia.jxhd.client.yeb.activity.album;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.util.Utils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MakeVideoActivity extends Activity implements
		View.OnClickListener, SurfaceHolder.Callback{
	
	private MediaRecorder mediarecorder;// 录制视频的类
	private SurfaceView surfaceview;// 显示视频的控件
	private ImageView imgRecord;
	/**
	 * Set before recording starts so the next tap stops; cleared again if starting fails.
	 */
	private boolean isRecording = false; // 标记正在录制 
	private String videoFilePath;

	private SurfaceHolder surfaceHolder;

	private Camera camera;
	private Timer mTimer;
	/**
	 * Seconds left, decremented by the timer task each tick.
	 */
	private int mTimeCount;// 时间计数
	
	/**
	 * Created on the main thread, so messages sent from the Timer thread are handled there.
	 */
	UpdateHandler handler = new UpdateHandler();
	private int mRecordMaxTime = 16;// 一次拍摄最长时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);// 让窗口背景透明
		setContentView(R.layout.album_make_video);
		loadExtra();
		init();
		
	}
	private void loadExtra(){
		videoFilePath = getIntent().getStringExtra("VideoPath");
		// With no output path the activity closes with RESULT_CANCELED; onCreate still goes on to
		// init afterwards.
		if(TextUtils.isEmpty(videoFilePath)){
			Utils.showToast("对不起，出错了...");
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	private void init() {
		imgRecord = (ImageView) findViewById(R.id.img_record);
		imgRecord.setOnClickListener(this);
		
		surfaceview = (SurfaceView) findViewById(R.id.surfaceview);
		surfaceHolder = surfaceview.getHolder();// 取得holder
		surfaceHolder.addCallback(this); // holder加入回调接口
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mediarecorder = new MediaRecorder();// 创建mediarecorder对象
		// One recorder at a time. stop() releases and nulls it, and the activity then finishes.
		mediarecorder.setPreviewDisplay(surfaceHolder.getSurface());
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		// A recorder released earlier, for example when the surface was destroyed and recreated,
		// is rebuilt here.
		if (mediarecorder == null) {
			mediarecorder = new MediaRecorder();
			mediarecorder.setPreviewDisplay(holder.getSurface());
		}
		camera = Camera.open();
		try {
			// The preview is set up while the camera is locked; the final unlock lets
			// MediaRecorder.setCamera in initRecord take it over.
			camera.lock();
			camera.stopPreview(); 
			Camera.Parameters para = camera.getParameters(); 
			para.setPreviewSize(480, 320); 
			camera.setParameters(para);
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
			camera.unlock();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		surfaceHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The recorder is released before the camera it uses.
		releaseRecord();
		camera.release();
		surfaceview = null;
		surfaceHolder = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_record:
			// Second tap: stop, then the handler finishes with RESULT_OK.
			if (isRecording) {
				isRecording = false;
				stop();
				handler.sendEmptyMessage(0);
			} else {
				try {
					isRecording = true;
					initRecord();
					// The task runs at once and then each second: 16 becomes 15 at 0 s, and so on,
					// until 0 becomes -1 at 16 s, so recording stops after about 16 seconds.
					mTimeCount = mRecordMaxTime;
					mTimer = new Timer();
					mTimer.schedule(new TimerTask() {
						public void run() {
							mTimeCount--;
							if (mTimeCount < 0) {
								// Runs on the Timer thread; the message moves the finish to the
								// main thread.
								stop();
								handler.sendEmptyMessage(0);
							}
						}
					}, 0, 1000);

				} catch (IOException e) {
					// initRecord has already reset the recorder, so this only restores the idle
					// flag and icon.
					e.printStackTrace();
					isRecording = false;
					imgRecord.setImageResource(R.drawable.camera_start);
				}
			}
		}
	}

	class UpdateHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			System.out.println("msg.what----"+msg.what);
			switch (msg.what) {
			case 0:
				imgRecord.setImageResource(R.drawable.camera_start);
				setResult(Activity.RESULT_OK);
				finish();
				break;
			}
		}
	}
	protected void stop() {
		// Stopping must come before release; releaseRecord nulls the recorder so later calls skip
		// it.
		stopRecord();
		releaseRecord();
	}

	public void stopRecord() {
		if (mTimer != null) {
			// Cancelling the countdown keeps a manual stop from being followed by a second stop
			// from the timer.
			mTimer.cancel();
		}

		if (mediarecorder != null) {
			// MediaRecorder.stop throws a RuntimeException when no valid data was recorded, which
			// is caught here.
			mediarecorder.setOnErrorListener(null);
			mediarecorder.setPreviewDisplay(null);
			try {
				mediarecorder.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void releaseRecord() {
		if (mediarecorder != null) {
			mediarecorder.setOnErrorListener(null);
			try {
				mediarecorder.release();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Nulled even if release threw, so surfaceCreated builds a fresh recorder next time.
		mediarecorder = null;
	}

	private void initRecord() throws IOException {
		isRecording = true;
		imgRecord.setImageResource(R.drawable.camera_stop);
		// Uses the camera that surfaceCreated left unlocked.
		mediarecorder.setCamera(camera);
		// 这两项需要放在setOutputFormat之前
		mediarecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		// Set output file format
		mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		// 这两项需要放在setOutputFormat之后
		mediarecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mediarecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

		// Same 480x320 size as the preview set in surfaceCreated.
		mediarecorder.setVideoSize(480, 320);
		mediarecorder.setVideoFrameRate(20);

		mediarecorder.setOutputFile(videoFilePath);
		try {
			// 准备、开始
			mediarecorder.prepare();
			mediarecorder.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			// reset returns the recorder to idle and clears its settings, so the preview surface
			// is attached again. Rethrowing as IOException lets onClick handle both failures in
			// one catch.
			mediarecorder.reset();
			mediarecorder.setPreviewDisplay(surfaceHolder.getSurface());
			throw new IOException(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			mediarecorder.reset();
			mediarecorder.setPreviewDisplay(surfaceHolder.getSurface());
			throw e;
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The recorder is stopped only while recording; otherwise it is left for
			// surfaceDestroyed to release.
			if (mediarecorder != null) {
				if (isRecording) {
					// stop recording and release
					stop();
				}
			}
			// Back always reports RESULT_CANCELED, even when it has just stopped a recording.
			setResult(Activity.RESULT_CANCELED);
			finish();
			return true;
		} else
			return super.onKeyUp(keyCode, event);
	}

}
