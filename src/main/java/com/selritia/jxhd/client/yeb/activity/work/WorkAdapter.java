/*
 * Lists a homework's attachments: image thumbnails that open a full-screen viewer, and voice
 * recordings that play through one shared MediaPlayer. In adding mode each row also gets a delete
 * button. getView binds each row. A record tap plays a local or cached file through playAudio;
 * otherwise downloadAudio fetches the file on a background thread and then calls playAudio on the
 * UI thread. playAudio tracks the active row in nowLayout, nowImage and nowWorkAccessory, and uses
 * each holder's playState so a second tap stops playback. Deletions go through the confirm dialog
 * wired in getView, or through the dialog from showEditCourse, and both use deletePosition.
 */
package com.selritia.jxhd.client.yeb.activity.work;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.album.TouchImageActivity;
import com.selritia.jxhd.client.yeb.datamodel.work.WorkAccessory;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.io.URLConnectionDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * @description 功能描述: 作业编辑适配器
 */

public class WorkAdapter extends BaseAdapter {

	//音频播放器
	public MediaPlayer player = new MediaPlayer();
	//界面组件对象集合
	private ArrayList<HolderView> holderList = new ArrayList<HolderView>();
	//作业内容集合
	private ArrayList<WorkAccessory> workList;
	// 上下文
	private Activity activity;
	// 布局填充器
	private LayoutInflater inflater;
	/**
	 * Built lazily by showEditCourse and reused on every later call.
	 */
	private Dialog editDialog;
	//作业附件
	private WorkAccessory nowWorkAccessory;
	//播放按钮
	private ImageView nowImage;
	//录音布局
	private LinearLayout nowLayout;
	//是否是添加作业
	private boolean isAdding = false;
	//删除位置
	private int deletePosition = -1;

	/**
	 * 构造方法 
	 */
	public WorkAdapter(Activity activity, ArrayList<WorkAccessory> workList, long workId) {
		this.activity = activity;
		this.workList = workList;
		this.inflater = activity.getLayoutInflater();
		// A workId of 0 marks a homework that has not been saved yet. That turns on adding mode:
		// delete buttons are shown, and non-HTTP file addresses are played straight from disk.
		if (workId == 0)
			isAdding = true;
	}
	
	/**
	 * 构造方法 
	 */
	public WorkAdapter(Activity activity, ArrayList<WorkAccessory> workList, boolean isAdding) {
		this.activity = activity;
		this.workList = workList;
		this.isAdding = isAdding;
		this.inflater = activity.getLayoutInflater();
	}
	/**
	 * 获取适配器中的对象数
	 */
	public int getCount() {
		return workList.size();
	}

	public Object getItem(int position) {
		return workList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever an attachment is removed.
		return position;
	}

	/**
	 *  获取listview的view
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			// Row views are recycled, so every visibility and listener below is set on each bind
			// to clear state left by the row's previous item.
			convertView = inflater.inflate(R.layout.homework_view_item, null);
			holderView = new HolderView();
			holderView.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
			holderView.llImage = (LinearLayout) convertView.findViewById(R.id.ll_image);
			holderView.llRecordPlay = (LinearLayout) convertView.findViewById(R.id.ll_record_play);
			holderView.ivRecord = (ImageView) convertView.findViewById(R.id.iv_record);
			holderView.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
			holderView.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			holderView.tvRecordTime = (TextView) convertView.findViewById(R.id.tv_work_record_time);
			holderView.playState = false;
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		final WorkAccessory work = workList.get(position);
		// 图片附件
		if (work.getFileType() == 2) {
			holderView.llImage.setVisibility(View.VISIBLE);
			// The thumbnail loads asynchronously, sized to a third of the screen width and 50dp
			// high. A tap opens the full file address rather than the small image URL.
			AsyncImageLoader.loadDrawable(holderView.ivImage, work.getSmallImageUrl(), AsyncImageLoader.screenWidth / 3, Tools.dip2px(50.0F));
			holderView.llImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("imageUrl", work.getFileAddress());
					Utils.startActivity(activity, TouchImageActivity.class, bundle);
				}
				
			});
		} else {
			holderView.llImage.setVisibility(View.GONE);
		}
		// 录音附件
		if (work.getFileType() == 1) {
			// The duration is shown in seconds with a trailing quote mark, and only when it is
			// positive.
			if (work.recordTime > 0)
				holderView.tvRecordTime.setText(work.recordTime + "\"");
			holderView.llRecordPlay.setVisibility(View.VISIBLE);
			holderView.tvRecordTime.setVisibility(View.VISIBLE);
			// Copied to a final local so the click listener can pass this row's holder to
			// playAudio or downloadAudio.
			final HolderView view = holderView;
			holderView.llRecordPlay.setOnClickListener(new View.OnClickListener() {
				
				// In adding mode a local recording is played directly. Otherwise the cached copy at
				// Utils.getpath is played, and it is downloaded first if absent.
				public void onClick(View v) {
					if ((isAdding && !Tools.isHttpUrl(work.getFileAddress()))
							|| new File(Utils.getpath(work.getFileAddress())).exists())
						playAudio(work, view);
					else
						downloadAudio(work, view);
				}
			});
		} else {
			holderView.tvRecordTime.setVisibility(View.GONE);
			holderView.llRecordPlay.setVisibility(View.GONE);
		}
		if (isAdding) {
			holderView.ivDelete.setVisibility(View.VISIBLE);
			holderView.ivDelete.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// The index is kept in deletePosition, but the confirm action removes the
					// accessory by object, so it still removes the right item if the list has
					// changed in between.
					deletePosition = position;
					final WorkAccessory accessory = workList.get(deletePosition);
					Tools.deleteConfiremDialog(activity, new Runnable() {
						
						public void run() {
							if (deletePosition != -1) {
								// Playback is stopped only when the current accessory is the one
								// being deleted; other recordings keep playing.
								if (player.isPlaying() && nowWorkAccessory != null) {
									if (workList.indexOf(nowWorkAccessory) == deletePosition)
										player.stop();
								}
								// Removing an image attachment also tells the publish screen to
								// drop that image, when that screen hosts the adapter.
								if (accessory.getFileType() == 2
										&& activity instanceof HomeworkPublishActivity)
									((HomeworkPublishActivity) activity)
											.deleteAccessoryImage(accessory
													.getFileAddress());
								workList.remove(accessory);
								notifyDataSetChanged();
								// Resetting to -1 marks that no deletion is pending, which both
								// delete paths check.
								deletePosition = -1;
							}
						}
					}, null);
				}
			});
		} else {
			holderView.ivDelete.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 播放录音
	 * @param work
	 * @param holderView
	 */
	private void playAudio(final WorkAccessory work, final HolderView holderView) {

		// A fresh animation is fetched on each call, so the completion listener below stops only
		// the animation it started.
		final AnimationDrawable animationDrawable = (AnimationDrawable) activity.getResources().getDrawable(R.drawable.chatto_voice_playing_list);

		// When a previous row exists, playback is stopped and that row's icon is reset. For a
		// different accessory, every tracked holder's playState is also cleared, so the new row
		// starts playing. For the same accessory playState stays true, so the else branch below
		// stops it, and a second tap works as a toggle.
		if (nowLayout != null && nowImage != null) {
			if (player != null && player.isPlaying()) {
				player.stop();
			}
			if (nowWorkAccessory != work){
				for (int i = 0; i < holderList.size(); i++) {
					HolderView holder = holderList.get(i);
					holder.playState = false;
				}
			}
			holderList.clear();
			nowImage.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.chatto_voice_playing));
		}
		nowLayout = holderView.llRecordPlay;
		nowImage = holderView.ivRecord;
		nowWorkAccessory = work;

		if (!holderView.playState) {
			try {
				// reset is required before setDataSource on a player that was used before; without
				// it the new source would be rejected.
				player.reset();
				FileInputStream input;
				File file;
				// Uses the same path choice as the click handler: the raw local path in adding
				// mode, otherwise the cache path from Utils.getpath.
				if (isAdding && !Tools.isHttpUrl(work.getFileAddress())) {
					file = new File(work.getFileAddress());
				} else
					file = new File(Utils.getpath(work.getFileAddress()));
				input = new FileInputStream(file);
				player.setDataSource(input.getFD());
				player.prepare();
				player.start();
				holderView.ivRecord.setBackgroundDrawable(animationDrawable);
				animationDrawable.start();
				holderView.playState = true;
				// Recorded here so the next playAudio call can clear this row's playState.
				holderList.add(holderView);
				// Replaced on every start, so only the row that started last reacts when playback
				// finishes.
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					public void onCompletion(MediaPlayer mp) {
						if (holderView.playState) {
							animationDrawable.stop();
							holderView.ivRecord.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.chatto_voice_playing));
							holderView.playState = false;
						}
					}
				});
			} catch (Exception e) {// 捕获异常
				Tools.printStackTrace(activity, e);
			}
		} else {
			if (player.isPlaying())
				player.stop();
			animationDrawable.stop();
			holderView.ivRecord.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.chatto_voice_playing));
			holderView.playState = false;
		}
	}

	/**
	 * 下载录音
	 * @param work
	 * @param holderView
	 */
	private void downloadAudio(final WorkAccessory work, final HolderView holderView) {
		// A spinner replaces the play icon while the download runs.
		holderView.progressBar.setVisibility(View.VISIBLE);
		holderView.ivRecord.setVisibility(View.GONE);
		// The download runs off the UI thread; the view changes and playback are posted back with
		// Utils.runOnUiThread.
		new Thread(new Runnable() {
			
			public void run() {
				try {
					URLConnectionDownloader.download(work.getFileAddress());
					// Success is judged by the file being present at the cache path, the same path
					// that playAudio reads in non-adding mode.
					if (new File(Utils.getpath(work.getFileAddress())).exists()) {
						Utils.runOnUiThread(new Runnable() {
							
							public void run() {
								holderView.progressBar.setVisibility(View.GONE);
								holderView.ivRecord.setVisibility(View.VISIBLE);
								playAudio(work, holderView);
							}
						});
					} else
						ApplicationUtils.toastMakeTextLong(R.string.downlaod_fail);
				} catch (Exception e) {
					Tools.printStackTrace(activity, e);
				}
			}
		}).start();
	}

	/**
	 * 显示提示框
	 * @param appSubject
	 */
	public void showEditCourse(String appSubject) {
		// The dialog and its two listeners are created only once, and later calls just retitle it
		// and show or hide it.
		if (editDialog == null) {
			editDialog = new Dialog(activity, R.style.pop_dialog_choose);
			editDialog.setContentView(R.layout.homework_media_delete_pop);
			editDialog.setCanceledOnTouchOutside(true);
			editDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					editDialog.dismiss();
				}
			});

			editDialog.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					try {
						editDialog.dismiss();
						// Unlike the confirm path in getView, this removes by index and stops any
						// playing audio, whichever row is playing.
						if (deletePosition != -1) {
							if (player.isPlaying()) {
								if (nowWorkAccessory != null)
									player.stop();
							}
							workList.remove(deletePosition);
							notifyDataSetChanged();
							deletePosition = -1;
						}
					} catch (Exception e) {
						Tools.printStackTrace(activity, e);
					}
				}
			});
		}
		if (editDialog != null) {
			TextView tv = (TextView) editDialog.findViewById(R.id.tv_title);
			tv.setText("是否删除" + appSubject);
		}
		// Calling this while the dialog is open hides it; otherwise it is shown.
		if (editDialog != null && editDialog.isShowing()) {
			editDialog.dismiss();
		} else {
			editDialog.show();
		}
	}

	/**
	 * 构造内容类
	 */
	private static class HolderView {
		ImageView ivImage;
		ImageView ivRecord;
		ImageView ivDelete;
		ProgressBar progressBar;
		LinearLayout llImage;
		LinearLayout llRecordPlay;
		/**
		 * True while this row's recording is playing. playAudio reads it to choose between
		 * starting and stopping, and the completion listener clears it.
		 */
		boolean playState;
		TextView tvRecordTime;
	}
}
