/*
 * Drives a chat-style message screen: hold-to-record voice messages, text and picture sending,
 * voice playback with on-demand download, and binding of each list row. A touch down on a
 * registered view other than the list starts an AudioRecorder, shows a volume dialog and starts a
 * timer thread that posts to a Handler every 200 ms. A touch up stops the recording and turns it
 * into a SysMsg. Text, voice and picture messages all go through addMessageToList, which appends
 * to the cached PageData, refreshes the list and passes the message to RecordOperate.sendMessage.
 * RECORD_STATE is shared by the UI thread and the timer thread. listViewHelper must be assigned by
 * the caller before rows are bound or messages are added.
 */
package com.selritia.jxhd.client.yeb.activity.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.album.TouchImageActivity;
import com.selritia.jxhd.client.yeb.activity.work.AudioRecorder;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.system.SysMsg;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.ObtainPicturesCall;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.io.URLConnectionDownloader;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class RecordListener implements ListViewListener, View.OnTouchListener,
		View.OnClickListener
{
	/**
	 * FAIL makes the handler stop a recording that reached MAX_TIME; SUCCEED only redraws the
	 * volume image.
	 */
	private static final int FAIL = 0;
	private static final int SUCCEED = 1;
	/**
	 * Last amplitude read by the timer thread and drawn by the handler; stopping a recording
	 * resets it to 0.
	 */
	private static double voiceValue = 0.0;
	/**
	 * Minimum length in seconds; a shorter recording is dropped with a toast.
	 */
	private static final int MIX_TIME = 1;
	/**
	 * Maximum length in seconds before the timer thread forces a stop.
	 */
	private static final int MAX_TIME = 120;
	private final int RECORD_NO = 0;

	private final int RECORD_ING = 1;

	private final int RECORD_ED = 2;

	/**
	 * Goes to RECORD_ING on touch down, then to RECORD_ED on touch up or timeout, then back to
	 * RECORD_NO when the recording was too short; the timer loop runs only while it is RECORD_ING.
	 */
	private int RECORD_STATE = RECORD_NO;

	/**
	 * Seconds recorded so far, advanced by 0.2 on each timer tick and truncated to whole seconds
	 * for the message.
	 */
	private float recordTime = 0;

	private Activity activity;

	private ImageView dialog_img;

	/**
	 * Built once on first use and reused for every later recording.
	 */
	private Dialog dialog;

	public ObtainPicturesCall obtainPicturesCall;

	/**
	 * One player is shared by all voice rows, so only one message plays at a time.
	 */
	public MediaPlayer player = new MediaPlayer();

	/**
	 * File of the recording in progress; on touch up it becomes the voice message's messageAttr.
	 */
	private String path;

	/**
	 * Message now playing, compared in playAudio so that a second tap on the same row stops it.
	 */
	private SysMsg playingMessage;

	/**
	 * Cached by getPageData; while it is null, addMessageToList drops new messages.
	 */
	private PageData mPageData;

	public static final int LAYOUTITEMID = R.layout.sms_dialog_listview_item;

	private UserInfo userInfo;

	private EditText etContent;

	private RecordOperate mRecordOperate;

	public ListViewHelper listViewHelper;

	private AudioRecorder ar;

	private Runnable timeRunnable = new Runnable()
	{

		// Created when this listener is constructed, so with the no-argument constructor the timer
		// thread's messages are handled on the constructing thread's looper.
		Handler recordHandler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{

				switch (msg.what)
				{
					// Mirrors the ACTION_UP stop path but builds no message; after RECORD_ED is
					// set, the later ACTION_UP skips its branch.
					case FAIL:
						if (RECORD_STATE == RECORD_ING)
						{
							RECORD_STATE = RECORD_ED;
							if (dialog.isShowing())
							{
								dialog.dismiss();
							}
							try
							{
								ar.stop();// 时间到了，录音结束
								voiceValue = 0.0;
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
							if (recordTime < MIX_TIME)
							{
								Utils.showToast("时间太短,录音失败");
								RECORD_STATE = RECORD_NO;
							}
						}
						break;
					case SUCCEED:
						Tools.setDialogImage(dialog_img, voiceValue);
						break;
				}
			}
		};

		public void run()
		{
			recordTime = 0;
			while (RECORD_STATE == RECORD_ING)
			{
				// At MAX_TIME the loop posts FAIL until the handler moves RECORD_STATE off
				// RECORD_ING, which ends the loop.
				if (recordTime >= MAX_TIME)
				{
					recordHandler.sendEmptyMessage(FAIL);// 超过最长录音时间
				}
				else
				{
					try
					{
						// Five ticks make one second, so MAX_TIME of 120 is about 600 ticks.
						Thread.sleep(200);
						recordTime += 0.2;
						// Checked again because a touch up may have stopped the recorder during
						// the sleep.
						if (RECORD_STATE == RECORD_ING)
						{
							voiceValue = ar.getAmplitude();
							recordHandler.sendEmptyMessage(SUCCEED);// 更新音量显示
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

	/**
	 * The activity must already hold its layout, since the input field is looked up here.
	 */
	public RecordListener(Activity activity, RecordOperate mRecordOperate)
	{
		this.activity = activity;
		this.mRecordOperate = mRecordOperate;

		obtainPicturesCall = new ObtainPicturesCall(activity);

		etContent = (EditText) activity.findViewById(R.id.et_content);

		this.userInfo = UserInfoService.UserInfo;
	}

	/**
	 * Appends the message, redraws the list, then hands the message to the host for sending; any
	 * failure shows a toast asking the user to go back and retry.
	 */
	private void addMessageToList(SysMsg message)
	{
		try
		{
			if (mPageData != null)
			{
				mPageData.getList().add(message);
				listViewHelper.refreshList();
				sendMessage(message);
			}
		}
		catch (Exception e)
		{
			Tools.printStackTrace(activity, e);
			ApplicationUtils.toastMakeTextLong("加载失败，请返回后，重新操作！");
		}
	}

	/**
	 * isSending makes setItemView show the row's progress bar instead of the resend button; the
	 * input field is cleared for every message type, not only text.
	 */
	private void sendMessage(final SysMsg message)
	{
		message.isSending = true;
		etContent.setText("");

		mRecordOperate.sendMessage(message);

	}

	/**
	 * Asks for confirmation in a dialog from Tools.getDialog, passing a runnable that sends the
	 * same message object again.
	 */
	private void resendMessage(final SysMsg message)
	{

		// This local dialog shadows the recording dialog field.
		Dialog dialog = Tools
				.getDialog(activity, new Runnable()
				{

					@Override
					public void run()
					{
						sendMessage(message);
					}
				}, null);

		((TextView) dialog.findViewById(R.id.tv_title)).setText("重新发送");
		TextView content = ((TextView) dialog.findViewById(R.id.tv_content));
		content.setVisibility(View.VISIBLE);
		content.setText("您确认重新发送！");

		dialog.show();
	}

	/**
	 * isDelete makes setViewVisibility hide the whole row; the host performs the actual deletion.
	 */
	private void deleteMessage(SysMsg message)
	{

		message.isDelete = true;

		mRecordOperate.deleteMessage(message);

	}

	private void showVoiceDialog()
	{
		if (dialog == null)
		{
			dialog = new Dialog(activity, R.style.record_dialog_style);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.setContentView(R.layout.record_dialog);
		}
		// Looked up on every show so it always points at the dialog's image.
		dialog_img = (ImageView) dialog.findViewById(R.id.dialog_img);
		dialog.show();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// While audio is playing, every touch is consumed and no recording starts.
		if (!player.isPlaying())
		{
			// On the list itself a touch only hides the keyboard, and false lets scrolling
			// continue.
			if (v.getId() == R.id.listview)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					Tools.hideSoftInput(activity, etContent);
				}
				return false;
			}
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:

					// Ignores a repeated ACTION_DOWN while a recording is already running.
					if (RECORD_STATE != RECORD_ING)
					{
						RECORD_STATE = RECORD_ING;

						// Each recording gets a new blank file and a new recorder.
						path = Tools.getBlankAudioFile().getAbsolutePath();

						ar = new AudioRecorder(path);

						showVoiceDialog();

						try
						{
							ar.start();// 开始录音
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						// Started after the recorder so the timer's amplitude reads have an active
						// recorder.
						new Thread(timeRunnable).start();
					}

					break;
				case MotionEvent.ACTION_UP:
					if (RECORD_STATE == RECORD_ING)
					{
						RECORD_STATE = RECORD_ED;

						if (dialog.isShowing())
						{
							dialog.dismiss();
						}

						try
						{
							ar.stop();
							voiceValue = 0.0;
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						// For example, a release after three ticks leaves recordTime at 0.6, which
						// is below 1, so the toast shows and the state returns to RECORD_NO
						// without sending.
						if (recordTime < MIX_TIME)
						{
							Utils.showToast("时间太短,录音失败");
							RECORD_STATE = RECORD_NO;
						}
						else
						{
							SysMsg message = mRecordOperate.getMessageInstance();

							message.messageAttr = path;
							// The cast truncates, so 7.8 seconds is stored as 7.
							message.attrAudioLength = (int) recordTime;
							// attrType 1 marks voice; 0 is text and 2 is a picture, matching the
							// branches in setItemView.
							message.attrType = 1;

							addMessageToList(message);
						}
					}

					break;
			}

			return false;
		}
		else
		{
			// 播放中时消费触摸事件，不开始录音
			return true;
		}
	}

	/**
	 * Not an Activity override, so the host activity must forward its results here.
	 * obtainPicturesCall handles the result first; then a successful PHOTORESOULT becomes a
	 * picture message built from its mFilePictures.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (obtainPicturesCall != null)
			obtainPicturesCall.handleActivityForResult(requestCode, resultCode, data);

		if (requestCode == ObtainPicturesCall.PHOTORESOULT && resultCode == Activity.RESULT_OK)
		{
			SysMsg message = mRecordOperate.getMessageInstance();

			message.messageAttr = obtainPicturesCall.mFilePictures.getAbsolutePath();

			message.attrType = 2;

			addMessageToList(message);
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btn_add_picture)
		{
			obtainPicturesCall.showAlertDialog();
		}
		else if (v.getId() == R.id.btn_sure)
		{
			// An empty input only shows a toast and sends nothing.
			if (Tools.isEmpty(etContent))
			{
				ApplicationUtils.toastMakeTextLong(R.string.text_is_empty);
			}
			else
			{
				SysMsg message = mRecordOperate.getMessageInstance();

				message.content = Tools.getText(etContent);

				message.attrType = 0;

				addMessageToList(message);
			}
		}

	}

	/**
	 * Holds both the left and the right views of a row; setViewVisibility points the unprefixed
	 * fields at one side on each bind.
	 */
	private class ViewHolder
	{
		public LinearLayout left;
		public ImageView leftFace;
		public TextView leftContent;
		public LinearLayout llLeftImage;
		public ImageView leftImage;
		public LinearLayout leftRecordPlay;
		public ImageView leftRecord;
		public TextView leftRecordTime;
		public ProgressBar leftProgressBar;

		public LinearLayout right;
		public ImageView rightFace;
		public TextView rightContent;
		public LinearLayout llRightImage;
		public ImageView rightImage;
		public LinearLayout rightRecordPlay;
		public ImageView rightRecord;
		public TextView rightRecordTime;
		public ProgressBar rightProgressBar;

		public TextView addTime;
		public ImageView resend;

		public ImageView face;
		public TextView content;
		public LinearLayout llImage;
		public ImageView image;
		public LinearLayout recordPlay;
		public ImageView record;
		public TextView recordTime;
		public ProgressBar progressBar;
	}

	// playingStat: 0 停止, 1 播放中, 2 下载中
	private void setAnimationDrawable(final SysMsg message, ViewHolder holder)
	{

		// playingStat 2 shows the spinner in place of the play button; 1 starts the frame
		// animation; any other value shows the static icon. A missing resource falls back to the
		// static icon.
		if (holder != null)
		{
			ImageView iv;
			try
			{
				if (message.playingStat == 2)
				{
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.recordPlay.setVisibility(View.GONE);
				}
				else
				{
					iv = holder.record;

					holder.progressBar.setVisibility(View.GONE);
					holder.recordPlay.setVisibility(View.VISIBLE);

					if (message.playingStat == 1)
					{
						// Skips rows whose background is already animating, so repeated list
						// refreshes do not restart the animation.
						if (!(iv.getBackground() instanceof AnimationDrawable))
						{
							AnimationDrawable playAnimationDrawable = null;
							if (message.isLeft)
							{
								 playAnimationDrawable = (AnimationDrawable) activity.getResources()
										.getDrawable(R.drawable.chatfrom_voice_playing_list);
							}
							else
							{
								 playAnimationDrawable = (AnimationDrawable) activity.getResources()
										.getDrawable(R.drawable.chatto_voice_playing_list);
							}
							iv.setBackgroundDrawable(playAnimationDrawable);
							playAnimationDrawable.start();
						}
					}
					else
					{
						if (message.isLeft)
						{
							iv.setBackgroundResource(R.drawable.chatfrom_voice_playing);
						}
						else
						{
							iv.setBackgroundResource(R.drawable.chatto_voice_playing);
						}
					}
				}
			}
			catch (Resources.NotFoundException e)
			{
				Tools.printStackTrace(activity, e);
				iv = holder.record;
				try
				{
					if (message.isLeft)
					{
						iv.setBackgroundResource(R.drawable.chatfrom_voice_playing);
					}
					else
					{
						iv.setBackgroundResource(R.drawable.chatto_voice_playing);
					}
				}
				catch (Exception e1)
				{
					Tools.printStackTrace(activity, e);
				}
			}
		}
	}

	/**
	 * Redraws the list only when the state really changes, which avoids repeated refreshes from
	 * callbacks.
	 */
	private void changePlayState(SysMsg message, int stat)
	{
		try
		{
			if (message.playingStat != stat)
			{
				message.playingStat = stat;
				listViewHelper.refreshList(false);
			}
		}
		catch (Exception e)
		{
			Tools.printStackTrace(activity, e);
		}
	}

	/**
	 * A tap on the playing message stops it and returns; a tap on another message stops the
	 * current one and plays the new one. A remote URL is played from its local copy at
	 * Utils.getpath.
	 */
	private void playAudio(final SysMsg message)
	{
		if (player != null)
		{
			if (player.isPlaying())
			{
				player.stop();

				changePlayState(playingMessage, 0);

				if (playingMessage == message)
				{
					playingMessage = null;
					return;
				}
			}
		}

		playingMessage = message;

		try
		{
			// Reset so that a player which was stopped or finished can take a new data source.
			player.reset();
			File file;
			if (Tools.isHttpUrl(message.messageAttr))
			{
				file = new File(Utils.getpath(message.messageAttr));
			}
			else
			{
				file = new File(message.messageAttr);
			}
			FileInputStream fileInputStream = new FileInputStream(file);

			player.setDataSource(fileInputStream.getFD());
			player.prepare();
			player.start();

			changePlayState(message, 1);

			// When playback ends, the row goes back to its static icon.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					changePlayState(message, 0);
				}
			});
		}
		catch (Exception e)
		{
			Tools.printStackTrace(activity, e);
		}
	}

	private boolean isRecordFileExist(SysMsg message)
	{
		// True for a newly recorded message, a local path, or a remote URL whose cached file
		// exists; the row's click handler downloads only when this is false.
		return message.isNew || !Tools.isHttpUrl(message.messageAttr) || new File(Utils.getpath(message.messageAttr)).exists();
	}

	/**
	 * Sets the row to the downloading state, then downloads on a worker thread. If the file now
	 * exists, the state is reset and playback starts on the UI thread; otherwise, or on an
	 * exception, the state is reset to 0.
	 */
	private void downloadAudio(final SysMsg message)
	{

		changePlayState(message, 2);

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					URLConnectionDownloader.download(message.messageAttr);

					if (isRecordFileExist(message))
					{
						Utils.runOnUiThread(new Runnable()
						{

							@Override
							public void run()
							{
								changePlayState(message, 0);

								playAudio(message);
							}
						});
					}
					else
					{
						resetPlayStateOnUiThread(message);
						ApplicationUtils.toastMakeTextLong(R.string.downlaod_fail);
					}
				}
				catch (Exception e)
				{
					resetPlayStateOnUiThread(message);
					Tools.printStackTrace(activity, e);
				}
			}
		}).start();
	}

	private void resetPlayStateOnUiThread(final SysMsg message)
	{
		Utils.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				changePlayState(message, 0);
			}
		});
	}

	/**
	 * The player is released only while it is playing; an idle player is left as it is.
	 */
	public void stopPlayer()
	{
		try
		{
			if (player != null)
			{
				if (player.isPlaying())
				{
					player.stop();
					player.release();
				}
			}
		}
		catch (Exception e)
		{
			Tools.printStackTrace(activity, e);
		}
	}

	@Override
	public PageData getPageData(int pageSize, int startPage)
	{
		// pageSize and startPage are ignored; the whole list comes from the host and is cached for
		// addMessageToList.
		mPageData = mRecordOperate.getList();

		return mPageData;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	}

	@Override
	public void setItemView(View view, int position)
	{
		// A recycled view keeps its holder, so lookups by id happen once per view.
		if (view.getTag() == null)
		{
			initViewHolder(view);
		}

		final ViewHolder holder = (ViewHolder) view.getTag();

		final SysMsg message = (SysMsg) listViewHelper.getPageData().getList().get(position);

		// Runs on every bind because a recycled row may belong to a message from the other side.
		setViewVisibility(holder, message);

		// A deleted row stays hidden, and its side views are not picked.
		if (message.isDelete)
		{
			return;
		}

		if (!TextUtils.isEmpty(message.userFace))
		{
			AsyncImageLoader.loadDrawableSuitableImage(holder.face, message.userFace);
		}

		if (message.attrType == 0)
		{
			holder.content.setVisibility(View.VISIBLE);
			holder.llImage.setVisibility(View.GONE);
			holder.recordPlay.setVisibility(View.GONE);

			holder.content.setText(message.content);

			// Listeners are set again on each bind so that they capture this row's current
			// message.
			Tools.addOnLongClickListenerCopyDel(holder.content, new Runnable()
			{

				@Override
				public void run()
				{
					deleteMessage(message);
				}
			});
		}
		else if (message.attrType == 1)
		{
			holder.content.setVisibility(View.GONE);
			holder.llImage.setVisibility(View.GONE);
			holder.recordPlay.setVisibility(View.VISIBLE);

			setAnimationDrawable(message, holder);

			holder.recordPlay.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (isRecordFileExist(message))
					{

						playAudio(message);
					}
					else
					{
						downloadAudio(message);
					}
				}
			});

			Tools.addOnLongClickListenerCopyDel(holder.recordPlay, new Runnable()
			{

				@Override
				public void run()
				{
					deleteMessage(message);
				}
			});

			// A length of 0 leaves the time hidden, as setViewVisibility left it; 7 is shown as
			// 7".
			if (message.attrAudioLength > 0)
			{
				holder.recordTime.setText(message.attrAudioLength + "\"");
				holder.recordTime.setVisibility(View.VISIBLE);
			}
		}
		else if (message.attrType == 2)
		{
			holder.content.setVisibility(View.GONE);
			holder.llImage.setVisibility(View.VISIBLE);
			holder.recordPlay.setVisibility(View.GONE);

			if (!TextUtils.isEmpty(message.attrSmallImage))
			{
				// The thumbnail is sized to a third of the screen width and a height of 50 dp.
				AsyncImageLoader.loadDrawable(holder.image, message.attrSmallImage, AsyncImageLoader.screenWidth / 3, Tools.dip2px(50));
			}

			holder.llImage.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Bundle bundle = new Bundle();

					bundle.putString("imageUrl", message.messageAttr);

					Utils.startActivity(activity, TouchImageActivity.class, bundle);
				}
			});

			Tools.addOnLongClickListenerCopyDel(holder.llImage, new Runnable()
			{

				@Override
				public void run()
				{
					deleteMessage(message);
				}
			});
		}

		// A new local message shows the current time. While it is sending, the progress bar shows;
		// otherwise the resend button is offered. This is the same progress bar used for the audio
		// download state.
		if (message.isNew)
		{
			holder.addTime.setText(Tools.formatDateNotSecond(Tools.getLocalDateTime()));

			if (message.isSending)
			{
				holder.progressBar.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.resend.setVisibility(View.VISIBLE);

				holder.resend.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						resendMessage(message);
					}
				});
			}
		}
		else
		{
			holder.addTime.setText(Tools.formatDateNotSecond(message.sendTime));
		}
	}

	private void initViewHolder(View view)
	{
		ViewHolder holder = new ViewHolder();

		holder.left = (LinearLayout) view.findViewById(R.id.ll_left);
		holder.leftFace = (ImageView) view.findViewById(R.id.iv_left_face);
		holder.leftContent = (TextView) view.findViewById(R.id.tv_left_content);
		holder.leftImage = (ImageView) view.findViewById(R.id.iv_left_image);
		holder.llLeftImage = (LinearLayout) view.findViewById(R.id.ll_left_image);
		holder.leftRecordPlay = (LinearLayout) view.findViewById(R.id.ll_left_record_play);
		holder.leftRecord = (ImageView) view.findViewById(R.id.iv_left_record);
		holder.leftRecordTime = (TextView) view.findViewById(R.id.tv_left_record_time);
		holder.leftProgressBar = (ProgressBar) view.findViewById(R.id.left_pb);

		holder.right = (LinearLayout) view.findViewById(R.id.ll_right);
		holder.rightFace = (ImageView) view.findViewById(R.id.iv_right_face);
		holder.rightContent = (TextView) view.findViewById(R.id.tv_right_content);
		holder.llRightImage = (LinearLayout) view.findViewById(R.id.ll_right_image);
		holder.rightImage = (ImageView) view.findViewById(R.id.iv_right_image);
		holder.rightRecordPlay = (LinearLayout) view.findViewById(R.id.ll_right_record_play);
		holder.rightRecord = (ImageView) view.findViewById(R.id.iv_right_record);
		holder.rightRecordTime = (TextView) view.findViewById(R.id.tv_right_record_time);
		holder.rightProgressBar = (ProgressBar) view.findViewById(R.id.right_pb);

		holder.addTime = (TextView) view.findViewById(R.id.tv_addTime);
		holder.resend = (ImageView) view.findViewById(R.id.iv_resend);

		view.setTag(holder);
	}

	/**
	 * Resets the visibility of a recycled row and picks the active side views before content is
	 * bound.
	 */
	private void setViewVisibility(ViewHolder holder, SysMsg message)
	{
		if (message.isDelete)
		{
			holder.right.setVisibility(View.GONE);
			holder.left.setVisibility(View.GONE);
			holder.addTime.setVisibility(View.GONE);
		}
		else
		{
			holder.addTime.setVisibility(View.VISIBLE);

			if (message.isLeft)
			{
				holder.right.setVisibility(View.GONE);
				holder.left.setVisibility(View.VISIBLE);

				holder.face = holder.leftFace;
				holder.content = holder.leftContent;
				holder.llImage = holder.llLeftImage;
				holder.image = holder.leftImage;
				holder.recordPlay = holder.leftRecordPlay;
				holder.record = holder.leftRecord;
				holder.recordTime = holder.leftRecordTime;
				holder.progressBar = holder.leftProgressBar;
			}
			else
			{
				holder.left.setVisibility(View.GONE);
				holder.right.setVisibility(View.VISIBLE);

				holder.face = holder.rightFace;
				holder.content = holder.rightContent;
				holder.llImage = holder.llRightImage;
				holder.image = holder.rightImage;
				holder.recordPlay = holder.rightRecordPlay;
				holder.record = holder.rightRecord;
				holder.recordTime = holder.rightRecordTime;
				holder.progressBar = holder.rightProgressBar;
			}

			// Hidden by default; later steps in setItemView show them only when needed.
			holder.resend.setVisibility(View.GONE);
			holder.recordTime.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Implemented by the host: it creates new messages, sends and deletes them, and supplies the
	 * conversation list.
	 */
	public interface RecordOperate
	{
		SysMsg getMessageInstance();

		void sendMessage(SysMsg message);

		void deleteMessage(SysMsg message);

		PageData getList();
	}

	public boolean isContentEmpty()
	{
		return Tools.isEmpty(etContent);
	}
}
