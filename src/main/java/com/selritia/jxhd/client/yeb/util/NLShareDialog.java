/*
 * Shows a dialog listing classes, groups or albums the user can pick, fetched from AlbumService on
 * a background thread according to the type given to the constructor. The constructor builds the
 * dialog, sizes it from a saved height and starts the fetch. When rows come back, the worker sends
 * message 1 to updateHandler, which preselects rows, adds the square entry for UPDATE_PHOTO, shows
 * the list and fits the dialog height. Row taps only flip each item's check flag, and confirming
 * copies checked items into itemSelected and writes their titles into the bound view. Callers then
 * read the selection as ids grouped by type through getValue or getShareIdByType.
 */
package com.selritia.jxhd.client.yeb.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.album.ClassOrGroup;
import com.selritia.jxhd.client.yeb.service.AlbumService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 相片分享到班级或群组
 */
public class NLShareDialog {
	private Activity activity;
	private Adapter adapter;
	private Dialog mDialog;
	private View et;

	public final static int ADD_PHOTO = 1;
	public final static int UPDATE_PHOTO = 2;
	public final static int MOVE_PHOTO = 3;
	public final static int SHARE_ALBUM_TO_CLASS = 4;
	public final static int SHARE_ALBUM = 5;
	
	private int type;
	private long id;
	private AlbumService service = new AlbumService();
	/**
	 * Replaced as a whole by the fetch thread when it returns rows; the adapter and tap handler
	 * read it by position.
	 */
	private ArrayList<ClassOrGroup> itemDataList = new ArrayList<ClassOrGroup>();
	/**
	 * The confirmed selection, kept apart from the per-item check flags, which also hold
	 * unconfirmed taps; show() resets the flags from this set.
	 */
	private HashSet<ClassOrGroup> itemSelected = new HashSet<ClassOrGroup>();

	/**
	 * square is created lazily by initShareSquare and is only in the list when UPDATE_PHOTO
	 * appends it.
	 */
	private ClassOrGroup weibo, square = null;

	/**
	 * True while a fetch thread runs, so show() does not start a second fetch.
	 */
	private boolean isLoading = false;
	/**
	 * Single choice applies to MOVE_PHOTO only.
	 */
	private boolean isRadio = false;
	
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				for (ClassOrGroup item : itemDataList) {
					// For a move, the album whose id matches is preselected; with id 0, any item
					// whose name the fixed phone album string ends with is preselected instead.
					if(type == MOVE_PHOTO && (item.id == id || (id == 0 && "手机相册".endsWith(item.getName())))) {
						item.check = true;
					}
					// Rows flagged by the service go into the confirmed selection, so show()
					// checks them.
					if (item.isFlag())
						itemSelected.add(item);
				}
				
				// square is appended after the loop above, so it never enters itemSelected here
				// and is read only through isShareToSquare.
				if (type == UPDATE_PHOTO) {
					initShareSquare();
					itemDataList.add(square);
				}

				// The list must be visible and have its adapter before setDialogHeight measures it
				// on layout.
				setListViewVisible(true);
				initListView();
				setDialogHeight();
				break;
			}
		}
	};

	public NLShareDialog(Activity activiyt, View et, long id, int type) {
		this.activity = activiyt;
		this.et = et;
		this.id = id;
		this.type = type;
		
		if(type == MOVE_PHOTO) {
			isRadio = true;
		}
		
		initDialog();
	}

	//获取分享列表
	private void getShareList() {
		// Set before the thread starts so a show() right after this sees the fetch in progress.
		isLoading = true;
		setListViewVisible(false);

		new Thread(new Runnable() {
			public void run() {
				try {
					ArrayList<ClassOrGroup> templist = null;

					if (type == MOVE_PHOTO) {
						templist = service.getAlbumListForMovePhoto();
					} else if(type == SHARE_ALBUM_TO_CLASS){
						templist = service.getShareableClass(id);
					} else {
						templist = service.getShareableList(id);
					}

					// An empty result keeps the old list and the progress bar, and isEmpty() stays
					// true, so the next show() fetches again.
					if (templist.size() > 0) {
						itemDataList = templist;
						updateHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					Tools.printStackTrace(activity, e);
				} finally {
					// Cleared even when the service throws, so later show() calls can retry.
					isLoading = false;
				}
			}
		}).start();
	}

	public boolean isEmpty() {
		return itemDataList.size() == 0;
	}

	//初始化弹出框
	public void initDialog() {
		// The confirm runnable commits the checked rows into itemSelected before calling
		// mOnResultListener, so the listener sees the new selection.
		mDialog = Tools.getDialog(activity, R.layout.pop_album_share_listview,
			new Runnable() {
				@Override
				public void run() {
					getCheckboxItem();

					if (mOnResultListener != null) {
						mOnResultListener.doResult();
					}
				}
			}, null
		);
		
		setTitle("请选择");

		// The saved or default height is used until setDialogHeight measures the real list.
		setDialogDefaultHeight();//设置默认高度
		getShareList();//获取分享列表
	}

	private void initListView() {
		ListView listview = (ListView) mDialog.findViewById(R.id.listview);
		adapter = new Adapter();
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ClassOrGroup item = itemDataList.get(position);
				// The ViewHolder tag is set in Adapter.getView.
				ViewHolder holder = (ViewHolder) view.getTag();

				if (holder.rbCheck.isEnabled()) {
					// Radio mode clears every flag before setting the tapped row, so at most one
					// row is checked.
					if(isRadio) {
						if(itemDataList != null) {
							for(ClassOrGroup obj : itemDataList) {
								obj.check = false;
							}
						}
						
						item.check = true;
						adapter.notifyDataSetChanged();
					} else {
						item.check = !item.check;
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	
	public void setTitle(String title) {
		((TextView) mDialog.findViewById(R.id.tv_title)).setText(title);
	}

	public void show() {
		if (mDialog != null) {
			// With no fetch running and nothing loaded, fetch again; otherwise unconfirmed taps
			// are discarded. For example, if a row was checked and the dialog closed without
			// confirming, it shows unchecked next time.
			if (!isLoading && isEmpty()) {
				getShareList();
			} else {
				for (ClassOrGroup item : itemDataList) {
					if (itemSelected.contains(item)) {
						item.check = true;
					} else {
						item.check = false;
					}
				}
			}

			mDialog.show();
		}
	}
	
	/**
	 * Takes ids such as "12, 7", trims each one and compares it with each item id as a string.
	 * Every match is added to itemSelected and the bound view text is refreshed. Unknown ids are
	 * ignored, and before the fetch has finished nothing matches.
	 */
	public void setInitId(String initId) {
		clearValue();
		
		if(!TextUtils.isEmpty(initId)) {
			String[] ids = initId.split(",");
			for(String id : ids) {
				for (ClassOrGroup item : itemDataList) {
					if (id.trim().equals(String.valueOf(item.id))) {
						addSelectedItem(item);
						break;
					}
				}
			}
		}
	}

	/**
	 * Joins the titles with commas and drops the trailing comma; order follows the HashSet, not
	 * the list.
	 */
	public String getText() {
		StringBuffer sb = new StringBuffer();
		for (ClassOrGroup item : itemSelected) {
			sb.append(item.title).append(",");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		
		return sb.toString();
	}
	
	/**
	 * Type -1 matches all. With items 5 (type 1) and 9 (type 2), type 1 gives "5" and -1 gives
	 * both ids in set order.
	 */
	public String getShareIdByType(int type) {
		StringBuffer sb = new StringBuffer();
		for (ClassOrGroup item : itemSelected) {
			if (item.type == type || type == -1) {
				sb.append(item.id).append(",");
			}
		}
		
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		
		return sb.toString();
	}
	
	private void getShareId(HashMap<String, Object> result) {
		// Type codes 1 to 4 map to these keys; a type with no selected item yields an empty
		// string.
		result.put("ClassIds", getShareIdByType(1));
		result.put("GroupIds", getShareIdByType(2));
		result.put("OrganizationIds", getShareIdByType(3));
		result.put("ActivityIds", getShareIdByType(4));
		// Privacy is 64 only when the square entry is checked.
		result.put("Privacy", isShareToSquare() ? 64 : 0);
		
		if(type == ADD_PHOTO) {
			result.put("IsSendWeibo", isShareToWeibo());
		}
	}
	
	/**
	 * A null dialog yields only the weibo and privacy defaults, with no id keys.
	 */
	public static HashMap<String, Object> getValue(NLShareDialog dialog) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		if(dialog != null) {
			dialog.getShareId(result);
		} else {
			result.put("IsSendWeibo", false);
			result.put("Privacy", 0);
		}
		
		return result;
	}
	
	/**
	 * An EditText is also a TextView, so it has its error cleared and then its text replaced.
	 */
	public void showEditTextText() {
		if(et != null) {
			if(et instanceof EditText) {
				Tools.clearEidtTextError((EditText) et);
			}
		
			if(et instanceof TextView) {
				((TextView) et).setText(getText());
			}
		}
	}

	public boolean isShareToWeibo() {
		return weibo != null && weibo.check;
	}

	public boolean isShareToSquare() {
		return square != null && square.check;
	}
	
	/**
	 * Needs both a class type (1) and a set check flag on a confirmed item.
	 */
	public boolean isShareToClass() {
		for (ClassOrGroup item : itemSelected) {
			if (item.type == 1 && item.check) {
				return true;
			}
		}
		
		return false;
	}

	public void initShareSquare() {
		if (square == null) {
			square = new ClassOrGroup();
			square.id = 2;
			square.title = "广场公开";
		}
	}

	public void setShareSquareState(boolean isChecked) {
		initShareSquare();
		square.check = isChecked;
	}

	/**
	 * Clears flags, confirmed selection and the bound view text together, so setInitId starts from
	 * nothing.
	 */
	private void clearValue() {
		if(itemDataList != null) {
			for (ClassOrGroup item : itemDataList) {
				item.check = false;
			}
		}
		
		itemSelected.clear();
		if(et != null && et instanceof TextView) {
			((TextView) et).setText(""); 
		}
	}
	
	private void addSelectedItem(ClassOrGroup item) {
		itemSelected.add(item);
		showEditTextText();
	}

	/**
	 * Rebuilds itemSelected from the check flags; each add rewrites the view text, so the last
	 * write holds all titles. An empty list leaves the selection unchanged.
	 */
	private void getCheckboxItem() {
		if(!isEmpty()) {
			itemSelected.clear();
			for (ClassOrGroup item : itemDataList) {
				if (item.check) {
					addSelectedItem(item);
				}
			}
			
			if(et != null && itemSelected.size() < 1 && et instanceof TextView) {
				((TextView) et).setText("");
			}
		}
	}

	// 设置列表是都可视
	private void setListViewVisible(boolean isShowListView) {
		if (isShowListView) {
			findViewById(R.id.scrollview).setVisibility(View.VISIBLE);
			findViewById(R.id.progressbar).setVisibility(View.GONE);
		} else {
			findViewById(R.id.scrollview).setVisibility(View.GONE);
			findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		}
	}
	
	//设置弹出框高度
	private void setDialogHeight() {
		// Registers a layout listener that sizes the window to the list plus a 40dp title plus the
		// button row, capped at the window height. The listener stays registered, so it runs on
		// every layout, and the height check skips unchanged sizes. The measured height is saved
		// so the next dialog opens at it; for example 500 + 120 + 120 px saves 740.
		try {
			final ListView mListView    = (ListView)       mDialog.findViewById(R.id.listview);
			final LinearLayout mLinearLayoutBtn = (LinearLayout) mDialog.findViewById(R.id.ll_btn);
			final int titleHeight = Tools.dip2px(40);

			mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					WindowManager.LayoutParams mLayoutParams = mDialog.getWindow().getAttributes();
					
					//设置高度
					int height = mListView.getHeight() + titleHeight + mLinearLayoutBtn.getHeight();
					if(height != mLayoutParams.height) {
						SPUtil.setValue("shareDialogHeight", height);
						
						Tools.debugLog("OnGlobalLayoutListener height = " + mDialog.findViewById(R.id.ll_main).getLayoutParams().height);
						mLayoutParams.height = Math.min(ApplicationUtils.getWindowHeight(activity), height);
						mDialog.getWindow().setAttributes(mLayoutParams);
					}
				}
			});
		} catch (Exception e) {
			Tools.printStackTrace(NLShareDialog.class.getSimpleName(), e);
		}
	}
	
	//设置弹出框默认高度
	private void setDialogDefaultHeight() {
		// Height is the smaller of the window height and the saved height, which defaults to
		// 260dp; width is the screen width less 40dp.
		try {
			WindowManager.LayoutParams mLayoutParams = mDialog.getWindow().getAttributes();
			mLayoutParams.height = Math.min(
				ApplicationUtils.getWindowHeight(activity),
				SPUtil.getValue("shareDialogHeight", Tools.dip2px(260))
			);
			
			mLayoutParams.width  = ApplicationUtils.getScreenWidth() - Tools.dip2px(40);
			
			mDialog.getWindow().setAttributes(mLayoutParams);
		} catch (Exception e) {
			Tools.printStackTrace(NLShareDialog.class.getSimpleName(), e);
		}
	}
	
	/**
	 * On success the activity result is set to RESULT_OK for the caller.
	 */
	public void isSuccessful(boolean result) {
		if (result) {
			ApplicationUtils.toastMakeTextLong("操作成功！");
			activity.setResult(Activity.RESULT_OK);
		} else {
			ApplicationUtils.toastMakeTextLong("操作失败!");
		}
	}

	/**
	 * Returns null instead of throwing when the dialog was not built.
	 */
	private View findViewById(int id) {
		return mDialog == null ? null : mDialog.findViewById(id);
	}
	
	private OnResultListener mOnResultListener;

	public interface OnResultListener {
		public void doResult();
	}

	public void setOnResultListener(OnResultListener mOnResultListener) {
		this.mOnResultListener = mOnResultListener;
	}

	private static class ViewHolder {
		public TextView tvName;
		public TextView tvSubName;
		public RadioButton rbCheck;
	}

	private class Adapter extends BaseAdapter {
		private LayoutInflater inflater;

		public Adapter() {
			inflater = activity.getLayoutInflater();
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
			// Rows have no stable id, so the position serves as one.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.pop_share_listview_item, null);

				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvSubName = (TextView) convertView.findViewById(R.id.tv_subname);
				holder.rbCheck = (RadioButton) convertView.findViewById(R.id.rb_check);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ClassOrGroup item = itemDataList.get(position);

			// Views are reused, so the radio or checkbox drawable is set on every bind.
			if(isRadio) {
				holder.rbCheck.setButtonDrawable(R.drawable.radio_button_bg);
			} else {
				holder.rbCheck.setButtonDrawable(R.drawable.checkbox_bg);
			}
			
			holder.tvName.setText(item.title);
			holder.tvSubName.setText(item.getTypeName());
			holder.rbCheck.setChecked(item.check);

			// The row background follows the check flag, so a recycled row does not keep another
			// row's highlight.
			if (item.check) {
				convertView.setBackgroundResource(R.drawable.lv_perssed);
			} else {
				convertView.setBackgroundResource(R.drawable.white);
			}

			//副标题为空时隐藏
			if(Tools.isEmpty(holder.tvSubName)) {
				holder.tvSubName.setVisibility(View.GONE);
			} else {
				holder.tvSubName.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}
	}
}
