/*
 * Provides topic lists to a list helper from one of two sources, chosen by type. The user query
 * passes topicType, and the channel query passes channelId. Each topic row shows its author's
 * face, which loads in the background. A tag check stops a late image from landing on a recycled
 * row. Tapping a row opens CommunionReplyActivity for that topic. Topics the user created get a
 * delete button, which deletes through the service and then reloads the list through lvHelp.
 */
package com.selritia.jxhd.client.yeb.activity.communion;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.communion.CommunionTopic;
import com.selritia.jxhd.client.yeb.service.CommunionService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

public class CommunionTopicListener implements ListViewListener {
	/**
	 * USER and CHANNEL are values for type, which picks the data source. MY and COLLECT are values
	 * for topicType, which is passed to the user query.
	 */
	public final static int USER = 0;
	public final static int CHANNEL = 1;
	public static final int MY = 0;
	public static final int COLLECT = 1;
	/**
	 * Only read when type is USER.
	 */
	public int topicType = MY;

	public CommunionService service = new CommunionService();
	public Activity activity;
	public ListViewHelper lvHelp;

	/**
	 * Only read by the channel query; the two-argument constructor leaves it 0.
	 */
	public long channelId;
	public int type;

	public CommunionTopicListener(Activity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	public CommunionTopicListener(Activity activity, int type, long channelId) {
		this.activity = activity;
		this.type = type;
		this.channelId = channelId;
	}

	public final class ViewHolder {
		public TextView tvTitle;
		public TextView tvAdder;
		public TextView tvAddTime;
		public TextView tvPostCount;
		public Button btn_delete;
		public ImageView ivLogo;
	}

	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		PageData pageData;
		// Any type other than USER takes the channel branch, not only CHANNEL.
		if (type == USER) {
			pageData = service.getTopicListByUser(pageSize, pageNum, topicType, 0);
		} else {
			pageData = service.getTopicListByChannel(pageSize, pageNum, channelId, 1);
		}
		return pageData;
	}

	@Override
	public void setItemView(View view, int position) {
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_communion_topic_title);
			holder.tvAdder = (TextView) view.findViewById(R.id.tv_communion_topic_adder);
			holder.tvAddTime = (TextView) view.findViewById(R.id.tv_communion_topic_addtime);
			holder.tvPostCount = (TextView) view.findViewById(R.id.tv_communion_topic_postcount);
			holder.btn_delete = (Button) view.findViewById(R.id.btn_communion_topic_delete);
			holder.ivLogo = (ImageView) view.findViewById(R.id.iv_communion_topic_logo);

			view.setTag(holder);
		} else
			holder = (ViewHolder) view.getTag();

		final CommunionTopic item = (CommunionTopic) lvHelp.getPageData().getList().get(position);
		final ImageView iv = holder.ivLogo;
		// The default portrait is set first so a recycled row never shows the previous topic's
		// face. The tag records the face URL this row now expects.
		iv.setImageResource(R.drawable.portrait);
		iv.setTag(item.adderFace);
		holder.tvTitle.setText(item.title);
		holder.tvAdder.setText(item.adder);
		holder.tvAddTime.setText(Tools.getDaysAndTime(item.addTime));
		// The count shown is postCount plus one; for example, a postCount of 4 displays "5".
		holder.tvPostCount.setText((item.postCount + 1) + "");
		// With no adderFace the logo stays the default portrait.
		if (!TextUtils.isEmpty(item.adderFace)) {
			Drawable drawableCache = AsyncImageLoader.loadDrawable(item.adderFace, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					// The tag check drops an image that arrives after the view has been rebound to
					// a different topic, because the tag then holds another URL.
					if (imageDrawable != null && item.adderFace.equals(iv.getTag()))
						iv.setImageDrawable(imageDrawable);
				}
			}, 600);
			if (drawableCache != null)
				iv.setImageDrawable(drawableCache);
		}

		setBtnEvent(holder, item);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Bundle bundle = new Bundle();
		// CommunionReplyActivity receives the topic under the key "topic" and is started with
		// request code 2.
		bundle.putSerializable("topic", (CommunionTopic) lvHelp.getPageData().getList().get(position));
		Utils.startActivityForResult(activity, CommunionReplyActivity.class, bundle, 2);
	}

	public void resetViewHolder(ViewHolder holder) {
		// Hiding the button first means a recycled view that last showed the creator's topic does
		// not keep the delete button on another topic.
		holder.btn_delete.setVisibility(View.GONE);

	}

	public void setBtnEvent(ViewHolder holder, final CommunionTopic item) {
		resetViewHolder(holder);

		// Only topics flagged isCreater show the button and get a click listener.
		if (item.isCreater) {
			holder.btn_delete.setVisibility(View.VISIBLE);
			holder.btn_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The deletion itself runs inside the Runnable handed to
					// Tools.deleteTopicmDialog.
					Tools.deleteTopicmDialog(activity, new Runnable() {
						@Override
						public void run() {
							// The finally block closes this progress dialog on success, on failure
							// and on an exception, including the early return from the catch
							// block.
							Utils.showSubmitProgressDialog(activity);
							try {
								if (service.deleteTopic(item.topicId)) {
									MyApp.toastMakeTextLong("话题删除成功！");

									// Reloading the list removes the deleted topic from view; the
									// null check lets deletion work even when no helper is
									// attached.
									if (lvHelp != null)
										lvHelp.refreshData();
								} else {
									MyApp.toastMakeTextLong("话题删除失败！");
								}

							} catch (Exception ex) {
								// Exceptions are only logged, so the user sees no toast in that
								// case.
								Log.e("CommunionTopicListener", ex.getMessage(), ex);
								return;
							} finally {
								Utils.dismissProgressDialog();
							}
						}
					}, null);
				}
			});

		}
	}
}
