/*
 * Supplies paging and cell binding for a grid of the current user's albums, plugged into a
 * GridViewHelper through the GridViewListener callbacks. getPageData asks AlbumService for a page
 * only when type is 3, and setItemView binds each album cell; when edit is on it also wires share,
 * delete and rename buttons. The share, delete and rename work runs on background threads and
 * reports back through updateHandler. Its message codes 1 to 4 refresh the grid, show toasts, hide
 * progressBar or reopen ClassRingActivity. gvHelp must be assigned before cells are bound, since
 * setItemView and the handler read it without null checks.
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

/**
 * 个人相册
 */
public class AlbumPersonListener implements GridViewListener, Serializable {
	private ClassRingActivity activity;
	private int type;
	/**
	 * Owning grid helper, assigned from outside; read for the current page list and used to
	 * trigger refreshes.
	 */
	public GridViewHelper gvHelp;
	/**
	 * Optional loading indicator, hidden when message 3 arrives.
	 */
	public transient LinearLayout progressBar;
	/**
	 * When true and type is 3, cells show the tools bar for albums with a nonzero id.
	 */
	public boolean edit = false;
	/**
	 * Captured once when the listener is built; its user id scopes the album query.
	 */
	private UserInfo userinfo = UserInfoService.UserInfo;
	private AlbumService service = new AlbumService();
	/**
	 * Text field of the rename dialog most recently opened; replaced on each showRenameDialog
	 * call.
	 */
	public EditText etName;
	private transient SystemUtils systemUtils = new SystemUtils(activity);
	
	/**
	 * No-argument constructor used by getSerializableAlbumGridViewListener to build a stripped
	 * copy.
	 */
	public AlbumPersonListener(){}
	
	public AlbumPersonListener(ClassRingActivity bsActivity, int type) {
		this.activity = bsActivity;
		this.type = type;
		// Rebuilt here because the field initializer ran before activity was assigned.
		this.systemUtils = new SystemUtils(bsActivity);
	}

	/**
	 * Returns null for any type other than 3 or when the service throws. Message 3 is posted
	 * afterwards so the progress bar is hidden on the handler's thread.
	 */
	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		PageData pagedata = null;
		try {
			if (type == 3) {

				pagedata = service.getListByUserId(pageSize, pageNum,
						userinfo.getUserId());
			}
		} catch (Exception e) {
			updateHandler.sendEmptyMessage(3);
			Log.e("AlbumPersonListener", e.getMessage(), e);
		}
		updateHandler.sendEmptyMessage(3);
		return pagedata;
	}
	
	/**
	 * Taps are handled by the photo view's own listener set in setItemView, so grid item clicks do
	 * nothing here.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		

	}

	/**
	 * Binds the album at position into a recycled cell and caches its child views in a ViewHolder
	 * stored as the view's tag, so findViewById runs only on a cell's first use.
	 */
	@Override
	public void setItemView(View view, final int position) {
		PageData pagedata = gvHelp.getPageData();
		if(pagedata!=null){
			pagedata.getList().size();
		}
		// An empty page list leaves the cell untouched.
		if (gvHelp.getPageData().getList().size() > 0) {
			final Album album = (Album) gvHelp.getPageData().getList()
					.get(position);
			ViewHolder holder;
			if (view.getTag() == null) {
				holder = new ViewHolder();
				holder.album_album_photo = (ImageViewProgress) view
						.findViewById(R.id.album_album_photo);
				holder.album_new_num = (TextView) view
						.findViewById(R.id.album_new_num);
				holder.album_people_name = (TextView) view
						.findViewById(R.id.album_people_name);
				holder.album_time = (TextView) view
						.findViewById(R.id.album_time);
				holder.ll_tools_bar=(LinearLayout) view.findViewById(R.id.ll_tools_bar);
				
				holder.delete=(Button) view.findViewById(R.id.album_delete);
				holder.rename=(Button) view.findViewById(R.id.album_rename);
				holder.share=(Button) view.findViewById(R.id.album_share);
				
				view.setTag(holder);

			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			//无法删除和重命名班级分享、手机相册
			if ((type == 3)&&(edit == true)&&(album.getId() != 0)) {
				holder.ll_tools_bar.setVisibility(View.VISIBLE);
				//无法删除手机相册
				if (album.getName().equals("手机相册")) {
					holder.ll_tools_bar.setVisibility(View.GONE);
				} else {
					holder.ll_tools_bar.setVisibility(View.VISIBLE);
				}
				// Final copy so the anonymous share listener can capture the holder.
				final ViewHolder holder1 = holder;
				// Listeners are reassigned on every bind, so a recycled cell acts on the album it
				// currently shows.
				holder.share.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 分享相册
						final NLShareDialog mNLShareDialog = new NLShareDialog(activity, holder1.share, album.getId(), 4);
						mNLShareDialog.setOnResultListener(new NLShareDialog.OnResultListener() {

							@Override
							public void doResult() {
								// The share request runs off the UI thread and its result is
								// passed to the dialog through isSuccessful; the progress dialog
								// is dismissed in finally even when the call throws.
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
				holder.delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 删除
						Tools.deleteConfiremDialog(activity,
								new Runnable() {
									public void run() {
										// The progress dialog is shown before the delete thread
										// starts. The outcome is posted as message 1 (success,
										// grid refresh) or message 2 (failure toast).
										Utils.showSubmitProgressDialog(activity);
										new Thread(new Runnable() {
											@Override
											public void run() {
												try {
													if (service.deleteAlbum(album.getId())) {
														updateHandler.sendEmptyMessage(1);
													} else {
														updateHandler.sendEmptyMessage(2);
													}
												} catch (Exception e) {
													Tools.printStackTrace(activity, e);
												} finally {
													Utils.dismissProgressDialog();
												}
											}
										}).start();
									}
								}, null);
					}
				});
				holder.rename.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//重命名
						showRenameDialog(album);
					}
				});	
				
			} else {
				holder.ll_tools_bar.setVisibility(View.GONE);
			}

			// Looks the album up again at tap time, so it reflects whatever list gvHelp holds
			// then. A non-empty album opens AlbumGridViewActivity with the position, type and
			// serializable page list, then this activity finishes.
			holder.album_album_photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Album album = (Album) gvHelp.getPageData().getList().get(
							position);
					if (album.getPhotoCount() == 0) {
						ApplicationUtils.toastMakeText("此相册暂无相片！");
					} else {
						Bundle bundle = new Bundle();
						bundle.putInt("position", position);
						bundle.putInt("type", type);
						bundle.putSerializable("list",
								gvHelp.getPageDataSerializable());
						Utils.startActivityForResult(activity,
								AlbumGridViewActivity.class, bundle, 1001);
						activity.finish();
					}
				}

			});

			// For type 3, names longer than 6 characters are cut to their first 5 plus "...". For
			// example, a 7-character name shows 5 characters and the ellipsis, while a 6-character
			// name is shown whole. Other types show shareName instead.
			if (album.getId() == 0) {
				holder.album_people_name.setText("班级分享");
			} else {
				if (type == 3) {
					if (album.getName().length() > 6) {
						holder.album_people_name
								.setText(album.getName().substring(0, 5)
										+ "...");
					} else {
						holder.album_people_name.setText(album.getName());
					}
				} else {
					holder.album_people_name.setText(album.shareName);
				}
			}
			holder.album_time.setText(Tools
					.formatTimeStampString(album.shareTime));
			holder.album_time.setText(Tools
					.formatTimeStampString(album.shareTime));
			holder.album_new_num.setText("共" + album.getPhotoCount() + "张");
			// Empty albums get a centred placeholder; otherwise the cover is loaded through
			// AsyncImageLoader with half of its screenHeight.
			if (album.getPhotoCount() == 0) {
				holder.album_album_photo
						.setImageResource(R.drawable.backgroud_nodata);
				holder.album_album_photo.setScaleType(ImageView.ScaleType.CENTER);
			} else {
				AsyncImageLoader.load(holder.album_album_photo, album.getImageUrl(), AsyncImageLoader.screenHeight / 2, false);
				
			}
		}
		
		

	}
	
	/**
	 * 显示编辑相册名Dialog
	 * 
	 */
	public void showRenameDialog(final Album album) {
		// Tools.getDialog gets two Runnables: one submits the rename and the other hides the soft
		// keyboard for etName.
		Dialog mDialog = Tools.getDialog(activity,
				R.layout.pop_album_rename, new Runnable() {
					public void run() {
						submit(album);
					}
				}, new Runnable() {
					public void run() {
						Tools.hideSoftInput(activity, etName);
					}
				});
		// The field is looked up after the dialog is built and prefilled with the current name, so
		// submit reads the edited text from etName.
		etName = (EditText) mDialog.findViewById(R.id.tv_name);
		etName.setText(album.getName());
		mDialog.show();
	}
	
	/**
	 * 编辑相册时添加的提交按钮事件
	 * 
	 */
	private void submit(final Album album) {
		Tools.hideSoftInput(activity, etName);
		String name = Tools.getText(etName);
		// Checks run in order and stop before any network call for an empty name, an unchanged
		// name (silently ignored), the reserved phone-album name as target, or the phone album as
		// source.
		if (TextUtils.isEmpty(name)) {
			ApplicationUtils.toastMakeTextLong(R.string.please_fill_in);
		}else if(name.equals(album.getName())){
		} else if (name.equals("手机相册")) {
			ApplicationUtils.toastMakeTextLong(R.string.please_rename);
		} else if (album.getName().equals("手机相册")) {
			ApplicationUtils.toastMakeTextLong(R.string.please_renameagain);
		} else {
			// The name is set on the local album object before the update request, so the item
			// holds the new name whatever the server answers.
			album.setName(name);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// updateAlbum runs on a worker thread, and the result is posted back through
					// updateHandler so the toasts and the grid refresh run on the handler's
					// thread.
					final boolean ok = service.updateAlbum(album);
					updateHandler.post(new Runnable() {
						@Override
						public void run() {
							if (ok) {
								gvHelp.refresh();
								ApplicationUtils.toastMakeTextLong("重命名成功！");
								updateHandler.sendEmptyMessage(4);
							}else{
								ApplicationUtils.toastMakeTextLong("重命名失败！");
							}
						}
					});
				}
			}).start();
				
		}
	}

	/**
	 * Handler bound to the looper of the thread that constructs the listener. Codes: 1 delete
	 * succeeded, 2 delete failed, 3 loading finished, 4 rename succeeded.
	 */
	protected transient Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Utils.showToast(activity, R.string.yxt_sucess);
				gvHelp.refresh();
			} else if (msg.what == 2) {
				Utils.showToast(activity, R.string.yxt_bad);
			} else if (msg.what == 3) {
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
			}else if (msg.what == 4) {
				// After a rename, clears cached data and reopens ClassRingActivity with extra
				// index 1.
				systemUtils.cleanCache();
				//重命名成功后跳转
				Intent i = new Intent(activity, 
						ClassRingActivity.class);
				i.putExtra("index",1);
				activity.startActivity(i);
			}
		}
	};
	
	/**
	 * Copy for passing through a Bundle. It keeps type and progressBar (not serialized) and drops
	 * gvHelp, service and activity.
	 */
	public AlbumPersonListener getSerializableAlbumGridViewListener() {
		AlbumPersonListener listener = new AlbumPersonListener();
		listener.type = type;
		listener.progressBar = progressBar;
		listener.gvHelp = null;
		listener.service = null;
		listener.activity = null;
		return listener;
	}
	
	/**
	 * Child views of one grid cell, cached in the cell's tag.
	 */
	private final class ViewHolder {
		public ImageViewProgress album_album_photo;
		public TextView album_new_num;
		public TextView album_people_name;
		public TextView album_time;
		
		public LinearLayout ll_tools_bar;
		public Button delete ;
		public Button share;
		public Button rename;
	}
}
