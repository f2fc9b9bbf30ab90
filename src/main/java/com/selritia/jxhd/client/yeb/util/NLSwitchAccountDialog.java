/*
 * Shows a dialog listing the cached accounts from UserUtils.getUserList, with a blank placeholder
 * row in front that reads as a return-to-login entry. The row of the logged-in user is marked, and
 * the tapped account is passed to OnResultListener, or null for the placeholder. The constructor
 * reads the current user id, then initDialog creates the dialog, applies a stored height, fills
 * the list, and after layout resizes the dialog and saves that height in SPUtil for the next time.
 * Callers must call show.
 */
package com.selritia.jxhd.client.yeb.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.app.Global;
import com.selritia.jxhd.client.yeb.datamodel.sqlite.CacheUser;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ui.NLCircleImageView;

import java.util.ArrayList;
import java.util.HashSet;

public class NLSwitchAccountDialog {

	private Activity activity;
	private Dialog mDialog;
	private Adapter adapter;
	private long userId;
	private OnResultListener mOnResultListener;
	/**
	 * Blank CacheUser that marks the placeholder row; it is recognised only by reference.
	 */
	private CacheUser mTempCacheUser;
	private ArrayList<CacheUser> itemDataList = new ArrayList<CacheUser>();
	/**
	 * Every path clears the set before adding, so it holds at most one account.
	 */
	private HashSet<CacheUser> itemSelected = new HashSet<CacheUser>();

	public NLSwitchAccountDialog(Activity activiyt, OnResultListener mOnResultListener) {
		this.activity = activiyt;
		this.mOnResultListener = mOnResultListener;
		// Throws NullPointerException if UserInfoService.UserInfo is null at construction.
		userId = UserInfoService.UserInfo.getUserId();
		initDialog();
	}

	public void initDialog() {
		// The default height is applied before the list loads, so even an empty dialog gets a
		// size.
		mDialog = Tools.getDialog(activity, R.layout.pop_panel_switch_account_listview, null, null);
		setDialogDefaultHeight();

		itemDataList = UserUtils.getUserList();
		// With no cached users the method returns without an adapter or placeholder row, and show
		// still displays the empty dialog.
		if (itemDataList == null || itemDataList.size() <= 0) {
			return;
		}

		mTempCacheUser = new CacheUser();
		itemDataList.add(0, mTempCacheUser);

		// Runs before the adapter exists, so it only fills itemSelected and skips the redraw.
		setInitId(userId);
		initListView();
		setDialogHeight();
	}

	// 点击监听事件
	private void initListView() {
		ListView listview = (ListView) mDialog.findViewById(R.id.listview);
		adapter = new Adapter();
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final CacheUser item = itemDataList.get(position);

				// Tapping the account already logged in on the server named in SPUtil does
				// nothing; the same user id on a different server can still be chosen.
				if (item.getUserId() == userId && item.getServerName().equals(SPUtil.getEspecialValue("serverName", "")))
					return;

				if (itemDataList != null) {
					itemSelected.clear();
				}
				itemSelected.add(item);
				adapter.notifyDataSetChanged();

				Utils.runOnUiThread(new Runnable() {
					public void run() {
						mDialog.dismiss();
						// The placeholder row reports null; every other row reports its own
						// CacheUser.
						if (mOnResultListener != null && item != mTempCacheUser)
							mOnResultListener.doResult(item);
						else if (mOnResultListener != null)
							mOnResultListener.doResult(null);
					}
				}, 200);
			}
		});
	}

	public void show() {
		if (mDialog != null)
			mDialog.show();
	}

	public static interface OnResultListener {
		public void doResult(CacheUser user);
	}

	private static class ViewHolder {
		public NLCircleImageView ivFace;
		public TextView tvName, tvSubName;
		public RadioButton rbCheck;
	}

	/**
	 * Loads avatars at 54dp by 54dp.
	 */
	private class Adapter extends BaseAdapter {
		private LayoutInflater inflater;
		private AsyncImageLoader.LoaderImageOptions options;

		public Adapter() {
			inflater = activity.getLayoutInflater();
			options = new AsyncImageLoader.LoaderImageOptions();
			options.width = Tools.dip2px(54);
			options.height = Tools.dip2px(54);
		}

		@Override
		public int getCount() {
			return itemDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.pop_panel_switch_account_item, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvSubName = (TextView) convertView.findViewById(R.id.tv_subname);
				holder.rbCheck = (RadioButton) convertView.findViewById(R.id.rb_check);
				holder.ivFace = (NLCircleImageView) convertView.findViewById(R.id.iv_face);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CacheUser item = itemDataList.get(position);
			// The placeholder row shows the app icon, a return-to-login label and the app name
			// instead of account data.
			if (item == mTempCacheUser) {
				holder.ivFace.setImageResource(R.drawable.icon);
				holder.tvName.setText("返回登录页");
				holder.tvSubName.setText(Global.appName);
			} else {
				AsyncImageLoader.load(holder.ivFace, item.getImageUrl(), options);
				holder.tvSubName.setText(item.getUserName() + " (" + item.getUserTypeName() + ")");
				holder.tvName.setText(item.getAccount());
			}
			// Both the radio state and the background are set in each branch, because recycled
			// rows keep their old values.
			if (itemSelected.contains(item)) {
				holder.rbCheck.setChecked(true);
				convertView.setBackgroundResource(R.drawable.lv_perssed);
			} else {
				holder.rbCheck.setChecked(false);
				convertView.setBackgroundResource(R.drawable.white);
			}

			// Hides the second text line when Tools.isEmpty reports it empty.
			if (Tools.isEmpty(holder.tvSubName))
				holder.tvSubName.setVisibility(View.GONE);
			else
				holder.tvSubName.setVisibility(View.VISIBLE);

			return convertView;
		}
	}

	/**
	 * A userId of 0 is ignored. Matching is by user id only, so if the same id appears for two
	 * servers, the first one in the list is checked.
	 */
	public void setInitId(long userId) {
		if (userId == 0)
			return;
		itemSelected.clear();
		for (CacheUser item : itemDataList) {
			if (userId == item.getUserId()) {
				itemSelected.add(item);
				if (adapter != null)
					adapter.notifyDataSetChanged();
				return;
			}
		}
	}

	/** 设置Dialog的高度 */
	private void setDialogHeight() {
		try {
			final ListView mListView = (ListView) mDialog.findViewById(R.id.listview);
			final int titleHeight = Tools.dip2px(53.5f);
			mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				public void onGlobalLayout() {
					WindowManager.LayoutParams mLayoutParams = mDialog.getWindow().getAttributes();
					// The height is capped at two thirds of the window height, with a 300px floor.
					// For example, a 1800px window gives a 1200px cap, and a 900px list plus a
					// 160px title gives 1060. The listener stays registered, so every layout pass
					// resizes the dialog again and rewrites the stored value.
					int halfHeight = Math.max((ApplicationUtils.getWindowHeight(activity) * 2) / 3, 300);
					int height = Math.min(mListView.getHeight() + titleHeight, halfHeight);
					SPUtil.setValue("NLSwitchAccountDialog", height);
					mLayoutParams.height = height;
					mDialog.getWindow().setAttributes(mLayoutParams);
				}
			});
		} catch (Exception e) {
			Tools.printStackTrace("NLShareDialog", e);
		}
	}

	/** 设置默认的Dialog的高度 */
	private void setDialogDefaultHeight() {
		try {
			WindowManager.LayoutParams mLayoutParams = mDialog.getWindow().getAttributes();
			// Height is the smaller of the window height and the last stored height, which falls
			// back to 260dp; width is the screen width minus 40dp.
			mLayoutParams.height = Math.min(ApplicationUtils.getWindowHeight(activity), SPUtil.getValue("NLSwitchAccountDialog", Tools.dip2px(260)));
			mLayoutParams.width = ApplicationUtils.getScreenWidth() - Tools.dip2px(40);
			mDialog.getWindow().setAttributes(mLayoutParams);
		} catch (Exception e) {
			Tools.printStackTrace("NLShareDialog", e);
		}
	}

	/**
	 * Shows a toast with the outcome; only success also sets RESULT_OK on the activity.
	 */
	public void isSuccessful(boolean isSuccessful) {
		if (isSuccessful) {
			ApplicationUtils.toastMakeTextLong("操作成功！");
			activity.setResult(Activity.RESULT_OK);
		} else {
			ApplicationUtils.toastMakeTextLong("操作失败!");
		}
	}

}
