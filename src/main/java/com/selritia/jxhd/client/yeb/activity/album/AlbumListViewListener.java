/*
 * Supplies the class-album list through the ListViewListener hooks. getPageData fetches a page
 * from AlbumService, setItemView fills one row from the page data that lvHelp already holds, and
 * onItemClick opens the photo grid. The owner must set lvHelp before rows are bound or clicked,
 * and may set progressBar, which is hidden when a fetch ends. type plays no part in fetching; it
 * is only passed on to the grid screen.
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
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

/**
 * The class tab of ClassRingActivity: the albums shared to the current class (304092), each with
 * its sharer; a tap opens the album's photos.
 */
public class AlbumListViewListener implements ListViewListener {
	private Activity activity;
	private int type;
	private AlbumService service = new AlbumService();
	public LinearLayout progressBar;
	public ListViewHelper lvHelp;

	public AlbumListViewListener(Activity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	public PageData getPageData(int pageSize, int pageNum) {
		PageData pageData = null;
		try {
			// Returns null when the service throws; the exception is only logged, so the caller
			// sees a missing page rather than an error.
			pageData = service.getListByClassId(pageSize, pageNum);
		} catch (Exception e) {
			Log.e("AlbumListViewListener", e.getMessage(), e);
		} finally {
			// In finally so the progress bar goes away after a failure as well as after a success.
			hideProgressBar();
		}
		return pageData;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putInt("position", position);
		// The whole loaded list goes along with the position, so the grid screen can index the
		// tapped album without fetching it again.
		bundle.putSerializable("list", lvHelp.getPageDataSerializable());
		Utils.startActivityForResult(activity, AlbumClassGridViewActivity.class, bundle, ClassRingActivity.SEE_ALBUM);
	}

	public void setItemView(View view, int position) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in the tag, so the findViewById lookups
		// run only once per row view.
		if (view.getTag() == null) {
			holder = new ViewHolder();
			holder.ivFace = (ImageView) view.findViewById(R.id.album_head_image);
			holder.tvSharer = (TextView) view.findViewById(R.id.album_people_name);
			holder.tvTime = (TextView) view.findViewById(R.id.album_time);
			holder.ivImage = (ImageView) view.findViewById(R.id.iv_image);
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			holder.tvDescribe = (TextView) view.findViewById(R.id.tv_describe);
			holder.tvCount = (TextView) view.findViewById(R.id.album_new_num);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Album album = (Album) lvHelp.getPageData().getList().get(position);
		// The sharer's face is decoded for the screen size and drawn with rounded corners, so its
		// cache key differs from that of a non-round load of the same URL.
		AsyncImageLoader.loadDrawableSuitableImage(holder.ivFace, album.shareFace, true);
		holder.tvSharer.setText(album.shareName);
		holder.tvTime.setText(Tools.formatTimeStampString(album.shareTime));
		AsyncImageLoader.loadDrawableSuitableImage(holder.ivImage, album.getImageUrl());
		holder.tvTitle.setText(album.getName());
		holder.tvDescribe.setText(album.getDescn());
		holder.tvCount.setText("共" + album.getPhotoCount() + "张");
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
		public ImageView ivFace;
		public TextView tvSharer;
		public TextView tvTime;
		public ImageView ivImage;
		public TextView tvTitle;
		public TextView tvDescribe;
		public TextView tvCount;
	}
}
