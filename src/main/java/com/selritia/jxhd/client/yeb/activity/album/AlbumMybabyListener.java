/*
 * Supplies the data and row views for a paged grid of albums, and handles the share, delete,
 * rename and open actions on each album. getPageData loads the current user's albums when type is
 * 3 and returns null for any other type. setItemView binds each Album into a cached ViewHolder.
 * Worker threads report back through updateHandler codes: 1 shows a success toast and refreshes, 2
 * shows a failure toast, 3 hides the progress bar, and 4 clears the cache and opens
 * ClassRingActivity with index 1. gvHelp must be assigned before rows are bound.
 */
package com.selritia.jxhd.client.yeb.activity.album;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.album.Album;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yeb.service.AlbumService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.NLShareDialog;
import com.selritia.jxhd.client.yeb.util.SystemUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.GridViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.GridViewListener;
import com.selritia.jxhd.client.yeb.util.ui.ImageViewProgress;

import java.io.Serializable;

public class AlbumMybabyListener implements GridViewListener, Serializable {
	/**
	 * Mode flag; 3 means the personal view, which fetches by user id, allows the edit toolbar and
	 * shows album names instead of shareName.
	 */
	private int type;
	/**
	 * Read from the static UserInfoService.UserInfo when the object is created; getPageData uses
	 * its user id.
	 */
	private UserInfo userinfo = UserInfoService.UserInfo;
	public GridViewHelper gvHelp;
	/**
	 * Optional, so message 3 checks it for null before hiding it.
	 */
	public transient LinearLayout progressBar;
	private AlbumService service = new AlbumService();
	private MyBabyActivity activity;

/**
 * 标识符是否编辑
 */
public boolean edit = false;
/**
 * Reassigned each time showRenameDialog runs, so submit and the cancel action always read the most
 * recently opened dialog's field.
 */
public EditText etName;


private transient SystemUtils systemUtils;

/**
 * Used by getSerializableAlbumGridViewListener, which then copies type and the progress bar onto
 * the new object.
 */
public AlbumMybabyListener() {
	systemUtils = new SystemUtils(activity);

	// The no-argument Handler binds to the looper of the thread that builds this object, so
	// messages sent from worker threads are handled there.
	updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				Utils.showToast(activity, R.string.yxt_sucess);
				gvHelp.refresh();
			}else if(msg.what == 2){
				Utils.showToast(activity, R.string.yxt_bad);
			}
			else if (msg.what == 3) {
				if (progressBar != null) progressBar.setVisibility(View.GONE);
			}
			else if(msg.what == 4){
				systemUtils.cleanCache();
				Intent intent = new Intent(activity,ClassRingActivity.class);
				intent.putExtra("index",1);
				activity.startActivity(intent);
			}
		}

	};
}
protected transient Handler updateHandler;
/**
 * Same handler codes as the no-argument constructor; the anonymous handler captures the activity
 * parameter.
 */
public AlbumMybabyListener(MyBabyActivity activity, int type) {
	systemUtils = new SystemUtils(activity);
	updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				Utils.showToast(activity, R.string.yxt_sucess);
				gvHelp.refresh();
			}else if(msg.what == 2){
				Utils.showToast(activity, R.string.yxt_bad);
			}
			else if (msg.what == 3) {
				if (progressBar != null) progressBar.setVisibility(View.GONE);
			}
			else if(msg.what == 4){
				systemUtils.cleanCache();
				Intent intent = new Intent(activity,ClassRingActivity.class);
				intent.putExtra("index",1);
				activity.startActivity(intent);
			}
		}

	};
	this.activity = activity;
	this.type = type;
}

/**
 * Message 3 is sent after every call, so the progress bar is hidden whether the load succeeds or
 * fails; on an exception the result stays null.
 */
@Override
public PageData getPageData(int pageSize, int pageNum) {
	PageData pagedata = null;
	try {
		if (type == 3) {//查看个人
			pagedata = service.getListByUserId(
					pageSize, pageNum, userinfo.getUserId());
		}

	} catch (Exception e) {
		updateHandler.sendEmptyMessage(3);
		Log.e("AlbumPersonListener", e.getMessage(), e);
	}
	updateHandler.sendEmptyMessage(3);
	return pagedata;
}

/**
 * Row clicks do nothing here; opening an album is wired to the photo view in setItemView.
 */
@Override
public void onItemClick(AdapterView<?> parent, final View view,
						int position, long id) {
}

@Override
public void setItemView(final View view, final int position) {
	PageData pagedata = gvHelp.getPageData();
	if (pagedata != null) pagedata.getList().size();
	// With an empty list nothing is bound and the row keeps its previous contents.
	if (gvHelp.getPageData().getList().size() > 0) {


		final Album album = (Album) gvHelp.getPageData().getList().get(
				position);

		// 使用缓存的ViewHolder，避免每次都要重新查找控件
		ViewHolder holder;
		// Controls are looked up once per row view and stored as its tag; recycled views reuse
		// that holder.
		if (view.getTag() == null) {
			holder = new ViewHolder();
			holder.album_album_photo = (ImageViewProgress) view
					.findViewById(R.id.album_album_photo);
			holder.album_new_num = (TextView) view
					.findViewById(R.id.album_new_num);
			holder.album_people_name = (TextView) view
					.findViewById(R.id.album_people_name);
			holder.album_time = (TextView) view.findViewById(R.id.album_time);

			holder.ll_tools_bar = (LinearLayout) view
					.findViewById(R.id.ll_tools_bar);
			holder.delete = (Button) view.findViewById(R.id.album_delete);
			holder.rename = (Button) view.findViewById(R.id.album_rename);
			holder.share= (Button) view.findViewById(R.id.album_share);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}


		// The toolbar shows only in type 3 while edit is true, for albums with a nonzero id whose
		// name is not 手机相册.
		if (type == 3 && edit) {
			holder.ll_tools_bar.setVisibility(View.VISIBLE);
			if (album.getId() != 0) {
				if(album.getName().equals("手机相册")) holder.ll_tools_bar.setVisibility(View.GONE);
				else holder.ll_tools_bar.setVisibility(View.VISIBLE);
				
				// A new share dialog is built on each click; its doResult runs shareAlbum on a
				// worker thread and hands the outcome to isSuccessful, and the progress dialog is
				// dismissed in finally.
				holder.share.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						final NLShareDialog mNLShareDialog =new NLShareDialog(activity,holder.share,album.getId(),4);
						mNLShareDialog.setOnResultListener(new NLShareDialog.OnResultListener() {

							@Override
							public void doResult() {
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										try {
											Utils.showProgressDialog(activity);
											mNLShareDialog.isSuccessful(service.shareAlbum(album.getId(), mNLShareDialog.getShareIdByType(1)));
										} catch (Exception e) {
											Tools.printStackTrace(activity, e);
		
										} finally {
											Utils.dismissProgressDialog();
										}
									}
								}).start();
							}
						});
						mNLShareDialog.show();
					}

				});

				// After confirmation, deleteAlbum runs on a worker thread; true sends code 1
				// (toast and refresh), false sends code 2, and an exception is only printed.
				holder.delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						Tools.deleteConfiremDialog(activity, new Runnable() {

							@Override
							public void run() {
									Utils
									.showSubmitProgressDialog(activity);
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												if (service
														.deleteAlbum(
																album.getId())) {
													updateHandler
															.sendEmptyMessage(1);
												} else {
													updateHandler
															.sendEmptyMessage(2);
												}
	
											} catch (Exception e) {
												Tools
														.printStackTrace(
																activity,
																e);
	
											} finally {
												Utils
														.dismissProgressDialog();
											}
	
										}
									}).start();
								
							}
						},null);
					}
				});

				holder.rename.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showRenameDialog(album);
					}
				});
			} else {
				holder.ll_tools_bar.setVisibility(View.GONE);
			}
		} else {
			holder.ll_tools_bar.setVisibility(View.GONE);
		}

		holder.album_album_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The album is read again from the current page data when clicked, not taken from
				// the one bound at draw time.
				Album album = (Album) gvHelp.getPageData().getList().get(
						position);
				if(album.getPhotoCount() == 0){
					ApplicationUtils.toastMakeText("此相册暂无相片！");
					return;
				}
				else{
					// The bundle carries the position, the type and a serializable copy of the
					// page data; the request code is 1001, and this activity then finishes.
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					bundle.putInt("type", type);
					bundle.putSerializable("list",
							gvHelp.getPageDataSerializable());
					Utils.startActivityForResult(activity, AlbumGridViewActivity.class, bundle, 1001);
					activity.finish();
				}
			}
		});
		// Id 0 is always labelled 班级分享, whatever its name.
		if (album.getId() == 0) {
			holder.album_people_name.setText("班级分享");
		} else {
			if (type == 3) {
				// Names over six characters are cut: an eight-character name shows its first five
				// characters followed by "...".
				if(album.getName().length()>6){
					holder.album_people_name.setText(album.getName().substring(0, 5)+"...");
				}else{
					holder.album_people_name.setText(album.getName());
				}
			} else {
				holder.album_people_name.setText(album.shareName);
			}
		}
		
		holder.album_time.setText(Tools.formatTimeStampString(album.shareTime));
		holder.album_time
				.setText(Tools.formatTimeStampString(album.shareTime));
		// Shows the photo count, e.g. 12 photos gives "共12张".
		holder.album_new_num.setText("共"+album.getPhotoCount()+"张");
		// Empty albums get a centred placeholder; others load their image asynchronously at half
		// the screen height.
		if (album.getPhotoCount() == 0) {
			holder.album_album_photo.setImageResource(R.drawable.backgroud_nodata);

			holder.album_album_photo
					.setScaleType(ImageView.ScaleType.CENTER);
		} else {
			AsyncImageLoader.load(holder.album_album_photo, album
							.getImageUrl(),
					AsyncImageLoader.screenHeight / 2, false);
		}
	}

}

/**
 * 相册重命名
*/
public void showRenameDialog(final Album album) {
	// The first runnable runs submit on confirm and the second hides the keyboard; etName is
	// looked up after the dialog is built and prefilled with the current name.
	Dialog mDialog = Tools.getDialog(activity, R.layout.pop_album_rename,
			
			new Runnable() {
				
				@Override
				public void run() {
					submit(album);
				}
			},
			
			new Runnable() {
				
				@Override
				public void run() {
					Tools.hideSoftInput(activity, etName);
				}
			})
			;
	
	etName = (EditText) mDialog.findViewById(R.id.tv_name);
	etName.setText(album.getName());
	mDialog.show();
}
/**
 * 提交
 */
private void submit(final Album album) {
	// Checks in order: an empty name gives a toast, an unchanged name returns silently, the
	// reserved name 手机相册 is refused as a new name, and an album already named that cannot be
	// renamed.
	Tools.hideSoftInput(activity, etName);
	String name = Tools.getText(etName);
	if(TextUtils.isEmpty(name)){
		ApplicationUtils.toastMakeTextLong(R.string.please_fill_in);
		return;
	}
	if(name.equals(album.getName()))return;
	if(name.equals("手机相册")){
		ApplicationUtils.toastMakeTextLong(R.string.please_rename);
		return;
	}
	if(album.getName().equals("手机相册")){
		ApplicationUtils.toastMakeTextLong(R.string.please_renameagain);
		return;
	}
	// The name is set on the album before the server call, because updateAlbum sends the album
	// object itself.
	album.setName(name);
	// This server call runs on a worker thread, and the result is shown on the UI thread.
	new Thread(new Runnable() {
		@Override
		public void run() {
			try {
				final boolean ok = service.updateAlbum(album);
				// The result is posted to updateHandler so the refresh and toast run on the
				// handler's thread; success also sends code 4, which clears the cache and opens
				// ClassRingActivity.
				updateHandler.post(new Runnable() {
					@Override
					public void run() {
						if(ok){
							gvHelp.refresh();
							ApplicationUtils.toastMakeTextLong("重命名成功！");
							updateHandler.sendEmptyMessage(4);
						}
						else{
							ApplicationUtils.toastMakeTextLong("重命名失败！");
						}
					}
				});
			} catch (Exception e) {
				// An exception is only printed; no toast is shown and the album keeps the new name
				// locally.
				Tools.printStackTrace(activity, e);
			}
		}
	}).start();
	
}


/**
 * Copy for serialization. The grid helper, service and activity are left null, and the handler,
 * progress bar and cache helper are not serialized, so the copy needs them set again before use.
 */
public AlbumMybabyListener getSerializableAlbumGridViewListener(){
	// The copy keeps only type and the progress bar; its grid helper, service and activity are
	// null.
	final AlbumMybabyListener mAlbumPersonListener = new AlbumMybabyListener();
	mAlbumPersonListener.type = type;
	mAlbumPersonListener.progressBar = progressBar;
	mAlbumPersonListener.gvHelp = null;
	mAlbumPersonListener.service = null;
	mAlbumPersonListener.activity = null;
	return mAlbumPersonListener;
}


/**
 * 一个item
 */
private final class ViewHolder {
	/**
	 * Filled once per row view in setItemView and reused through the view's tag.
	 */
	public ImageViewProgress album_album_photo;
	public TextView album_new_num;
	public TextView album_people_name;
	public TextView album_time;    
	public LinearLayout ll_tools_bar;
	public Button delete;
	public Button rename;
	public Button share;	
}



}
