/*
 * Builds the screen where a teacher composes and submits homework: a subject and a class are
 * picked through two chained choice dialogs, and typed text is moved into a list header as the
 * homework content. Images and press-and-hold voice clips become attachments in
 * mWorkData.workAccessoryList, which backs the WorkAdapter list. On submit, the input is checked,
 * then a background thread copies the attachments, selections and content into mWorkData and posts
 * it through WorkService. Recording is coordinated through RECORD_STATE, which the touch handler,
 * a timer thread and recordHandler all read and change. onCreate must run initView, initWidget,
 * initData and initWidgetEvent in that order, and restoreInstanceState rebuilds mWorkData and the
 * adapter itself.
 */
package com.selritia.jxhd.client.yeb.activity.work;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.system.ImageItem;
import com.selritia.jxhd.client.yeb.datamodel.user.Subject;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yeb.datamodel.work.WorkAccessory;
import com.selritia.jxhd.client.yeb.datamodel.work.WorkData;
import com.selritia.jxhd.client.yeb.service.WorkService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.NLChoiceDialog;
import com.selritia.jxhd.client.yeb.util.ObtainPicturesCall;
import com.selritia.jxhd.client.yeb.util.SPUtil;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLCommentEditView;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 说明：发布作业
 */
public class HomeworkPublishActivity extends BaseActivity implements
		View.OnTouchListener, View.OnClickListener, NLTopbar.OnSubmitListener, BaseActivity.SaveInstance, NLTopbar.OnFinishConfiremListener
{

	/**
	 * 控件
	 */
	private EditText etContent;//作业内容编辑框
	private EditText etWorkSubject;
	private TextView tvClass;
	/**
	 * Shown in the list header and is the text actually submitted; etContent is only a draft that
	 * btnSure moves here.
	 */
	private TextView tvWorkContent;//作业内容
	private Button btnAddImage;
	private Button btnSure;// 添加作业内容
	private Button btnClass;// 班级
	private Button btnPressRecord;
	private ListView listView; 
	private NLCommentEditView mNLCommentEditView;
	private CheckBox cbSetProgress;
	private NLChoiceDialog subjectCD;// 选择科目
	private NLChoiceDialog classCD;// 选择班级
	private View headView;
	private ImageView ivDelete;
	private WorkAdapter adapter;
	private Dialog dialog;
	/**语音录制对话框的切换图片*/
	private ImageView dialog_img;
	/**
	 * Created lazily on the first add-picture click or on restore; several methods treat null as
	 * meaning no images were ever picked.
	 */
	private ObtainPicturesCall mPicturesCall;

	/**
	 * 录音状态
	 */
	private int RECORD_NO = 0; // 不在录音
	private int RECORD_ING = 1; // 正在录音
	private int RECORD_ED = 2; // 完成录音

	/**
	 * Holds RECORD_NO, RECORD_ING or RECORD_ED, and is written from both the UI thread and the
	 * timer thread.
	 */
	private int RECORD_STATE = 0;// 录音的状态
	/**
	 * Seconds recorded so far, advanced by 0.2 on each timer tick.
	 */
	private float recordTime = 0;// 录音的时间
	private static double voiceValue = 0.0; // 麦克风获取的音量值

	private AudioRecorder audioRecorder;
	/**
	 * File of the current recording, set on touch-down and read by addRecording.
	 */
	private String path;

	private static final int MIX_TIME = 1;// 设置最小的录音时间
	/**
	 * Expressed in seconds, like recordTime, so 120 seconds is reached after about 600 ticks of
	 * 200 ms.
	 */
	private static final int MAX_TIME = 2 * 60;// 设置最多的录音时间
	
	/**
	 * Message codes for recordHandler: SUCCEED redraws the volume image, FAIL ends the recording.
	 */
	private static final int SUCCEED = 1;// 刷新音量图片
	private static final int FAIL = 0;// 达到最长时间，停止录音
	
	/**
	 * The most images one homework can carry; it is passed to the picker and checked before the
	 * picker opens.
	 */
	private final int MAX = 6;
	
	private WorkData mWorkData;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, this);
		initView();
		initWidget();
		initData();
		initWidgetEvent();
	}

	private void initView()
	{
		setContentView(R.layout.homework_publish);
		mNLTopbar.setSubmitListener(getResources().getString(R.string.submit),
				this);
	}

	private void initWidget()
	{
		listView = (ListView) findViewById(R.id.listview);
		btnAddImage = (Button) findViewById(R.id.btn_add_picture);
		btnSure = (Button) findViewById(R.id.btn_sure);
		etContent = (EditText) findViewById(R.id.et_content);
		btnClass=(Button)findViewById(R.id.btn_class);
		etWorkSubject = (EditText) findViewById(R.id.et_work_subject);
		tvClass=(TextView)findViewById(R.id.tv_class);
		btnPressRecord = (Button) findViewById(R.id.btn_press_record);
		mNLCommentEditView = (NLCommentEditView) findViewById(R.id.nl_comment_editview);
		cbSetProgress=(CheckBox)findViewById(R.id.cb_set_progress);
		// The header is hidden until content is confirmed, and addHeaderView with false makes it
		// non-selectable, so getHeaderViewsCount() is 1 from here on.
		headView=getLayoutInflater().inflate(R.layout.homework_view_item, null);
		headView.setVisibility(View.GONE);
		tvWorkContent=(TextView)headView.findViewById(R.id.tv_work_content);
		ivDelete=(ImageView)headView.findViewById(R.id.iv_delete);
		listView.addHeaderView(headView,null,false);
		// When state is being restored, restoreInstanceState creates mWorkData and the adapter
		// from the saved Bundle instead.
		if (!isRestoreInstanceState)
		{
			mWorkData = new WorkData();
			mWorkData.workAccessoryList = new ArrayList<WorkAccessory>();
			adapter = new WorkAdapter(this, mWorkData.workAccessoryList, true);
			listView.setAdapter(adapter);
		}
	}

	private void initData()
	{
		UserInfo mUserInfo=UserInfoService.UserInfo;
		// Defaults come from the last successful submit, which TbSubmit saves under the same keys.
		String subjectId=SPUtil.getValue("defualtSubjectId", "");
		String classId=SPUtil.getValue("defualtClassId", "");
		
		long defaultClassId;
		Subject defaultSubject;
		// With no saved subject, the first subject matching the current class is chosen, and the
		// class id is set only when such a subject is found.
		if (TextUtils.isEmpty(subjectId) && mUserInfo.getSubjectList() != null)
		{
			defaultClassId=UserInfoService.CurrentClassId;
			for (Subject sub : mUserInfo.getSubjectList())
			{
				if(sub.isCurrentlyClass(defaultClassId))
				{
					defaultSubject=sub;
					subjectId=defaultSubject.getSubjectId()+"";
					classId=defaultClassId+"";
					break;
				}
			}
		}
				
		subjectCD = new NLChoiceDialog(this, etWorkSubject, 0);
		subjectCD.setInitId(subjectId);
		// Choosing a subject narrows the class dialog to that subject's classes and opens it at
		// once, so the two picks happen in sequence.
		subjectCD.setOnResultListener(new NLChoiceDialog.OnResultListener() {
			@Override
			public void doResult()
			{
				
				classCD.setValidateId(getClassIdBySubject());
				classCD.show();
				
			}
		});
		// subjectCD's listener refers to classCD, which is safe because the listener runs only
		// after a user pick, by which time this assignment has been made.
		classCD = new NLChoiceDialog(this, tvClass, 1);
	    classCD.setValidateId(getClassIdBySubject());
	    classCD.setInitId(classId);
		if(getIntent().getBooleanExtra("formProgress", false))
		{
			cbSetProgress.setChecked(true);
		}
	}
	
	/**
	 * Matches the chosen subject by the string form of its id and returns its class ids, or ""
	 * when no subject is chosen or none matches.
	 */
	private String getClassIdBySubject()
	{
		if(!TextUtils.isEmpty(subjectCD.getId()))
		{
			UserInfo mUserInfo=UserInfoService.UserInfo;
			for (Subject sub : mUserInfo.getSubjectList())
			{
				if(String.valueOf(sub.getSubjectId()).equals(subjectCD.getId()))
					return sub.getClassIds();
			}
		}
		return "";
	}

	private void initWidgetEvent()
	{
		btnPressRecord.setOnTouchListener(this);
		btnAddImage.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
		btnClass.setOnClickListener(this);
		tvWorkContent.setOnClickListener(this);
		etWorkSubject.setOnClickListener(this);
		listView.setOnTouchListener(this);
	}

	/** Adds the finished recording at path, with its length, to the homework's attachments. */
	private void addRecording()
	{
		WorkAccessory itemBean = new WorkAccessory();
		itemBean.setFileAddress(path);
		//设置录音时间
		itemBean.recordTime=(int) recordTime;
		itemBean.setFileType(1);// 设置成录音
		mWorkData.workAccessoryList.add(itemBean);
		adapter.notifyDataSetChanged();
		// The target index is the attachment count plus the header, which moves the list to the
		// newly added last row.
		listView.setSelection(adapter.getCount()+listView.getHeaderViewsCount());
	}

	private void showVoiceDialog()
	{
		dialog = new Dialog(this, R.style.record_dialog_style);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 将布局设置给Dialog
		dialog.setContentView(R.layout.record_dialog);
		dialog_img = (ImageView) dialog.findViewById(R.id.dialog_img);
		dialog.show();

	}

	/**
	 * 初始化获取图片的组件
	 */
	private void initObtainPicturesCall()
	{
		mPicturesCall = new ObtainPicturesCall(this,MAX);
		mPicturesCall
				.setOnOperateReturnListener(new ObtainPicturesCall.OnOperateReturnListener()
				{
					public void doResult()
					{
						try
						{
							// Adds any newly picked image and then drops image attachments that
							// were deselected, so image rows mirror imageSelected while voice rows
							// stay untouched.
							for (ImageItem item : mPicturesCall.imageSelected)
							{
								addImage2Work(item);
							}
							
							checkAccessoryImage();
						}
						catch (Exception e)
						{
							Tools.printStackTrace(HomeworkPublishActivity.this, e);
						}
					}
					
				});
	}

	/**
	 * 把图片加到作业附件里
	 * 
	 * @param imageItem
	 */
	private void addImage2Work(ImageItem imageItem)
	{
		if (mWorkData != null && mWorkData.workAccessoryList != null)
		{
			for (WorkAccessory att : mWorkData.workAccessoryList)
			{
				// Type 2 marks an image and type 1 a recording, so the same path is never attached
				// twice as an image.
				if (att.getFileType() == 2
						&& att.getFileAddress().equals(imageItem.imagePath))
				{
					return;
				}
			}

			WorkAccessory itemBean = new WorkAccessory();
			itemBean.setFileType(2);// 设置成图片
			itemBean.setFileAddress(imageItem.imagePath);// 设置地址
			mWorkData.workAccessoryList.add(itemBean);
			adapter.notifyDataSetChanged();
			listView.setSelection(adapter.getCount()+listView.getHeaderViewsCount());
		}
	}

	/**
	 * 删除未被选中的图片
	 */
	private void checkAccessoryImage()
	{
		if (mWorkData != null && mWorkData.workAccessoryList != null
				&& mPicturesCall != null)
		{
			// 新建一个删除的List
			ArrayList<WorkAccessory> list = new ArrayList<WorkAccessory>();
			// Removals are collected first and applied afterwards, because removing from a list
			// while a for-each loop walks it throws ConcurrentModificationException.
			for (WorkAccessory att : mWorkData.workAccessoryList)
			{
				boolean isContain = false;
				for (ImageItem itme : mPicturesCall.imageSelected)
				{
					if (att.getFileType() == 2
							&& att.getFileAddress().equals(itme.imagePath))
					{
						isContain = true;
						break;
					}
				}
				if (!isContain && att.getFileType() == 2)
				{
					list.add(att);
				}
			}
			// 删除
			for (WorkAccessory tb : list)
			{
				mWorkData.workAccessoryList.remove(tb);
			}
			adapter.notifyDataSetChanged();
			listView.setSelection(adapter.getCount()+listView.getHeaderViewsCount());
		}
	}

	/**
	 * 从已选图片中删除指定路径的图片
	 * 
	 * @param path
	 */
	public void deleteAccessoryImage(String path)
	{
		try
		{
			if (!TextUtils.isEmpty(path) && mPicturesCall != null)
			{
				// The loop breaks right after remove, so the iterator is never advanced over the
				// changed list.
				for (ImageItem itme : mPicturesCall.imageSelected)
				{
					if (path.equals(itme.imagePath))
					{
						mPicturesCall.imageSelected.remove(itme);
						break;
					}
				}
			}

		}
		catch (Exception e)
		{
			Tools.printStackTrace(this, e);
		}
	}
	
	/**
	 * Checks run in order and only the first failure is toasted; content is read from the header,
	 * so text left only in etContent does not count.
	 */
	private boolean checkValid()
	{
		boolean result = false;
		if (UserInfoService.UserInfo.getSubjectList()==null || UserInfoService.UserInfo.getSubjectList().size()==0)
		{
			ApplicationUtils.toastMakeTextLong(R.string.no_courses);
		}
		else if (Tools.isEmpty(etWorkSubject)||TextUtils.isEmpty(subjectCD.getId()))
		{
			ApplicationUtils.toastMakeTextLong(R.string.please_choice_subject);
		}
		else if (Tools.isEmpty(tvClass)||TextUtils.isEmpty(classCD.getId()))
		{
			ApplicationUtils.toastMakeTextLong(R.string.please_select_class);
		}
		else if(Tools.isEmpty(tvWorkContent))
		 {
			 ApplicationUtils.toastMakeTextLong(R.string.please_input_work_content);
		 }
		else
		{
			result = true;
		}
		return result;
	}

	@Override
	public void TbSubmit()
	{
		//检测输入的是否无效
		if (!checkValid())
			return;
		
		Tools.hideSoftInput(this, etContent);//先隐藏键盘
		Utils.showProgressDialog(this, R.string.please_wait,R.string.submit_data);
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					// The three collections are cleared first, so a submit retried after a failure
					// does not send attachments twice.
					mWorkData.imageSet.clear();
					mWorkData.recordSet.clear();
					mWorkData.timeList.clear();
					//判断是否有录音文件
					for (WorkAccessory att : mWorkData.workAccessoryList)
					{
						// Recordings and their lengths are appended in the same order, so
						// recordSet and timeList stay index-aligned.
						if(att.getFileType() == 1 && !TextUtils.isEmpty(att.getFileAddress())){
							mWorkData.recordSet.add(new File(att.getFileAddress()));
							mWorkData.timeList.add(att.recordTime);
						}
					}
					//获取图片
					if (mPicturesCall != null)
						mWorkData.imageSet.addAll(mPicturesCall.getFileSet(true));
					
					// Long.valueOf cannot see an empty id here, because checkValid has already
					// rejected that case.
					mWorkData.setSubjectId(Long.valueOf(subjectCD.getId()));
					mWorkData.setClassName(classCD.getId());
					mWorkData.setContent(Tools.getText(tvWorkContent));
					mWorkData.isSetProgress=cbSetProgress.isChecked();
					
					//提交数据请求
					boolean flag = new WorkService().addHomework( mWorkData);
					if (!flag)
					{
						ApplicationUtils
								.toastMakeText(R.string.msg_work_add_fail);
						return;
					}
					// These saved values become the starting defaults in initData the next time
					// the screen opens.
					SPUtil.setValue("defualtSubjectId", mWorkData.getSubjectId()+"");
					SPUtil.setValue("defualtClassId", mWorkData.getClassName());

					ApplicationUtils
							.toastMakeText(R.string.msg_work_add_success);
					Utils.deleteFile(getFilesDir());// 发布完成后删除发布中的缓存数据
					setResult(12);
					finish();

				}
				catch (Exception e)
				{
					Tools.printStackTrace(HomeworkPublishActivity.this, e);
					ApplicationUtils
							.toastMakeText(R.string.msg_work_add_fail);
				}
				finally
				{
					// Runs on success, on a failed post and on an exception, so the progress
					// dialog always closes.
					Utils.dismissProgressDialog();
				}
			}
		}).start();

	}

	@Override
	/**
	 * 按键监听
	 */
	public boolean onTouch(View v, MotionEvent event){
		// While the adapter's player is playing, every touch is consumed with true, so no
		// recording can start over playback.
		if (adapter == null || !adapter.player.isPlaying()) {
			if(v.getId() == R.id.listview){
				if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
					Tools.hideSoftInput(this, etContent);
			} else {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				{// 按下
					// Guards against a second touch-down starting another recorder while one is
					// already running.
					if (RECORD_STATE != RECORD_ING)
					{
						RECORD_STATE = RECORD_ING;
						// 显示录音对话框并开始录音
						path = Tools.getBlankAudioFile().getAbsolutePath();
						audioRecorder = new AudioRecorder(path);
						showVoiceDialog();
						try
						{
							audioRecorder.start();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						// The timer thread stops by itself once RECORD_STATE leaves RECORD_ING,
						// which happens on touch-up or on FAIL.
						new Thread(timeRunnable).start();

					}
				}
					break;
				case MotionEvent.ACTION_UP:
				{// 抬起
					if (RECORD_STATE == RECORD_ING)
					{
						RECORD_STATE = RECORD_ED;
						if (dialog.isShowing())
						{
							dialog.dismiss();
						}
						try
						{
							audioRecorder.stop();
							voiceValue = 0.0;
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						// Releasing after 0.6 s gives recordTime 0.6, which is below 1, so the
						// clip is dropped and the state returns to RECORD_NO.
						if (recordTime < MIX_TIME && RECORD_STATE == RECORD_ED)
						{
							Utils.showToast("时间太短,录音失败");
							RECORD_STATE = RECORD_NO;
						}
						else
						{
							addRecording();
						}
					}
				}
					break;
				}
			
			}
			// Returning false lets the button and the list still handle the event themselves.
			return false;
		}
		return true;
	}
    

	/* 开启录音计时线程 */
	private Runnable timeRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Resets the count for each new recording, since the same Runnable instance is reused
			// every time.
			recordTime = 0;
			while (RECORD_STATE == RECORD_ING)
			{
				// Once the limit is reached the loop stops sleeping and may send FAIL more than
				// once before the handler changes the state; the RECORD_ING check in FAIL makes
				// the extra messages do nothing.
				if (recordTime >= MAX_TIME)
				{
					recordHandler.sendEmptyMessage(FAIL);
				}
				else
				{
					try
					{
						Thread.sleep(200);
						recordTime += 0.2;
						if (RECORD_STATE == RECORD_ING)
						{
							// The amplitude is read on this worker thread, kept in voiceValue, and
							// drawn by the handler on the thread that created it.
							voiceValue = audioRecorder.getAmplitude();
							recordHandler.sendEmptyMessage(SUCCEED);
						}
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	};
    
	/* 录音时显示Dialog图片刷新的handler */
	private Handler recordHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case SUCCEED:
				Tools.setDialogImage(dialog_img, voiceValue);
				break;

			// Ends the recording in the same way as touch-up, for a clip that reached MAX_TIME.
			case FAIL:
				if(RECORD_STATE == RECORD_ING){
					RECORD_STATE = RECORD_ED;
					if (dialog.isShowing()){
						dialog.dismiss();
					}
					try{
						audioRecorder.stop();
						voiceValue = 0.0;
					}catch (IOException e)
					{
						e.printStackTrace();
					}
					if (recordTime < MIX_TIME && RECORD_STATE == RECORD_ED) {
						Utils.showToast("时间太短,录音失败");
						RECORD_STATE = RECORD_NO;
					} else {
						addRecording();
					}
				}
				break;
			}
		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed on to the picker, which owns the image-selection requests.
		if (mPicturesCall != null)
			mPicturesCall.handleActivityForResult(requestCode, resultCode, data);
	}
	
	
	@Override
	protected void onDestroy()
	{
		//删除存在的录音文件
		Utils.deleteFile(new File(getFilesDir().getAbsolutePath()+"/yxt/record"));
		// Playback is stopped before the player is released, and only when it is playing.
		if(adapter != null && adapter.player != null && adapter.player.isPlaying()){
			adapter.player.stop();
			adapter.player.release();
		}
		super.onDestroy();
	}


	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btn_add_picture){
			if (mPicturesCall == null)
			{
				initObtainPicturesCall();
			}
			// For example, with 6 images already selected the picker does not open and only a
			// toast is shown.
			if(MAX <= mPicturesCall.imageSelected.size()){
				ApplicationUtils.toastMakeTextLong("一次最多添加"+MAX+"张图片！");
			}else{
				mPicturesCall.showAlertDialog();
			}
		}else if(v.getId() == R.id.btn_sure){
		 if(Tools.isEmpty(etContent))
		 {
			ApplicationUtils.toastMakeTextLong(R.string.please_input_work_content);
		 }
		 else if(!Tools.isEmpty(etContent)&&!Tools.isEmpty(tvWorkContent))
		 {
			 HashMap<String, String> map=new HashMap<String,String>();
			 map.put("title", getString(R.string.cover_work_content));
			 map.put("btn_yes", "覆盖");
			 map.put("btn_no", getString(R.string.cancel));
			 Tools.confiremDialog(this, new Runnable() {
				
				@Override
				public void run() {
					tvWorkContent.setText(etContent.getText().toString().trim());
					etContent.setText("");
				}
			}, null, map);
		 }
		 else
		 {
			 headView.setVisibility(View.VISIBLE);
			 ivDelete.setVisibility(View.VISIBLE);
			 tvWorkContent.setVisibility(View.VISIBLE);
			 tvWorkContent.setText(Tools.getText(etContent));
			 etContent.setText("");
		 }
		}
		else if(v.getId() == R.id.iv_delete)
		{
			Tools.deleteConfiremDialog(this, new Runnable() {
				
				@Override
				public void run() {
					tvWorkContent.setVisibility(View.GONE);
					tvWorkContent.setText("");
					ivDelete.setVisibility(View.GONE);
				}
			}, null);
		}
		else if(v.getId() == R.id.btn_class)
		{
			classCD.show();
		}
		else if(v.getId() == R.id.et_work_subject)
		{
			subjectCD.show();
		}
		else if(v.getId() == R.id.tv_work_content){
		 // The header text is copied back for editing only when the draft holds fewer than 10
		 // characters, so a draft of 10 or more is never overwritten.
		 if(Tools.getText(etContent).length() < 10)
		 {
			etContent.setText(Tools.getText(tvWorkContent));
			mNLCommentEditView.switcherView(0);
		 }
		}
	}

	@Override
	public void saveInstanceState(Bundle savedInstanceState)
	{
		// Header text and current picks are copied into mWorkData first, so the serialized object
		// reflects what is on screen.
		mWorkData.setContent(Tools.getText(tvWorkContent));
		// An empty id is skipped because Long.valueOf("") throws NumberFormatException.
		if (!TextUtils.isEmpty(subjectCD.getId()))
			mWorkData.setSubjectId(Long.valueOf(subjectCD.getId()));
		mWorkData.setClassName(classCD.getId());
		savedInstanceState.putSerializable("mWorkData", mWorkData);
		if (mPicturesCall != null)
			mPicturesCall.saveInstance(savedInstanceState);

	}

	@SuppressWarnings("unchecked")
	@Override
	public void restoreInstanceState(Bundle savedInstanceState)
	{
		mWorkData = (WorkData)savedInstanceState.getSerializable("mWorkData");
		// Replaces the adapter created in a normal start, because initWidget skips creating one
		// during a restore.
		adapter = new WorkAdapter(this, mWorkData.workAccessoryList, true);
		listView.setAdapter(adapter);
		// The picker is rebuilt only when attachments exist, so with no attachments mPicturesCall
		// stays null until the next add-picture click.
		if (mWorkData.workAccessoryList.size() > 0)
		{// 初始化图片列表
			if (mPicturesCall == null)
			{
				initObtainPicturesCall();
			}
			mPicturesCall.restoreInstance(savedInstanceState);
		}
		if(!TextUtils.isEmpty(mWorkData.getContent()))
		{
			headView.setVisibility(View.VISIBLE);
			 ivDelete.setVisibility(View.VISIBLE);
			 tvWorkContent.setVisibility(View.VISIBLE);
			 tvWorkContent.setText(mWorkData.getContent());
		}
		
		// Re-seeds the dialogs from the saved ids, turning them into text because setInitId takes
		// a string.
		if(!subjectCD.getId().equals(mWorkData.getSubjectId()))
		{
			subjectCD.setInitId(mWorkData.getSubjectId()+"");
		}
		if(!classCD.getId().equals(mWorkData.getClassName()))
		{
			classCD.setInitId(mWorkData.getClassName()+"");
		}

	}

	@Override
	public boolean isFinishConfirem() {
		// Reports work in progress when there is header content or at least one attachment, while
		// an unconfirmed draft in etContent is ignored.
		return !Tools.isEmpty(tvWorkContent) || mWorkData.workAccessoryList.size()>0;
	}
}
