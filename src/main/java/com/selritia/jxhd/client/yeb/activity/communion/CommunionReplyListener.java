/*
 * Supplies the replies of one topic to a list helper and fills each reply row. getPageData asks
 * the service for one page of replies to topicId, and setItemView reads the reply for a row from
 * the data the helper has already loaded through lvHelp. Each row keeps its child views in a
 * tagged holder, loads the face and any attached image in the background, and sends clicks back to
 * the hosting CommunionReplyActivity or to the image viewer. lvHelp must be assigned before rows
 * are bound.
 */
package com.selritia.jxhd.client.yeb.activity.communion;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.communion.CommunionReply;
import com.selritia.jxhd.client.yeb.service.CommunionService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

public class CommunionReplyListener implements ListViewListener {
	public CommunionService service = new CommunionService();
	public Activity activity;
	/**
	 * Assigned by the caller, not by the constructor; setItemView reads the reply list through it,
	 * so a null value throws NullPointerException as soon as a row is bound.
	 */
	public ListViewHelper lvHelp;
	/**
	 * Fixed at construction; scopes every getPageData request to this topic.
	 */
	public long topicId;
	/**
	 * Caches a row's child views so that findViewById runs only the first time a recycled row view
	 * is bound.
	 */
	static class HolderView {
		ImageView ivFace;
		TextView tvName;
		TextView tvTime;
		LinearLayout llComment;
		TextView tvContent;
		ImageView image;
	}

	public CommunionReplyListener(Activity activity, long topicId) {
		this.activity = activity;
		this.topicId = topicId;
	}

	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		PageData pageData = service.getReplyList(pageSize, pageNum, topicId);
		return pageData;
	}

	@Override
	public void setItemView(View view, int position) {
		// A null tag marks a fresh view; its child views are looked up once and stored as the tag.
		HolderView holder = (HolderView) view.getTag();
		if (holder == null) {
			holder = new HolderView();
			holder.ivFace = (ImageView) view.findViewById(R.id.communion_iv_face);
			holder.tvName = (TextView) view.findViewById(R.id.communion_tv_name);
			holder.tvTime = (TextView) view.findViewById(R.id.communion_tv_time);
			holder.llComment = (LinearLayout) view.findViewById(R.id.communion_ll_comment);
			holder.tvContent = (TextView) view.findViewById(R.id.communion_tv_content);
			holder.image = (ImageView) view.findViewById(R.id.communion_image);
			view.setTag(holder);
		} else {
			holder = (HolderView) view.getTag();
		}
		// The position indexes the helper's loaded list, so a position past its end throws
		// IndexOutOfBoundsException.
		final CommunionReply item = (CommunionReply) lvHelp.getPageData().getList().get(position);
		if(position == 0){
			holder.llComment.setVisibility(View.GONE);//若是第一个条目，回复者为空（消失）
		}else{
			// VISIBLE has to be restored explicitly, because a recycled view that last showed row
			// 0 would otherwise keep the comment area GONE.
			holder.llComment.setVisibility(View.VISIBLE);
		}
		
		holder.tvContent.setText(item.content);
		holder.tvName.setText(item.commentName);
		holder.tvTime.setText(Tools.getDaysAndTime(item.commentTime));

		// Copied into final locals so that the anonymous callbacks below can capture them.
		final String faceUrl = item.faceUrl;
		final String imageUrl = item.imageUrl;
		final ImageView ivFace = holder.ivFace;
		final ImageView image = holder.image;
		if (TextUtils.isEmpty(faceUrl)) {
			ivFace.setImageDrawable(activity.getResources().getDrawable(R.drawable.portrait));
		} else {
			// A non-null return is shown at once; when the return is null, the callback sets the
			// face once it has loaded.
			Drawable drawable = AsyncImageLoader.loadDrawable(faceUrl, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					ivFace.setImageDrawable(imageDrawable);
				}
			}, 800);
			if (drawable != null) {
				ivFace.setImageDrawable(drawable);
			}
		}
		// The image is shown only for a non-empty URL that does not end in "/". A URL ending in a
		// slash names a folder rather than a file, so that row hides the image.
		if (!TextUtils.isEmpty(imageUrl) && !imageUrl.endsWith("/")) {
			image.setVisibility(View.VISIBLE);
			Drawable drawable = AsyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					image.setImageDrawable(imageDrawable);
				}
			}, MyApp.getInstance_3().screenHeight / 3);
			if (drawable != null) {
				image.setImageDrawable(drawable);
			}
		} else {
			image.setVisibility(View.GONE);
		}
		// Listeners are rebound on every bind so that they capture this row's item, not the item
		// of the row the view last held.
		holder.llComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CommunionReplyActivity) activity).setCommentTo(item);
			}
		});
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click handler reuses the captured imageUrl and passes 0 as the last
				// argument.
				Utils.lookViewImage(activity, imageUrl, 0);
			}
		});
	}

	/**
	 * Left empty, so tapping a whole row does nothing; only the comment area and the image react
	 * to clicks.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
