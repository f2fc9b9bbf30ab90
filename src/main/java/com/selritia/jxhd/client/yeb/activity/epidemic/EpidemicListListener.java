/*
 * Supplies ListViewHelper with pages and row views for epidemic notices. getPageData fetches pages
 * of type 11 from NoticeService, and setItemView fills each row from the page data held by lvHelp.
 * Tapping a row's main layout opens NoticeDetailActivity with the position, the type and the
 * serialized list. The owner must assign lvHelp before any row is drawn, or setItemView throws
 * NullPointerException.
 */
package com.selritia.jxhd.client.yeb.activity.epidemic;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.news.NoticeDetailActivity;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.news.Notice;
import com.selritia.jxhd.client.yeb.service.NoticeService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ImageViewProgress;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

/**
 * 疫情通知列表监听器
 */
public class EpidemicListListener implements ListViewListener {
	/**
	 * Package-private so EpidemicActivity can assign it after building the helper with this
	 * listener; it is not set in the constructor.
	 */
	ListViewHelper lvHelp;

	private NoticeService service;

	private Activity activity;

	// 疫情通知的类型编号
	private final int type = 11;

	public EpidemicListListener(Activity activity, NoticeService service) {
		this.activity = activity;
		this.service = service;
	}

	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		// pageSize and pageNum pass straight through; only the type is fixed here.
		PageData pageData = service.getList(pageSize, pageNum, type);
		return pageData;
	}

	@Override
	public void setItemView(View view, final int position) {
		// A row view seen for the first time gets its child lookups cached in a ViewHolder tag; a
		// reused view takes them from the tag.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.tvAddtime = (TextView) view.findViewById(R.id.tv_addTime);
			holder.ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			holder.tvDate = (TextView) view
					.findViewById(R.id.tv_date);

			holder.tvSummary = (TextView) view.findViewById(R.id.tv_summary);
			holder.img = (ImageViewProgress) view
					.findViewById(R.id.iv_image);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// position indexes the list held by the helper's current PageData. Every field is set on
		// each bind because recycled views keep the previous row's values.
		Notice item = (Notice) lvHelp.getPageData().getList().get(position);
		holder.tvAddtime.setText(Tools.formatDateNotSecond(item.getTime()));
		holder.tvTitle.setText(item.getTitle());
		holder.tvDate.setText(Tools.formatDateToMD(item.getTime()));
		holder.tvSummary.setText(item.summary);
		// Rows without an image URL hide the image. Otherwise its height is a third of
		// screenHeight (1920 gives 640), and the loader gets the same value.
		if (TextUtils.isEmpty(item.imageUrl)) {
			holder.img.setVisibility(View.GONE);
		} else {
			holder.img.setVisibility(View.VISIBLE);
			holder.img.getLayoutParams().height = AsyncImageLoader.screenHeight / 3;
			AsyncImageLoader.load(holder.img, item.imageUrl,
					AsyncImageLoader.screenHeight / 3, false);
		}
		// A new listener on each bind captures this row's position; onItemClick stays empty
		// because taps are handled here.
		holder.ll_main.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				bundle.putInt("type", type);
				bundle.putSerializable("list", lvHelp.getPageDataSerializable());
				// The progress dialog is shown before the detail screen starts and is not
				// dismissed in this class.
				Utils.showProgressDialog(activity, "请稍候", "数据加载中...");
				Utils.startActivity(activity, NoticeDetailActivity.class, bundle);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	public final class ViewHolder {
		public TextView tvAddtime;
		public TextView tvTitle;
		public TextView tvDate;
		public TextView tvSummary;
		public ImageViewProgress img;
		public LinearLayout ll_main;
	}
}
