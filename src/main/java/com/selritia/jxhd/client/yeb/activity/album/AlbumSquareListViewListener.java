/*
 * Feeds a ListViewHelper with photo pages, either the type 5 list keyed by albumId or the type 0
 * square, sorted by time, comments or praise. getPageData chooses the service call by type and
 * pages the square by cursor, remembering the id of the last photo fetched. setOrderBy switches
 * the sort from a radio-button id and reloads. onItemClick passes the page list and a stripped
 * copy of this listener to AlbumImageDetailActivity, and registers the list with
 * AlbumPhotoRefreshUtils so edits made there update it.
 */
package com.selritia.jxhd.client.yeb.activity.album;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.album.Photo;
import com.selritia.jxhd.client.yeb.service.AlbumService;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

import java.io.Serializable;

/**
 * 相册广场
 */
public class AlbumSquareListViewListener implements ListViewListener,
		Serializable {

	/**
	 * Shown when a photo has no description.
	 */
	public final String DEFAULT_DESCRIBE = "这个人很懒，什么也没留下！";
	public ListViewHelper lvHelp;
	private Activity activity;
	public LinearLayout progressBar;
	public AlbumService service = new AlbumService();
	private int type;
	/** 1时间2评论3赞 **/
	public int orderBy = 1;
	public final static int ORDER_BY_NEW = 1;
	public final static int ORDER_BY_COMMENT = 2;
	public final static int ORDER_BY_PRAICE = 3;
	public boolean edit = false;
	/**
	 * Cursor for the square: the id of the last photo in the previous page, reset to 0 when page 1
	 * is requested.
	 */
	public long lastPhotoId = 0;
	/**
	 * Key passed to getListByActivityId for type 5.
	 */
	public long albumId = 0;

	public AlbumSquareListViewListener() {
	}

	public AlbumSquareListViewListener(Activity mActivity, int type) {
		this.activity = mActivity;
		this.type = type;
	}

	/**
	 * Types other than 5 and 0 return null. The progress bar is hidden in finally, whatever the
	 * outcome.
	 */
	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		PageData pagedata = null;
		try {
			if (type == 5) {
				pagedata = service.getListByActivityId(pageSize, pageNum,
						albumId, orderBy);
			} else if (type == 0) {
				// The square ignores pageNum beyond 1 and continues from lastPhotoId, so pages
				// must be requested in order. For example, if page 1 ends with photo id 880, page
				// 2 is requested with lastPhotoId 880.
				if (pageNum == 1) {
					lastPhotoId = 0;
				}
				pagedata = service.getSquareList(pageSize, orderBy, lastPhotoId);
				// An empty or null page throws here and is only logged, leaving lastPhotoId
				// unchanged.
				try {
					lastPhotoId = ((Photo) pagedata.getList().get(
							pagedata.getList().size() - 1)).getId();
				} catch (Exception e) {
					Log.e("AlbumSquareListViewListener", e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			Log.e("AlbumSquareListViewListener", e.getMessage(), e);
		} finally {
			hideProgressBar();
		}
		return pagedata;
	}
	
	/**
	 * Reloads only when the order actually changes; an unrecognised id is ignored.
	 */
	public void setOrderBy(int id) {
		if (id == R.id.rb_album_new) {
			if (orderBy != ORDER_BY_NEW) {
				orderBy = ORDER_BY_NEW;
				lvHelp.refreshData();
			}
		} else if (id == R.id.rb_album_comment) {
			if (orderBy != ORDER_BY_COMMENT) {
				orderBy = ORDER_BY_COMMENT;
				lvHelp.refreshData();
			}
		} else if (id == R.id.rb_album_praise) {
			if (orderBy != ORDER_BY_PRAICE) {
				orderBy = ORDER_BY_PRAICE;
				lvHelp.refreshData();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putInt("type", type);
		bundle.putSerializable("list", lvHelp.getPageDataSerializable());
		// Stripped copy carrying only the paging and sort state.
		bundle.putSerializable("albumGridViewListener", getSerializableAlbumGridViewListener());

		Utils.showProgressDialog(activity, "请稍候", "数据加载中...");
		Utils.startActivityForResult(activity, AlbumImageDetailActivity.class,
				bundle, 1001);
		// Registers the live page list so AlbumPhotoRefreshUtils.refreshPhoto can update entries
		// in place when the detail screen edits a photo.
		AlbumPhotoRefreshUtils.setPhotoList(lvHelp.getPageData());

	}

	@Override
	public void setItemView(View view, int position) {
		ViewHolder holder;
		if (view.getTag() == null) {
			holder = new ViewHolder();
			holder.ivImage = (ImageView) view.findViewById(R.id.iv_image);
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			holder.tvDescribe = (TextView) view.findViewById(R.id.tv_describe);
			holder.tvPraise = (TextView) view.findViewById(R.id.tv_praise);
			holder.tvComment = (TextView) view.findViewById(R.id.tv_comment);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		Photo photo = (Photo) lvHelp.getPageData().getList().get(position);
		AsyncImageLoader.loadDrawableSuitableImage(holder.ivImage,
				photo.getUrl_L());
		holder.tvTitle.setText(photo.getPhotoName());
		holder.tvPraise.setText("赞(" + photo.getTestimonial() + ")");
		holder.tvComment.setText("评论(" + photo.getReplyCount() + ")");
		// A null or empty description falls back to DEFAULT_DESCRIBE.
		if (TextUtils.isEmpty(photo.getDescribe())) {
			holder.tvDescribe.setText(DEFAULT_DESCRIBE);
		} else {
			holder.tvDescribe.setText(photo.getDescribe());
		}
	}

	private final class ViewHolder {
		public ImageView ivImage;
		public TextView tvTitle;
		public TextView tvDescribe;
		public TextView tvPraise;
		public TextView tvComment;
	}

	/**
	 * Posted through Utils.runOnUiThread so getPageData can call it from any thread.
	 */
	private void hideProgressBar() {
		Utils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Copy for passing through a Bundle. Type, sort order, albumId and the cursor are kept, while
	 * the view, helper, service and activity references are nulled.
	 */
	public AlbumSquareListViewListener getSerializableAlbumGridViewListener() {
		AlbumSquareListViewListener listener = new AlbumSquareListViewListener();
		listener.type = type;
		listener.orderBy = orderBy;
		listener.albumId = albumId;
		listener.lastPhotoId = lastPhotoId;
		listener.lvHelp = null;
		listener.progressBar = null;
		listener.service = null;
		listener.activity = null;
		return listener;
	}
}
