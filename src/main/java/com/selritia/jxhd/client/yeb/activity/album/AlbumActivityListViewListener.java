/*
 * Supplies paged album data and row views to a list through the ListViewListener interface.
 * getPageData fetches a page from AlbumService.getActivityList and hides progressBar whether or
 * not the fetch succeeds. setItemView and onItemClick read albums by position from lvHelp's
 * current page data. The owner must assign lvHelp before rows are drawn or clicked, and may also
 * assign progressBar.
 */
package com.selritia.jxhd.client.yeb.activity.album;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.album.Album;
import com.selritia.jxhd.client.yeb.service.AlbumService;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

public class AlbumActivityListViewListener implements ListViewListener {
	private Activity activity;
	private AlbumService service = new AlbumService();
	public LinearLayout progressBar;
	public ListViewHelper lvHelp;

	public AlbumActivityListViewListener(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns null when the service throws, after logging the exception.
	 */
	public PageData getPageData(int pageSize, int pageNum) {
		PageData pageData = null;
		try {
			pageData = service.getActivityList(pageSize, pageNum);
		} catch (Exception e) {
			Log.e("AlbumSquareListViewListener", e.getMessage(), e);
		} finally {
			// Placed in finally so the bar is hidden on failure too; the change goes through
			// Utils.runOnUiThread because views must be changed on the UI thread.
			hideProgressBar();
		}
		return pageData;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Album album = (Album) lvHelp.getPageData().getList().get(position);
		Bundle bundle = new Bundle();
		// Opens AlbumThemeActivity with the clicked album, and its result returns to the owning
		// activity under request code 1001.
		bundle.putInt("type", 5);
		bundle.putSerializable("album", album);
		Utils.startActivityForResult(activity, AlbumThemeActivity.class, bundle, 1001);
	}

	public void setItemView(View view, int position) {
		ViewHolder holder;
		// A holder is created once per row view and kept in the view's tag, so later binds of a
		// reused view skip the findViewById lookups.
		if (view.getTag() == null) {
			holder = new ViewHolder();
			holder.llPraiseComment = (LinearLayout) view.findViewById(R.id.ll_praise_comment);
			holder.ivImage = (ImageView) view.findViewById(R.id.iv_image);
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			holder.tvDescribe = (TextView) view.findViewById(R.id.tv_describe);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The praise and comment row is hidden on every bind, including binds of reused views.
		holder.llPraiseComment.setVisibility(View.GONE);
		Album album = (Album) lvHelp.getPageData().getList().get(position);
		AsyncImageLoader.loadDrawableSuitableImage(holder.ivImage, album.getImageUrl());
		holder.tvTitle.setText(album.getName());
		holder.tvDescribe.setText(album.getDescn());
	}

	private void hideProgressBar() {
		Utils.runOnUiThread(new Runnable() {
			public void run() {
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
			}
		});
	}

	private final class ViewHolder {
		public LinearLayout llPraiseComment;
		public ImageView ivImage;
		public TextView tvTitle;
		public TextView tvDescribe;
	}
}
