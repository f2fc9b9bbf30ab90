/*
 * Shows one video's title, play count, description and cover for the id passed in the intent, and
 * launches a player activity when the play icon is tapped. The details call runs inside initView
 * during onCreate, before the screen is first drawn. The launch intent is built on a worker thread
 * and handed back through the handler as message 3, which starts the activity on the main thread.
 */
package com.selritia.jxhd.client.yeb.enlightenmentschool.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.enlightenmentschool.datamodel.VideoDetails;
import com.selritia.jxhd.client.yeb.enlightenmentschool.service.EnlightenmentschoolService;
import com.selritia.jxhd.client.yeb.util.ui.ImageViewProgress;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

/**
 * 启蒙学堂视频播放详情
 * 
 */

public class EnlightenmentVideoDetails extends Activity {
	public NLTopbar mNLTopbar;
	private ViewHolder holder;
	private long videoId;// 视频id

	private EnlightenmentschoolService service = new EnlightenmentschoolService();
	private VideoDetails videoDetails;
	private static final String PACKAGE_NAME = "com.selritia.jxhd.client.yeb";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.enlightenmentvideodetails_main);
		getIntentData();
		initData();
		initView();
	}

	private void getIntentData() {
		// Defaults to 0 when the extra is missing, and that id is still sent to the service.
		videoId = this.getIntent().getLongExtra("videoId", 0);
	}

	private void initData() {
		mNLTopbar = (NLTopbar) this.findViewById(R.id.enlightenmentdetails_topbar);
		mNLTopbar.setTitle("启蒙学堂");
	}

	/** 控件初始化 */
	private void initView() {
		holder = new ViewHolder();
		holder.txt_titel = (TextView) this.findViewById(R.id.txt_titel);// 视频详情标题
		holder.txt_play_count = (TextView) this.findViewById(R.id.txt_play_count);// 播放次数
		holder.ivp_videodetails = (ImageViewProgress) this.findViewById(R.id.ivp_videodetails);// 背景图片
		holder.img_play = (ImageView) this.findViewById(R.id.img_play); // 播放按钮
		holder.txt_introduction = (TextView) this.findViewById(R.id.txt_introduction);// 详情描述

		// The lines below read fields of the result directly, so they need a non-null object.
		videoDetails = service.getVedioDetails(videoId);
		holder.txt_titel.setText(videoDetails.title);// 设置标题
		holder.txt_play_count.setText("播放：" + videoDetails.playTimes + "次");// 设置播放次数
		holder.txt_introduction.setText(videoDetails.description);// 描述信息
		AsyncImageLoader.loadDrawable(holder.ivp_videodetails,
				videoDetails.imageUrl, false);// 设置图片背景

		// 播放图片的点击
		holder.img_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a null URL shows the toast; an empty string is still passed on to the
				// player.
				if (videoDetails.videoUrl != null) {// 判断是否存在播放地址
					loadClassVideo(videoDetails.videoUrl);
				} else {
					Toast.makeText(EnlightenmentVideoDetails.this, "播放地址不存在！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 内部类
	 * 
	 */
	public final class ViewHolder {
		public ImageViewProgress ivp_videodetails;// 背景
		public ImageView img_play;// 播放按钮
		public TextView txt_titel;// 详情标题
		public TextView txt_play_count;// 播放次数
		public TextView txt_introduction;// 描述信息
	}

	private void loadClassVideo(String videoPath) {
		String packgeName = PACKAGE_NAME;
		// The component pairs this app's package with the player class name; if no activity
		// resolves under that pair, startActivity throws ActivityNotFoundException.
		String className = "com.selritia.videoplaybdu.VideoPlayActivity";
		intentTo(packgeName, className, videoPath);
	}

	private void intentTo(final String pageName, final String className,
			final String videoPath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(pageName, className));
				intent.putExtra("VideoPath", videoPath);
				// SINGLE_TOP reuses the player when it is already on top of the task instead of
				// stacking another copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Message 3 carries the finished intent, and the handler is what actually starts
				// it.
				handler.sendMessage(handler.obtainMessage(3, intent));
			}
		}).start();
	}

	/**
	 * Created with the no-argument constructor while the activity is instantiated on the main
	 * thread, so it binds to the main looper and startActivity runs there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				Intent intent = (Intent) msg.obj;
				startActivity(intent);
				break;
			// Any other message code is ignored.
			default:
				return;
			}
		}
	};
}
