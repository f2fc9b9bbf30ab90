/*
 * Turns the activity's top-bar spinner area into a subject picker for users who teach two or more
 * subjects. The constructor copies the logged-in user's subject list, can put an "all" entry with
 * id 0 in front of it, labels the bar and attaches a click handler. On the first click that
 * handler builds a PopupWindow with a grid; later clicks reuse it. Picking a different cell
 * updates the label and the highlight, then closes the popup and calls OnResultListener. getValue
 * returns the current pick. R.id.tv_spinner and R.id.rl_spinner must already be in the activity's
 * layout when the object is constructed.
 */
package com.selritia.jxhd.client.yeb.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.user.Subject;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;

import java.util.ArrayList;
import java.util.List;

public class NLSubjectDropdownDialog {

	/**
	 * When true and the user has at least two subjects, an extra first entry with id 0 is added
	 * and selected by default.
	 */
	private boolean isShowAll = false;
	/**
	 * Compared by reference with list items in getView and onItemClick, so only an instance taken
	 * from subjects gets highlighted.
	 */
	private Subject currentlySubject;
	private TextView tvcurrentlySubjectName;
	private PopupWindow mPopupWindow;
	private Activity activity;
	private List<Subject> subjects;
	private LayoutInflater mLayoutInflater;
	private OnResultListener mOnResultListener;
	private View anchorView;

	/**
	 * Any exception during setup is logged and swallowed, so the object can end up with no click
	 * handler attached.
	 */
	public NLSubjectDropdownDialog(Activity activiyt, boolean isShowAll) {
		try {
			this.activity = activiyt;
			this.isShowAll = isShowAll;
			mLayoutInflater = activiyt.getLayoutInflater();
			initRelativeLayoutSpinner();
			initDialog();
		} catch (Exception e) {
			Tools.printStackTrace("NLSubjectDropdownDialog", e);
		}

	}

	public NLSubjectDropdownDialog(Activity activiyt) {
		this(activiyt, false);
	}

	private void initRelativeLayoutSpinner() {
		UserInfo userInfo = UserInfoService.UserInfo;
		// Returns with subjects still null when there is no user, the user type is 40 or there are
		// no subjects; getCount then gives 0 and getValue gives null.
		if (userInfo == null || userInfo.getUserType() == 40 || userInfo.getSubjectCount() < 1)
			return;
		subjects = new ArrayList<Subject>();
		subjects.addAll(userInfo.getSubjectList());
		currentlySubject = subjects.get(0);

		// With exactly one subject, currentlySubject is set but the bar is never shown, and
		// anchorView stays null, so initDialog attaches nothing.
		if (userInfo.getSubjectCount() < 2)
			return; // 如果此人所教的科目小于2个,直接返回

		if (isShowAll) {
			Subject mSubject = new Subject();
			mSubject.setSubjectId(0L);
			mSubject.setSubjectName("全部作业");
			// Inserting at index 0 makes it first and current; for example [Math, English] becomes
			// [all, Math, English] with the "all" entry selected.
			subjects.add(0, mSubject);
			currentlySubject = subjects.get(0);
		}

		tvcurrentlySubjectName = (TextView) findViewById(R.id.tv_spinner);
		// Replaces only the right padding, with 20dp, and keeps the other three sides.
		tvcurrentlySubjectName.setPadding(tvcurrentlySubjectName.getPaddingLeft(), tvcurrentlySubjectName.getPaddingTop(), Tools.dip2px(20), tvcurrentlySubjectName.getPaddingBottom());
		tvcurrentlySubjectName.setText(currentlySubject.getSubjectName());
		anchorView = findViewById(R.id.rl_spinner);
		anchorView.setVisibility(View.VISIBLE);
		anchorView.setBackgroundResource(R.drawable.topbar_spinner_bg);
		findViewById(R.id.tv_pathName).setVisibility(View.GONE);
	}

	private void initDialog() {
		// anchorView is set only when initRelativeLayoutSpinner ran to its end.
		if (anchorView != null) {
			anchorView.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					try {
						if (mPopupWindow == null) {
							View view = mLayoutInflater.inflate(R.layout.work_pop_select_subject, null);
							// Width is the screen width minus 20dp. A background drawable is set
							// along with outside-touchable, so a tap outside the popup closes it.
							mPopupWindow = new PopupWindow(view, ApplicationUtils.getScreenWidth() - Tools.dip2px(20), ViewGroup.LayoutParams.WRAP_CONTENT, true);
							mPopupWindow.setAnimationStyle(R.style.PopupAnimation2);
							mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
							mPopupWindow.setFocusable(true);
							mPopupWindow.setOutsideTouchable(true);
							initListView();
						}

						// A second click on the bar closes an open popup instead of reopening it.
						if (mPopupWindow != null && mPopupWindow.isShowing())
							mPopupWindow.dismiss();
						else {
							// Shifts the popup left by half its own width and back right by half
							// the label's width; for a popup 700px wide and a label 100px wide,
							// xPos is -350 + 50 = -300.
							int xPos = -mPopupWindow.getWidth() / 2 + tvcurrentlySubjectName.getWidth() / 2;
							mPopupWindow.showAsDropDown(v, xPos, 0);
						}
					} catch (Exception e) {
						Tools.printStackTrace("NLSubjectDropdownDialog", e);
					}
				}
			});
		}
	}

	private void initListView() {
		GridView mGridView = (GridView) mPopupWindow.getContentView().findViewById(R.id.gridview);
		final SubjectAdapter adapter = new SubjectAdapter();
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Subject item = subjects.get(position);
				ViewHolder tag = (ViewHolder) view.getTag();
				// Reference check: tapping the subject that is already current only closes the
				// popup and does not call the listener.
				if (currentlySubject == item) {
					mPopupWindow.dismiss();
				} else {
					currentlySubject = item;
					tvcurrentlySubjectName.setText(currentlySubject.getSubjectName());
					// Redraws the grid so the highlight moves before the close-and-notify step is
					// handed to Utils.runOnUiThread with 200.
					adapter.notifyDataSetChanged();

					Utils.runOnUiThread(new Runnable() {
						public void run() {
							mPopupWindow.dismiss();
							if (mOnResultListener != null)
								mOnResultListener.doResult();
						}
					}, 200);
				}

			}
		});
	}

	public interface OnResultListener {
		public void doResult();
	}

	/**
	 * Holds the looked-up child views of a cell so that recycled cells skip findViewById.
	 */
	private final class ViewHolder {
		public View content;
		public TextView tvName;
		public ImageView image, ivRight, ivBottom;
	}

	public class SubjectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return subjects == null ? 0 : subjects.size();
		}

		@Override
		public Object getItem(int position) {
			// The click handler reads subjects directly, so this returns no item.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.work_pop_subject_item, null);
				holder = new ViewHolder();
				holder.content = convertView.findViewById(R.id.ll_content);
				holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
				holder.ivRight = (ImageView) convertView.findViewById(R.id.iv_right);
				holder.ivBottom = (ImageView) convertView.findViewById(R.id.iv_bottom);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Subject item = subjects.get(position);
			holder.tvName.setText(item.getSubjectName());

			// Both branches set the image visibility and the background, because recycled cells
			// keep their old state.
			if (item == currentlySubject) {
				holder.image.setVisibility(View.VISIBLE);
				holder.content.setBackgroundResource(R.drawable.gridview_item_selected);
			} else {
				holder.image.setVisibility(View.GONE);
				holder.content.setBackgroundResource(R.drawable.switch_platform_item_selector);
			}

			// i is 1-based; cells 3, 6, 9 and so on end a row of three, so they hide their right
			// divider.
			int i = position + 1;
			if (i % 3 == 0)
				holder.ivRight.setVisibility(View.GONE);
			else
				holder.ivRight.setVisibility(View.VISIBLE);

			// Cells in the last row hide their bottom divider.
			if (isBottom(i))
				holder.ivBottom.setVisibility(View.GONE);
			else
				holder.ivBottom.setVisibility(View.VISIBLE);

			return convertView;
		}

		/**
		 * Takes a 1-based position and counts the cells above the last row. With 7 cells, lines =
		 * 2 and num = 6, so only cell 7 is bottom. With 6 cells, lines drops to 1 and num = 3, so
		 * cells 4 to 6 are bottom.
		 */
		private boolean isBottom(int position) {
			int count = getCount();
			int lines = count / 3;
			if (count % 3 == 0)
				lines--;
			int num = lines * 3;
			return position > num;
		}
	}

	public Subject getValue() {
		return currentlySubject;
	}

	/**
	 * Updates the label only for a different, non-null reference. It neither notifies the adapter
	 * nor calls the listener.
	 */
	public void setValue(Subject mSubject) {
		if (currentlySubject != mSubject) {
			currentlySubject = mSubject;
			if (tvcurrentlySubjectName != null && currentlySubject != null)
				tvcurrentlySubjectName.setText(currentlySubject.getSubjectName());
		}
	}

	public void setOnResultListener(final OnResultListener onResultListener) {
		this.mOnResultListener = onResultListener;
	}

	/**
	 * Looks up views in the activity's layout, not in the popup.
	 */
	private View findViewById(int id) {
		return activity.findViewById(id);
	}
}
