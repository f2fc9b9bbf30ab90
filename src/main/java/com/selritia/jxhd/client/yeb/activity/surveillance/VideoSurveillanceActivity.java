/*
 * Loads the video feed settings on a worker thread, then opens the first entry in an external
 * player app, or offers to install that app when it is missing. The handler receives message 200
 * on the main thread and either starts the player or sets a no-data title. startPersonalActivity
 * checks that the package is present, and startVedioPlay sends the first entry's name, account,
 * password, address and port to the player's activity as intent extras.
 */
package com.selritia.jxhd.client.yeb.activity.surveillance;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.system.ItemClickListener;
import com.selritia.jxhd.client.yeb.datamodel.video.VideoPlay;
import com.selritia.jxhd.client.yeb.service.VideoService;
import com.selritia.jxhd.client.yeb.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class VideoSurveillanceActivity extends  BaseActivity {
	private List<VideoPlay> videoPlayList = new ArrayList<VideoPlay>();
	private VideoService service = new VideoService();
	/**
	 * Created when the activity is built on the main thread, so handleMessage runs there and can
	 * update the top bar.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 200)
			{
				// The title and the player launch use only the first entry; an empty or null
				// result just changes the title.
				if (videoPlayList != null && videoPlayList.size() > 0) 
				{
					mNLTopbar.setTitle(videoPlayList.get(0).getName());
					startPersonalActivity();
				}else{
					mNLTopbar.setTitle("亲,没有数据");
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.videosurveillanceactivity_main);
		
		new Thread(new Runnable() 
		{
			public void run() 
			{
				// Network or service work stays off the main thread; message 200 is sent after
				// videoPlayList has been assigned.
				videoPlayList = service.getVideoPlay();
				handler.sendEmptyMessage(200);
			}
		}).start();
	}

	private boolean isHavePackageInfo(String plugtypekey){
		PackageInfo packageInfo = null;
		try {
			// getPackageInfo throws when the package is not installed, so the catch leaves
			// packageInfo null and the method returns false.
			packageInfo = getPackageManager().getPackageInfo(plugtypekey, PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS);
		} 
		catch(Exception e){
			Log.e("VideoSurveillanceActivity", e.getMessage(),e);
		}
		return packageInfo == null ? false:true;
	}
	
	/**
	 * 在线观看
	 */
	public void startPersonalActivity() 
	{
		String packageName = "huamaisdk.demo";  
		PackageManager pm = getPackageManager();  
		Intent it = pm.getLaunchIntentForPackage(packageName);  
		// The package counts as installed if it has a launch intent or if the package manager can
		// find it at all.
		if(it != null || isHavePackageInfo(packageName))//已安装，直接启动  
		{  
			startVedioPlay();
		} 
		else 
		{  
			final Dialog dialog = new Dialog(this, R.style.pop_dialog_choose);
			
			View view = LayoutInflater.from(this).inflate(R.layout.pop_confirem_cotent, null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_title.setText("提示");
			
			TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
			txt_content.setText("你还没有安装视频插件，请安装！");
			 
			Button btn_no = (Button) view.findViewById(R.id.btn_no);
			Button btn_yes = (Button) view.findViewById(R.id.btn_yes);
			btn_no.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					// Declining the install closes the activity, since it has nothing else to
					// show.
					VideoSurveillanceActivity.this.finish();
					dialog.dismiss();
				}
			});
			
			btn_yes.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					Utils.showProgressDialog(VideoSurveillanceActivity.this, "请稍候", "处理中……");
					
					// Passes the plugin name and download address to installApk; the dialog closes
					// right after, while the progress dialog stays up.
					ItemClickListener.installApk(VideoSurveillanceActivity.this,"在线看宝宝",org.zenbenia.framework.Config.host("http://download.example/exp/huamaishipin.apk"));
		
					dialog.dismiss();
				}
			});
			dialog.setContentView(view);
			// Tapping outside cannot dismiss the dialog, so the user has to pick one of the two
			// buttons.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show(); 
		}  
	}

	/*
	 * 在线观看
	 * */
	public void startVedioPlay() 
	{
		Utils.showProgressDialog(this, "请稍候", "正在获取身份验证码……");
		
		new Thread(new Runnable() 
		{
			public void run() 
			{
				try{
					Intent it = new Intent();
					// Explicit component in the plugin package, so the intent reaches that app's
					// device screen only.
					it.setComponent(new ComponentName("huamaisdk.demo","huamaisdk.demo.DeviceActivity"));
					
					// videoPlayList is non-empty here, because the handler calls this path only
					// after checking its size.
					VideoPlay play = videoPlayList.get(0);
					it.putExtra("name", play.getName());
					it.putExtra("account", play.getAccount());
					it.putExtra("password", play.getPassword());
					it.putExtra("url",play.getUrlAddress());
					it.putExtra("port", play.getPort());
					
					startActivity(it);
					// This activity finishes once the player starts; the finally block dismisses
					// the progress dialog whether or not the launch throws.
					finish();
				}catch(Exception err){
					Log.e("VideoSurveillanceActivity", err.getMessage(), err);
				}finally{
					Utils.dismissProgressDialog();
				}
			}
		}).start();
	}
}
