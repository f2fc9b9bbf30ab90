/*
 * Supplies a group list to a ListViewHelper: the user's own groups or the recommended groups,
 * chosen by type. setItemView fills each row and calls setBtnEvent, which hides all three buttons
 * and then shows edit and delete for a group the user created, or a join or quit button otherwise.
 * Tapping a row opens the group's content screen with the group passed in a Bundle. Each button
 * action runs after a confirmation dialog, shows a progress dialog until the service call ends,
 * and on success calls refresh. refresh reloads through the hosting EventplazaActivity if there is
 * one, and otherwise through lvHelp, which must be set before any row is drawn or clicked.
 */
package com.selritia.jxhd.client.yeb.activity.eventplaza;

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
import com.selritia.jxhd.client.yeb.activity.communion.CommunionAddGroupActivity;
import com.selritia.jxhd.client.yeb.activity.communion.CommunionGropContentActivity;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.communion.CommunionGroup;
import com.selritia.jxhd.client.yeb.service.CommunionService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

/**
 * ListView事件监听
 * 
 */
public class EventplazaGroupViewListener implements ListViewListener {

	/**辣妈圈用户加入的群*/
	public static final int USER = 1;
	/**辣妈圈推荐群*/
	public static final int RECOMMEND = 2;

	public Activity activity;

	/** listView帮助类 */
	public ListViewHelper lvHelp;
	/** 辣妈圈 业务类 */
	public CommunionService service = new CommunionService();

	/**
	 * Holds USER or RECOMMEND; any value other than USER is treated like RECOMMEND in getPageData.
	 */
	public int type;

	public EventplazaGroupViewListener(Activity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		PageData pageData;
		if (type == USER) {
			// User groups are fetched with 0L and without the page size or number, while
			// recommended groups are paged.
			pageData = service.getUserGroup(0L);
		} else {
			pageData = service.getRecommendGroup(pageSize, pageNum);
		}
		return pageData;
	}

	@Override
	public void setItemView(View view, int position) {
		// A reused row already carries its holder in the tag, so the child views are looked up
		// only when the tag is null.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_communion_group_title);
			holder.tvDescription = (TextView) view.findViewById(R.id.tv_communion_group_content);
			holder.tvTopicCount = (TextView) view.findViewById(R.id.tv_communion_group_topicscount);
			holder.tvFansCount = (TextView)view.findViewById(R.id.tv_communion_group_membercount);
			holder.ivIcon = (ImageView) view.findViewById(R.id.iv_communion_group_icon);
			holder.btnJoin = (Button) view.findViewById(R.id.btn_join);
			holder.btnEdit = (Button) view.findViewById(R.id.btn_edit);
			holder.btnDelete = (Button) view.findViewById(R.id.btn_delete);
			view.setTag(holder);
		}

		// The image view and item are copied to final locals so the image callback and the button
		// listeners can capture them.
		final ImageView iv = holder.ivIcon;
		final CommunionGroup item = (CommunionGroup) lvHelp.getPageData().getList().get(position);
		holder.tvTitle.setText(item.name);
		holder.tvDescription.setText(item.description);

		holder.tvTopicCount.setText("话题:" + item.topicCount);
		holder.tvFansCount.setText("成员:" + item.fansCount);

		String logoUrl = item.logoUrl;

		if (!TextUtils.isEmpty(logoUrl)) {
			// A non-null return is applied at once, and the callback applies a drawable that is
			// delivered later. Both paths skip a null drawable.
			Drawable drawableCache = AsyncImageLoader.loadDrawable(item.logoUrl,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							if (imageDrawable != null) {
								iv.setImageDrawable(imageDrawable);
							}
						}
					}, 600);
			if (drawableCache != null) {
				iv.setImageDrawable(drawableCache);
			}
		}

		// Buttons are rebound on every bind because rows are reused for different groups.
		setBtnEvent(holder, item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// The tapped group goes to the content screen as a Serializable under "group", with
		// request code 1.
		bundle.putSerializable("group", (CommunionGroup) lvHelp.getPageData().getList().get(position));
		Utils.startActivityForResult(activity,CommunionGropContentActivity.class, bundle,1);
	}

	/**
	 * 重置ViewHolder视图
	 * @Method: resetViewHolder
	 * @param holder
	 */
	public void resetViewHolder(ViewHolder holder) {
		// Hiding every button first means a reused row keeps no button from its previous group;
		// setBtnEvent then shows only the ones that apply.
		holder.btnJoin.setVisibility(View.GONE);
		holder.btnEdit.setVisibility(View.GONE);
		holder.btnDelete.setVisibility(View.GONE);
	}

	/**
	 * 设置按钮的监听事件
	 * @Method: setBtnEvent
	 * @param holder
	 * @param item
	 */
	public void setBtnEvent(ViewHolder holder, final CommunionGroup item) {
		resetViewHolder(holder);

		// A group the user created gets edit and delete buttons. Any other group gets the join
		// button, labelled by isJoin. The quit and join actions make the same joinGroup call and
		// differ only in the label and the confirmation dialog.
		if (item.isCreated) {
			holder.btnEdit.setVisibility(View.VISIBLE);
			holder.btnDelete.setVisibility(View.VISIBLE);
			holder.btnEdit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("group", item);
					Utils.startActivityForResult(activity,CommunionAddGroupActivity.class, mBundle,1);
				}
			});
			holder.btnDelete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The runnable runs only after the user confirms. The finally block closes the
					// progress dialog whether the delete returns true, returns false or throws.
					Tools.deleteConfiremDialog(activity, new Runnable() {
						public void run() {
							Utils.showSubmitProgressDialog(activity);
							try {
								if (service.deleteGroup(item.channelId)) {
									MyApp.toastMakeTextLong("群删除成功！");
									refresh();
								} else {
									MyApp.toastMakeTextLong("群删除失败！");
								}
							} catch (Exception e) {
								// Delete failures are reported through Tools.printStackTrace,
								// while join and quit failures are only logged.
								Tools.printStackTrace(activity, e);
							}finally{
								Utils.dismissProgressDialog();
							}
						}
					}, null);
				}
			});
		} else {
			holder.btnJoin.setVisibility(View.VISIBLE);
			if (item.isJoin) {
				String msg = "退出";
				holder.btnJoin.setText(msg);

				holder.btnJoin.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Tools.exitConfiremDialog(activity, new Runnable() {
							public void run() {
								Utils.showSubmitProgressDialog(activity);
								try {
									if (service.joinGroup(item.channelId)) {
										MyApp.toastMakeTextLong("操作成功！");
										refresh();
									} else {
										MyApp.toastMakeTextLong("操作失败，请重新操作!");
									}
								} catch (Exception e) {
									Log.e("CommunionTopicListener",e.getMessage(), e);
								}finally{
									Utils.dismissProgressDialog();
								}
							}
						}, null);
					}
				});
			} else {
				String msg = "加入";
				holder.btnJoin.setText(msg);
				holder.btnJoin.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Tools.joinConfiremDialog(activity, new Runnable() {
							public void run() {
								Utils.showSubmitProgressDialog(activity);
								try {
									if (service.joinGroup(item.channelId)) {
										MyApp.toastMakeTextLong("操作成功！");
										refresh();
									} else {
										MyApp.toastMakeTextLong("操作失败，请重新操作!");
									}
								} catch (Exception e) {
									Log.e("CommunionTopicListener",e.getMessage(), e);
								}finally{
									Utils.dismissProgressDialog();
								}
							}
						}, null);
					}
				});
			}
		}
	}

	/**
	 * 刷新当前页
	 * @Method: refresh
	 */
	public void refresh() {
		// The reload runs through Utils.runOnUiThread. Inside EventplazaActivity, its own helpers
		// are refreshed; in any other activity, this listener's lvHelp is refreshed.
		Utils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(activity != null && activity instanceof EventplazaActivity){
					((EventplazaActivity)activity).refreshGroupList();
				}else if (lvHelp != null) {
					lvHelp.refreshData();
				}
			}
		});
	}

	/**
	 * ListView视图封装
	 * 
	 */
	public final class ViewHolder {
		/** 群标题 */
		public TextView tvTitle;
		/** 群描述 */
		public TextView tvDescription;
		/** 话题数 */
		public TextView tvTopicCount;
		/** 成员数 */
		public TextView tvFansCount;
		/** 群头像 */
		public ImageView ivIcon;
		/** 加入按钮 */
		public Button btnJoin;
		/** 编辑 按钮 */
		public Button btnEdit;
		/** 删除 按钮 */
		public Button btnDelete;
	}
}
