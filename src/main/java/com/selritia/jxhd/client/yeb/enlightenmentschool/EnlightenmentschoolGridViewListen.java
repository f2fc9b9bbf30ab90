/*
 * Binds paged video items into grid cells and fetches those pages from the service for one
 * catalog. A GridViewHelper calls getPageData to load rows and setItemView to fill each cell.
 * setItemView reads its item back from the helper's current page, so the public gvHelper field
 * must be assigned after construction and before any cell is drawn. Tapping a cell's play icon
 * opens the video detail screen with that item's id.
 */
package com.selritia.jxhd.client.yeb.enlightenmentschool;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.enlightenmentschool.activity.EnlightenmentVideoDetails;
import com.selritia.jxhd.client.yeb.enlightenmentschool.datamodel.VideoList;
import com.selritia.jxhd.client.yeb.enlightenmentschool.service.EnlightenmentschoolService;
import com.selritia.jxhd.client.yeb.util.ui.GridViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.GridViewListener;
import com.selritia.jxhd.client.yeb.util.ui.ImageViewProgress;

/**
 * 启蒙学堂gridview显示
 * 
 */
public class EnlightenmentschoolGridViewListen implements GridViewListener {
	Context context;
	/**
	 * Set by the owning screen after construction; setItemView dereferences it, so binding before
	 * it is assigned throws NullPointerException.
	 */
	public GridViewHelper gvHelper;
	private long catalog;
	/**
	 * Only 1 selects normal paging in getPageData; any other value loads a fixed short preview.
	 */
	private int tag;// 判断是不是全部分类

	private EnlightenmentschoolService service = new EnlightenmentschoolService();

	public EnlightenmentschoolGridViewListen(Context context, long catalog,
			int tag) {
		this.catalog = catalog;
		this.context = context;
		this.tag = tag;
	}

	@Override
	public void setItemView(View view, int postion) {
		ViewHolder cache = (ViewHolder) view.getTag();
		// A recycled view carries its ViewHolder in its tag, so findViewById runs once per
		// inflated view; a fresh view gets one built and stored.
		if (cache == null) {
			cache = new ViewHolder();
			cache.ivp_video = (ImageViewProgress) view
					.findViewById(R.id.ivp_video);
			cache.img_videoplay = (ImageView) view
					.findViewById(R.id.img_videoplay);
			cache.txt_videocategory = (TextView) view
					.findViewById(R.id.txt_videocategory);
			cache.txt_play_count = (TextView) view
					.findViewById(R.id.txt_play_count);
			view.setTag(cache);
		} else {
			cache = (ViewHolder) view.getTag();
		}
		// Position indexes the helper's current page list, and the cast requires every entry to be
		// a VideoList.
		final VideoList item = (VideoList) gvHelper.getPageData().getList()
				.get(postion);

		AsyncImageLoader.loadDrawable(cache.ivp_video, item.getImageUrl(),
				false);// 设置图片背景
		cache.txt_videocategory.setText(item.getTitle());// 设置标题
		cache.txt_play_count.setText("播放：" + item.getPlayTimes() + "次");// 设置播放次数

		// 图片播放的点击
		cache.img_videoplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						EnlightenmentVideoDetails.class);
				intent.putExtra("videoId", item.getVideoId());
				context.startActivity(intent);
			}
		});

	}

	public final class ViewHolder {
		public ImageViewProgress ivp_video;
		public ImageView img_videoplay;
		public TextView txt_videocategory;
		public TextView txt_play_count;
	}

	/**
	 * 获取数据
	 * 
	 * @param pageSize 每页数量
	 * @param pageNum 页数
	 * @return 返回-PageData
	 */
	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		PageData pageData = null;
		try {
			if (tag == 1) {// 启蒙全部分类
				pageData = service.getVideoResource(pageSize, pageNum, catalog);
			} else { // 分类首页
				// Preview mode ignores pageSize and pageNum and always requests page 1 with 2
				// items; for example, a request for page 3 of size 20 still returns those same 2.
				pageData = service.getVideoResource(2, 1, catalog);
			}
		} catch (Exception e) {
			// Any failure is logged and null is returned to the caller.
			Log.e("EnlightenmentschoolGridViewListen", e.getMessage(), e);
		}
		return pageData;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}
