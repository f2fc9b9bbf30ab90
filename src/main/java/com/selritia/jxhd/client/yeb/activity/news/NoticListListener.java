/*
 * Supplies pages of notices and binds each one to a card with time, title, date, summary and an
 * optional image; tapping a card opens NoticeDetailActivity. The type given at construction is
 * passed to NoticeService.getList and also decides the request code of the detail launch. The
 * constructor does not set lvHelp. The owner must assign the ListViewHelper that drives this
 * listener before rows are bound, because setItemView and the click handler read its cached page.
 */
package com.selritia.jxhd.client.yeb.activity.news;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.news.Notice;
import com.selritia.jxhd.client.yeb.service.NoticeService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ImageViewProgress;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

/**
 * 公告监听
 * 
 */
public class NoticListListener implements ListViewListener {

	Activity activity;
	NoticeService service;
	/**
	 * Notice category; 1 and 2 are the values that open the detail screen, and the same number is
	 * used as the request code.
	 */
	int type;
	ListViewHelper lvHelp;

	public NoticListListener(Activity activity, NoticeService service, int type) {
		this.activity = activity;
		this.service = service;
		this.type = type;
	}

	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		PageData pageData = service.getList(pageSize, pageNum, type);

		return pageData;
	}

	@Override
	public void setItemView(View convertView, final int position) {
		// Views are looked up once per recycled row and kept in its tag.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.tvAddtime = (TextView) convertView
					.findViewById(R.id.tv_addTime);
			holder.ll_main = (LinearLayout) convertView
					.findViewById(R.id.ll_main);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tvSummary = (TextView) convertView
					.findViewById(R.id.tv_summary);
			holder.img = (ImageViewProgress) convertView
					.findViewById(R.id.iv_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Notice noti = (Notice) lvHelp.getPageData().getList().get(position);
		// The same time is shown twice: without seconds in tvAddtime and as month-day in tvDate.
		holder.tvAddtime.setText(Tools.formatDateNotSecond(noti.getTime()));
		holder.tvTitle.setText(noti.getTitle());
		holder.tvDate.setText(Tools.formatDateToMD(noti.getTime()));
		holder.tvSummary.setText(noti.summary);

		// 图片
		if (TextUtils.isEmpty(noti.imageUrl))
			holder.img.setVisibility(View.GONE);
		else {
			holder.img.setVisibility(View.VISIBLE);
			// The image slot is sized to a third of the screen height, and the same value is
			// passed to the loader.
			holder.img.getLayoutParams().height = AsyncImageLoader.screenHeight / 3;
			AsyncImageLoader.load(holder.img, noti.imageUrl,
					AsyncImageLoader.screenHeight / 3, false);
		}
		// The click listener is set again on every bind, so the captured position matches the
		// notice the recycled view now shows.
		holder.ll_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				bundle.putInt("type", type);
				// The detail screen gets the whole loaded list plus the tapped position, not just
				// one notice.
				bundle.putSerializable("list", lvHelp.getPageDataSerializable());
				Utils.showProgressDialog(activity, "请稍候", "数据加载中...");
				if (type == 1) {
					Utils.startActivityForResult(activity,
							NoticeDetailActivity.class, bundle,
							1);
				} else if (type == 2) {
					Utils.startActivityForResult(activity,
							NoticeDetailActivity.class, bundle,
							2);
				}
			}
		});
	}

	/**
	 * Empty because clicks are handled by the ll_main listener set in setItemView.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	public final class ViewHolder {
		public TextView tvAddtime;
		public LinearLayout ll_main;
		public TextView tvTitle;
		public TextView tvDate;
		public TextView tvSummary;
		public ImageViewProgress img;
	}
}
