/*
 * Screen that uploads one picked schedule image and saves it as the image timetable for a date.
 * initData reads an image path, a time text, a teaching text and a date in milliseconds from the
 * launching intent's extras. It shows them and seeds imagePaths with the path, and
 * onActivityResult replaces that path when another image is picked. The save button runs
 * uploadImages on a worker thread, whose callback saves the schedule on a second worker thread.
 * Results come back to the UI thread through handler, where message 2 returns result code 22 with
 * the date string and finishes.
 */
package com.selritia.jxhd.client.yeb.activity.infantevent_new;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.app.AppConfig;
import com.selritia.jxhd.client.yeb.datamodel.system.ImageItem;
import com.selritia.jxhd.client.yeb.datamodel.webApi_course.UpLoadBean;
import com.selritia.jxhd.client.yeb.datasource.api.CourseApi;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ImagePicker;
import com.selritia.jxhd.client.yeb.util.ui.NLMutilImageView;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 添加图片课程表 界面
 */
public class ImageActivity extends BaseActivity {
	private NLMutilImageView photoView;//添加图片
	
	/** TopBar **/
	private NLTopbar topbar;
	private TextView titleLeftView; // TopBar标题
	private ImageView backView; // 返回
	/**view**/
	private TextView timeView;//时间(上课时间)
	private TextView copyView;//复制
	private EditText teachTargetEdit;//教学目标

	/**
	 * Paths handed to the upload; initData and onActivityResult keep it to one entry, the current
	 * image.
	 */
	private ArrayList<String> imagePaths = new ArrayList<String>();
	/**
	 * Built once when the activity is constructed, from the static school id and the session class
	 * id joined by a hyphen; for example, school 7 and class 3 give "7-3".
	 */
	public String schoolClassId = AppConfig.schoolId + "-" + AppSession.classId;
	/**上课时间**/
	String time;
	/**事件**/
	String teaching;
	private Date selectedDate;
	String dateString;
	/**
	 * Milliseconds of the chosen day from the "date" extra; turned into dateString only at save
	 * time.
	 */
	long dateMillis;

	//save
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				DialogUtil.showToast("\u4e0a\u4f20\u5931\u8d25");
				break;
			case 2:
				DialogUtil.showToast("\u4e0a\u4f20\u6210\u529f");
				Intent intent = new Intent();
				intent.putExtra("dateString", dateString);
				setResult(22,intent);
				finish();
				break;
			}
		}
	};
	/**
	 * 上传照片
	 */
	private void uploadImages(final CourseApi.CourseCallback callback){
		//加载动画
		DialogUtil.showProgress(this, false);
		
			// The upload runs off the UI thread. On success the progress dialog stays up and the
			// callback gets the key from the response tuple; otherwise message 1 is sent and the
			// dialog is closed here.
			new Thread(new Runnable() {
				@Override
				public void run() {
					
					CourseApi api = new CourseApi();
					UpLoadBean bean = api.uploadImages(imagePaths);
					// A null callback takes the same path as a failed upload.
					if (bean.isSuccess() && callback != null) {
						callback.onResult(bean.getTuple().key);
					}else {
						handler.sendEmptyMessage(1);
						DialogUtil.dismissProgress();	
					}
				}
			}).start();
	}
	
	private void initViews(){
		copyView = (TextView) findViewById(R.id.txt_copy);
		timeView = (TextView) findViewById(R.id.txt_time);
		teachTargetEdit = (EditText) findViewById(R.id.edit_teach_targert);
		photoView =(NLMutilImageView) findViewById(R.id.miv);
		copyView.setVisibility(View.GONE);
	}
	/**
	 * 初始化TopBar
	 */
	private void initTopbar() {
		// 标题
		titleLeftView = (TextView) findViewById(R.id.tv_title_left);
		// 返回
		backView = (ImageView) findViewById(R.id.iv_topbar_back);
		backView.setImageResource(R.drawable.back_icon);
		titleLeftView.setVisibility(View.VISIBLE);
		titleLeftView.setText("\u56fe\u7247\u8bfe\u7a0b\u8868\u4e0a\u4f20");
		/**设置保存按钮**/
		Button commitView;
		// The save button reuses the top bar's second submit slot, with its own label, margins and
		// colours.
		commitView = (Button) findViewById(R.id.iv_topbar_submit_2); 
		commitView.setText("\u4fdd\u5b58");
		/** 设置样式**/
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 1, 20, 3);
		commitView.setLayoutParams(params);
		commitView.setBackgroundResource(R.drawable.btn_topbar_selector);
		commitView.setTextColor((Color.parseColor("#BDDC96")));
		
		//保存
		
		topbar.setClickListener(commitView, new NLTopbar.TopbarClickListener() {

			@Override
			public void onClick() {
				// Saving is two chained background steps: the upload first, then the schedule save
				// with the returned key as the image data.
				uploadImages(new CourseApi.CourseCallback() {
					@Override
					public void onResult(String data) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								
								// Formats the day of dateMillis in local time as year-month-day;
								// the same string is sent to the server and returned in message 2.
								SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
								Calendar calendar = Calendar.getInstance();
								calendar.setTimeInMillis(dateMillis);
								selectedDate = calendar.getTime();
								dateString = format.format(selectedDate);
								
								// The text is read at save time, so edits made on this screen are
								// the ones sent.
								teaching = teachTargetEdit.getText().toString();
								boolean saved = new CourseApi().saveImageSchedule(dateString, schoolClassId, data, teaching, "");
								// The dialog is dismissed before message 2 (or 1 when the save
								// failed) so the dialog is gone before the toast and finish.
								DialogUtil.dismissProgress();
								handler.sendEmptyMessage(saved ? 2 : 1);
							}
						}).start();
					}
				});
			}
		});
		
	}

	/**
	 * 初始化数据
	 */
	protected void initData() {
		// Expects the extras InfantEventActivity.initImagePicker puts in: path, time, teaching and
		// date.
		Bundle  bundle = getIntent().getExtras();
		//图片路劲
		String path = bundle.getString("path");
		//上课时间
		time = bundle.getString("time");
		//事件
		teaching = bundle.getString("teaching");
		//选择日期的日期毫秒数
		dateMillis = bundle.getLong("date");
		
		timeView.setText(time);
		teachTargetEdit.setText(teaching);
		
		imagePaths.add(path);//保存图片地址
		
	 	// The view takes ImageItem objects, so this local list wraps the same path; it shadows the
	 	// field only inside this method.
	 	ArrayList<ImageItem> imagePaths = new ArrayList<ImageItem>();
		ImageItem item = new ImageItem();
		item.imagePath = path;
		imagePaths.add(item);

	 	
	 	photoView.setPhotoList(imagePaths);//显示图片
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker view handles the result first; then its first image, if any, becomes the only
		// path to upload.
		if (photoView != null) {
			photoView.onActivityResult(requestCode, resultCode, data);
			//切换了图片，更新上传的图片地址
			ImagePicker  imagePicker = photoView.getValues();
			if (!imagePicker.images.isEmpty()) {
				String path = imagePicker.images.get(0).imagePath;
				imagePaths.clear();
				imagePaths.add(path);
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.schedule_iamge);
		//topbar初始化
		topbar = (NLTopbar) this.findViewById(R.id.image_topbar);
		topbar.setBackgroundColor(Color.parseColor("#75B721"));
		// topbar must be assigned before initTopbar registers the save listener on it, and
		// initViews must run before initData writes into those views.
		initTopbar();
		//view初始化
		initViews();
		//数据初始化
		initData();
		
	}

}
