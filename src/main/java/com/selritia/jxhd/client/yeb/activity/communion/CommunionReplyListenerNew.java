/*
 * Feeds a topic's full reply thread to a list helper and fills each reply row. Each row can show
 * whom the reply is addressed to. getPageData ignores the requested page size, so one load returns
 * every reply the service gives for that page number. setItemView can then search that loaded list
 * for the face of the person being replied to. Rows keep their child views in a tagged holder. The
 * comment button passes the reply to CommunionReplyActivity, unless its author is the logged-in
 * user. lvHelp must be assigned before rows are bound.
 */
package com.selritia.jxhd.client.yeb.activity.communion;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.communion.CommunionReply;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yeb.service.CommunionService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

public class CommunionReplyListenerNew implements ListViewListener {
	public CommunionService service = new CommunionService();
	public Activity activity;
	/**
	 * Assigned by the caller; every bind reads the reply list through it.
	 */
	public ListViewHelper lvHelp;
	public long topicId;
	public String user;
	/**
	 * Caches each row's child views so that recycled row views skip findViewById.
	 */
	static class HolderView {
		RelativeLayout lout;
		ImageView ivFace;
		TextView tvName;
		TextView toTxt;
		ImageView toFace;
		TextView toName;
		TextView tvTime;
		ImageView llComment;
		TextView tvContent;
		ImageView ivImage;
	}

	public CommunionReplyListenerNew(Activity activity, long topicId) {
		this.activity = activity;
		this.topicId = topicId;
	}

	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		// Integer.MAX_VALUE replaces pageSize so that a single call loads the whole thread; the
		// face lookup for reply targets only finds authors who are in the loaded list.
		PageData pageData = service.getReplyList(Integer.MAX_VALUE, pageNum, topicId);
		return pageData;
	}

	@Override
	public void setItemView(View view, int position) {
		HolderView holder = (HolderView) view.getTag();
		if (holder == null) {
			holder = new HolderView();
			holder.lout = (RelativeLayout) view.findViewById(R.id.lout_topic);
			holder.ivFace = (ImageView) view.findViewById(R.id.communion_topic_reply_face);
			holder.tvName = (TextView) view.findViewById(R.id.communion_topic_reply_name);
			holder.toTxt = (TextView) view.findViewById(R.id.communion_topic_reply_txt);
			holder.toFace = (ImageView) view.findViewById(R.id.communion_topic_replyto_face);
			holder.toName = (TextView) view.findViewById(R.id.communion_topic_replyto_name);
			holder.tvTime = (TextView) view.findViewById(R.id.communion_topic_reply_addtime);
			holder.llComment = (ImageView) view.findViewById(R.id.communion_topic_comment);
			holder.tvContent = (TextView) view.findViewById(R.id.communion_topic_reply_content);
			holder.ivImage = (ImageView) view.findViewById(R.id.communion_image);
			view.setTag(holder);
		} else {
			holder = (HolderView) view.getTag();
		}
		// A position past the end of the loaded list throws IndexOutOfBoundsException.
		final CommunionReply item = (CommunionReply) lvHelp.getPageData().getList().get(position);
		if(position == 0){
			holder.lout.setVisibility(View.GONE);//若是第一个条目，回复者为空（消失）
		}else{
			// VISIBLE is set again because a recycled view that last showed row 0 would otherwise
			// keep this layout hidden.
			holder.lout.setVisibility(View.VISIBLE);
		}
		
		holder.tvName.setText(item.commentName);
		holder.tvTime.setText(Tools.getDaysAndTime(item.commentTime));

		final String faceUrl = item.faceUrl;
		final ImageView ivFace = holder.ivFace;
		if (TextUtils.isEmpty(faceUrl)) {
			ivFace.setImageDrawable(activity.getResources().getDrawable(R.drawable.portrait));
		} else {
			// A non-null return is shown at once; otherwise the callback sets the face after it
			// loads.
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
		String imagUrl=item.imageUrl;
		// The literal text "null" means the reply has no image. imageUrl itself must not be null,
		// or equals throws NullPointerException.
		if(imagUrl.equals("null")){
			holder.ivImage.setVisibility(View.GONE);
		}else{
			holder.ivImage.setVisibility(View.VISIBLE);
			// The height is fixed at a third of the screen height before loading, so the row takes
			// that height before the image arrives; the same value is passed to the loader.
			holder.ivImage.getLayoutParams().height=AsyncImageLoader.screenHeight/3;
			AsyncImageLoader.load(holder.ivImage, imagUrl, AsyncImageLoader.screenHeight/3, false);
		}
		// A reply counts as addressed only if it contains "@" and splits into more than one part
		// on ":". For example, "@Lin:see you" splits into "@Lin" and "see you".
		if(item.content.contains("@") && item.content.split(":").length > 1){
			holder.toTxt.setVisibility(View.VISIBLE);
			holder.toFace.setVisibility(View.VISIBLE);
			holder.toName.setVisibility(View.VISIBLE);	
			
			//处理回复对象的全名和主内容
			String deal[]=item.content.split(":");
			// substring(1) drops the first character of the part before the colon, so "@Lin" gives
			// the name "Lin".
			String toNam=deal[0].substring(1,deal[0].length());
			holder.toName.setText(toNam);
			String content=deal[1];
			holder.tvContent.setText(content);
			
			//处理回复对象的头像
			//如果回复对象在列表中显示，则通过循环在列表数据中找出回复对象的名字，取出对象头像设置
			for(int i=0;i<lvHelp.getPageData().getList().size();i++){
				final CommunionReply item1 = (CommunionReply) lvHelp.getPageData().getList().get(i);
				if(item1.commentName.equals(toNam)){
					final String toFaceUrl = item1.faceUrl;
					final ImageView toFace = holder.toFace;
					if (TextUtils.isEmpty(toFaceUrl)) {
						toFace.setImageDrawable(activity.getResources().getDrawable(R.drawable.portrait));
					} else {
						Drawable drawable1 = AsyncImageLoader.loadDrawable(toFaceUrl, new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable, String imageUrl) {
								toFace.setImageDrawable(imageDrawable);
							}
						}, 800);
						if (drawable1 != null) {
							toFace.setImageDrawable(drawable1);
						}
					}
				}
			}
		}else{
			
			holder.toTxt.setVisibility(View.GONE);
			holder.toFace.setVisibility(View.GONE);
			holder.toName.setVisibility(View.GONE);
			holder.tvContent.setText(item.content);
		}
		holder.ivImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// item.imageUrl is read when the click happens, from the item captured at bind
				// time.
				Utils.lookViewImage(activity, item.imageUrl, 0);
			}
		});

		holder.llComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// UserInfoService.UserInfo is a static field that must be set, and its username
				// must not be null, before the comment button is tapped.
				UserInfo userinfo = UserInfoService.UserInfo;
				String user = userinfo.getUsername();
				// If the logged-in username equals the reply's author name, the user sees a
				// "cannot reply to yourself" toast and no reply target is set.
				if (user.equals(item.commentName)) {
					MyApp.toastMakeTextLong("不能回复自己！");
				} else {
					((CommunionReplyActivity) activity).setCommentTo(item);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
