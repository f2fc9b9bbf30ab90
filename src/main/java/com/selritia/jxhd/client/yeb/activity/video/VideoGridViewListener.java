package com.selritia.jxhd.client.yeb.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AlbumImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.video.Video;
import com.selritia.jxhd.client.yeb.service.VideoService;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.GridViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.GridViewListener;

/**
 * Video cells of a category (CMD 30503), or of the current class when the category is 0 (30505);
 * a tap plays the video in the system player.
 */
public class VideoGridViewListener implements GridViewListener {
	private final Activity activity;
	private final GridView gridView;
	private final long categoryId;
	private final VideoService service = new VideoService();
	/**
	 * Null until getGridViewHelper runs; a second call replaces it with a new helper over the same
	 * grid.
	 */
	private GridViewHelper helper;

	public VideoGridViewListener(Activity activity, GridView gridView, long categoryId) {
		this.activity = activity;
		this.gridView = gridView;
		this.categoryId = categoryId;
	}

	/** Builds the grid and loads its first page; "no data" shows in noDataContainer when given. */
	public GridViewHelper getGridViewHelper(FrameLayout noDataContainer) {
		helper = new GridViewHelper(activity, R.layout.video_grid_item, gridView, this);
		if (noDataContainer != null)
			helper.setShowNoData(true, noDataContainer);
		// Called after the no-data option is set, so the first load already uses it.
		helper.bindData();
		return helper;
	}

	public PageData getPageData(int pageSize, int pageNum) {
		// Category 0 means the class list; any other id, negative ones included, goes to getList.
		return categoryId == 0 ? service.getClassVideoList(pageSize, pageNum)
				: service.getList(pageSize, pageNum, categoryId);
	}

	public void setItemView(View convertView, int position) {
		Video video = (Video) helper.getPageData().getList().get(position);
		// Cells request half of AlbumImageLoader.imageWidth.
		AlbumImageLoader.display((ImageView) convertView.findViewById(R.id.iv_video), video.getImageUrl(),
				AlbumImageLoader.imageWidth / 2, false);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(video.getName());
		((TextView) convertView.findViewById(R.id.tv_summary)).setText(video.getUploaderName() + " " + video.getUploadTime());
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Video video = (Video) helper.getPageData().getList().get(position);
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(video.getUrl()), "video/*");
			activity.startActivity(intent);
		} catch (Exception e) {
			Utils.showToast(activity, "请下载视频播放器");
		}
	}
}
