/*
 * Panel for managing remark items: shown items live in a paged drag-and-drop grid driven by
 * RemarkGridAdapter, removed items sit as tiles in a second grid, and a third grid offers grades
 * as single-choice checkboxes. Tapping a removed tile outside edit mode hands the item to the
 * adapter and animates the tile from its window position to the slot the adapter returns. The
 * adapter calls moveToHidden to send an item back to the removed grid. Every such move sets the
 * changed flag, which the handler reports to the OnChangeListener and clears when it hides the
 * panel. getIdS and getGrade read the current choices back out.
 */
package com.selritia.jxhd.client.yeb.activity.growthfile.view;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.activity.growthfile.AddRemarkItemActivity;
import com.selritia.jxhd.client.yeb.activity.growthfile.RemarkGridAdapter;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.organization.Grade;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.remark.RemarkCommentItem;
import com.selritia.jxhd.client.yeb.util.ViewAnimHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价模块
 */
public class RemarkManageView extends LinearLayout implements RemarkGridAdapter.RemarkAdapterListener {
	private static final String TAG = RemarkManageView.class.getSimpleName();
	PagedDragDropGrid pagedGrid;
	GridLayout otherGrid;//已移除的评价Item
	GridLayout gradeGrid;//年级
	View contentLayout;
	RelativeLayout manageLayout;
	private int columnCount;
	private ArrayList<RemarkCommentItem> hiddenItems = new ArrayList<RemarkCommentItem>();//已移除项
	private ArrayList<Grade> grades = new ArrayList<Grade>(); 	
	/**
	 * Shown items, held in a static list so every instance of this view shares one list;
	 * setShow(List) fills it and getIdS reads it.
	 */
	private static List<RemarkCommentItem> commentItems=new ArrayList<RemarkCommentItem>();
	 
	private boolean changed; // 有改变
	private ProgressDialog progressDialog;
	private OnChangeListener changeListener;
	private OnDeleteListener deleteListener; 
	private Context ownerContext;
	private RemarkGridAdapter adapter;
	private Context context;
	private TextView editText; //编辑按钮文字
	private RelativeLayout  addLayout,editLayout;   // 增加、编辑按钮
	/**
	 * True while delete icons show on removed tiles; while set, tapping a tile does not move it
	 * back, and the adapter is told through setEditing.
	 */
	private boolean editing=false;
	private boolean visible=false;
 		/**
 		 * Message 0 closes the progress dialog if there is one and hides the panel with its
 		 * animation. It then reports the changed flag to the listener and clears it; with no
 		 * listener set, changed is left as is.
 		 */
 		private Handler handler = new Handler() {

			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					if (progressDialog != null)
						progressDialog.dismiss();
					setMyVisibility(GONE);
					if (changeListener != null) {
						changeListener.onChanged(changed);
						changed = false;
					}
				}
				super.handleMessage(msg);
			}

		};
		/**
		 * Replaces the grade list and rebuilds the grade grid from it, one checkbox tile per
		 * grade; an empty list leaves the grid empty.
		 */
		public void setGrades(List<Grade> datas) {
			grades.clear();
			grades.addAll(datas);
			gradeGrid.removeAllViews();
			for (Grade items : grades) {
				setGradItem(items);
			}
		}
		 
		 
		
		


		public RemarkManageView(Context context) {
			super(context);
			initView(context);
		}

		public RemarkManageView(Context context, AttributeSet attrs) {
			super(context, attrs);
			initView(context);
		}

		// 新增的构造函数 API必须为11或更高
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public RemarkManageView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			initView(context);
		}

		/**
		 * Inflates the layout into this view, reads the column count used to size tiles, looks up
		 * the three grids and wires the edit and add buttons; every other method relies on the
		 * grids found here.
		 */
		private void initView(Context context) {
			this.context=context;
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.view_remark_manage, this);
			columnCount = getResources().getInteger(R.integer.remark_manage_column_count);
			// 消费所有触摸事件
			this.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			pagedGrid = (PagedDragDropGrid) view.findViewById(R.id.gl_content);
			otherGrid = (GridLayout) view.findViewById(R.id.gl_other);
			gradeGrid = (GridLayout) view.findViewById(R.id.gl_to_grade);
			contentLayout = view.findViewById(R.id.ly_content);
			manageLayout = (RelativeLayout) view.findViewById(R.id.view_remark_manage_layout);
			ownerContext = context;
			editText=(TextView) view.findViewById(R.id.tv_edit);
			editLayout=(RelativeLayout) view.findViewById(R.id.rl_item_edit); //编辑
			// Toggles each removed tile's delete icon based on that tile's own current state.
			// Editing, the button label and the adapter's edit mode all follow the tile just
			// toggled; with no removed tiles nothing changes.
			editLayout.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
											for(int i=0;i<otherGrid.getChildCount();i++){
												RemarkView childAt = (RemarkView) otherGrid.getChildAt(i);
												if(childAt.getmItemDelView().getVisibility()==View.VISIBLE){
													childAt.getmItemDelView().setVisibility(View.GONE);
													editing=false;
													editText.setText("编辑");
													adapter.setEditing(editing);
												}else {
													childAt.getmItemDelView().setVisibility(View.VISIBLE);
													editing=true;
													editText.setText("完成");
													adapter.setEditing(editing);
											}
										} 
								}
						});		
			addLayout=(RelativeLayout) view.findViewById(R.id.rl_comment_item_add); //新增
			// Leaves edit mode first, hiding every delete icon and resetting the label, then opens
			// the screen for adding a new remark item.
			addLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
					if(editing){
						editing=false;
						adapter.setEditing(editing);
						for(int i=0;i<otherGrid.getChildCount();i++){
							RemarkView childAt = (RemarkView) otherGrid.getChildAt(i);
							childAt.getmItemDelView().setVisibility(View.GONE);
							editText.setText("编辑");
							adapter.setEditing(editing);
					     }
						editText.setText("编辑");
				}
				Intent addremarkactivity=new Intent(RemarkManageView.this.context, AddRemarkItemActivity.class);
				RemarkManageView.this.context.startActivity(addremarkactivity);
				}
		});
		
		}
		/**
		 * 创建评价Items
		 */

		private RemarkView createItemView(RemarkCommentItem data) {
			// Each tile takes an equal share of the screen width, e.g. a 1080-pixel screen with 4
			// columns gives 270-pixel tiles; the height wraps the content.
			int width = MyApp.getInstance().screenWidth / columnCount;
			RemarkView view = new RemarkView(getContext());
			GridLayout.LayoutParams clp = new GridLayout.LayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
			view.setLayoutParams(clp);
			view.setTitle(data.name);
			return view;
	 }
		
	/**
	 * 增加隐藏Item项
	 */
		private void addHiddenItem(RemarkCommentItem item) {			
			// Keeps the list and the grid in step: the item is recorded and also gets a tile of
			// its own.
			hiddenItems.add(item);
			setHideItem(item);
		}
	/**
	 * 显示隐藏Item
	 */	
		private void showHiddenItem(RemarkCommentItem item) {
			// Matches tiles by object identity, not by id, so only a tile made for this very item
			// instance is made visible.
			for (int i = 0; i < otherGrid.getChildCount(); i++) {
				View childAt = otherGrid.getChildAt(i);
				RemarkCommentItem tag = (RemarkCommentItem) childAt.getTag();
				if(tag==item){
					childAt.setVisibility(View.VISIBLE);
				}
			}
		}
		/**
		 * 标记项目已显示
		 * @param item
		 */
		private void markItemShown(RemarkCommentItem item) {
			item.show = 1;
		}
		
		/**
		 * Builds an empty tile sized like createItemView but with no title, for callers that fill
		 * in a title or grade themselves.
		 */
		private RemarkView getView() {
			int width = MyApp.getInstance().screenWidth / columnCount;
			RemarkView view = new RemarkView(getContext());
			GridLayout.LayoutParams clp = new GridLayout.LayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
			view.setLayoutParams(clp);
			return view;
	}
		/**
		 * Makes the grade checkboxes act as one choice: every tile is unchecked, then the tapped
		 * checkbox is checked, so at most one grade is checked after a tap.
		 */
		private OnClickListener gradeClickListener= new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Grade tag = (Grade) v.getTag();
				gradeGrid.getChildCount();
				for (int i = 0; i < gradeGrid.getChildCount(); i++) {
					RemarkView childAt = (RemarkView) gradeGrid.getChildAt(i);
					childAt.getmCheckBox().setChecked(false);
				}
				((CheckBox) v).setChecked(true);
			}
		};
/**
 * 添加：设置年级
 * @param item
 */
		private void setGradItem(Grade item) {
			// The tile's tag is the Grade, which getGrade reads back from the checked tile.
			RemarkView view = getView();
			view.setTitleGrade(item.gradeName);
			view.getmCheckBox().setOnClickListener(gradeClickListener);
			view.setTag(item);
			view.setVisibility(VISIBLE);
			gradeGrid.addView(view);
			
		}
			/**
			 * Moves a removed tile back into the shown grid; does nothing while editing.
			 */
			private OnClickListener itemClickListener = new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					final RemarkCommentItem item = (RemarkCommentItem) v.getTag();
					if(!editing){
					item.isInVisible = true;
				
					// The adapter adds the item and returns the window x and y of its new slot,
					// used below as the end point of the animation.
					int[] target = adapter.addItem(item);  
					hiddenItems.remove(item);
					int[] startXY = new int[2];
					v.getLocationInWindow(startXY);
					// The tile leaves the removed grid for the panel's top layout so it can be
					// drawn anywhere while it moves; disabling it stops further taps from reaching
					// it.
					otherGrid.removeView(v);
					manageLayout.addView(v);
					v.setEnabled(false); // 禁用View

					// The moving tile starts at the window position the tile held in the grid.
					ViewHelper.setTranslationX(v, startXY[0]);
					ViewHelper.setTranslationY(v, startXY[1]);
					ViewPropertyAnimator.animate(v).translationX(target[0]).translationY(target[1]).setDuration(200).setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							// When the 200 ms animation ends, the item's hidden state is cleared,
							// the tile is dropped and the adapter redraws, showing the item in its
							// slot.
							item.isInVisible = false; // 恢复状态
							manageLayout.removeView(v);
							adapter.refresh();
						}
					});									
					changed = true;				
				}
				   }
			};
			/**
			 * Builds the tile for a removed item: tapping it moves the item back, and tapping its
			 * delete icon passes the item id to the delete listener when one is set. The tag
			 * carries the item for later lookups; an item still flagged isInVisible gets an
			 * invisible tile that keeps its grid cell.
			 */
			private void setHideItem(final RemarkCommentItem item) {
			RemarkView childAt = getView();
			childAt.setTitle(item.name);
			childAt.setOnClickListener(itemClickListener);
			childAt.getmItemDelView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(deleteListener != null)
						deleteListener.onDelete(item.id);
				}
			});
			 
			childAt.setTag(item);
			if (item.isInVisible)
				childAt.setVisibility(View.INVISIBLE);
			else
				childAt.setVisibility(View.VISIBLE);
			otherGrid.addView(childAt);
		}
			
		/**
		 * Only marks the panel as changed; the handler reports this when the panel closes.
		 */
		@Override
		public void onAdapterChanged() {
			changed = true;
		}
	/**
	 * Removes tiles whose item id matches from the removed grid only; the hiddenItems list is left
	 * unchanged.
	 */
	public void removeHiddenItem(int itemId){
			for (int i = 0; i <otherGrid.getChildCount(); i++) {
				View childAt = otherGrid.getChildAt(i);
			RemarkCommentItem	item = (RemarkCommentItem) childAt.getTag();
				if(item.id==itemId){
					otherGrid.removeViewAt(i);
				}
			}
		}
 /*移到已移除区域*/
		@Override
		public void moveToHidden(RemarkCommentItem item) {
			// Runs through the adapter listener when an item leaves the shown grid; it ends with
			// the item as a visible tile in the removed grid and changed set.
			item.isInVisible=true;
			final RemarkView itemView = createItemView(item);
			manageLayout.addView(itemView);
			itemView.setEnabled(false);
			
			int[] startXY = new int[2];
			otherGrid.getLocationInWindow(startXY);// 窗口坐标
			int[] target = new int[2];
	         int childCount = otherGrid.getChildCount();
	         int height = otherGrid.getHeight();
			int rowCount;
			if (childCount > 0) {
				rowCount = childCount % 3 == 0 ? childCount / 3 : childCount / 3+ 1;
			} else
				rowCount = 1;
		   int itemHeight=rowCount > 0 ? (height / rowCount) : 100;	
			
		  childCount += 1;
			if (childCount % 3 == 1) {
				target[0] = 0;
				target[1] = startXY[1] + height;
			} else if (childCount % 3 == 2) {
				target[0] = MyApp.getInstance().screenWidth * 1 / 3;
				target[1] = startXY[1] + height - itemHeight;
			} else if (childCount % 3 == 0) {
				target[0] = MyApp.getInstance().screenWidth * 2 / 3;
				target[1] = startXY[1] + height - itemHeight;
			}
			if (target[1] > (MyApp.getInstance().screenWidth - item.XY[1]))
				target[1] = MyApp.getInstance().screenWidth - item.XY[1];

			// Clearing the flag before addHiddenItem makes setHideItem build a visible tile; the
			// temporary tile added above is taken out first.
			item.isInVisible = false; // 恢复状态
			manageLayout.removeView(itemView);
			// showHiddenItem affects only a tile already made for this same item instance;
			// addHiddenItem then records the item and appends a new tile.
			showHiddenItem(item);
			addHiddenItem(item); //添加
			changed = true;
			markItemShown(item);
			
		}
		
	/**获取选中的年级编号
	 */
		public String getGrade() {
			// Returns the gradeNo of the first checked grade tile, or an empty string when none is
			// checked or there are no grades.
			String grade=""; 
						for (int i = 0; i < gradeGrid.getChildCount(); i++) {
							RemarkView gradeView = (RemarkView)gradeGrid.getChildAt(i);
							if (gradeView.getmCheckBox().isChecked()){
							Grade item = (Grade) gradeView.getTag();
							grade=item.gradeNo;
							break;
						}
					}
			return grade;
		}
		// 获取已显示项的id
		public String getIdS(){
			// Joins the shown item ids with commas: ids 3 and 7 build "3,7,", and cutting at the
			// last comma leaves "3,7". An empty list returns an empty string.
			String IdS = "";
			for (int i = 0; i < commentItems.size(); i++) {
				IdS += commentItems.get(i).id + ",";
			}	
			if (IdS.contains(","))
			IdS = IdS.substring(0, IdS.lastIndexOf(","));
			return IdS;
		} 
		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
		}

	
	/**
	 * Replaces the removed items and rebuilds their grid, one tile per item in list order.
	 */
	public void setHide(List<RemarkCommentItem> datas) {
		hiddenItems.clear();
		hiddenItems.addAll(datas);
		otherGrid.removeAllViews();
		for (final RemarkCommentItem item : hiddenItems) { 
	setHideItem(item);
		}
	}
		//评价的显示或隐藏动画
	public void setMyVisibility(int visibility) {
		// Only VISIBLE and GONE are handled; any other value, such as INVISIBLE, does nothing. The
		// visible flag is set before the show or hide animation runs on the content layout.
		switch (visibility) {
		case VISIBLE:
			setShow(true);
			ViewAnimHelper.show(getContext(), contentLayout, this);	
			break;
		case GONE:
			setShow(false);		
			ViewAnimHelper.hide(getContext(), contentLayout, this);
			break; 	
		}
	}

	public void setOnChangeListener(OnChangeListener listener) {
		changeListener = listener;
	}	
 
	public void setOnDelectListener(OnDeleteListener listener){
		deleteListener = listener;
	}
 
	
	/**
	 * Refills the shared static list and builds a new adapter over it with this view as its
	 * listener; the edit, add and tile-tap handlers call this adapter, so this must run before
	 * them.
	 */
	public void setShow(List<RemarkCommentItem> datas) {
		 commentItems.clear();
		 commentItems.addAll(datas);
		adapter = new RemarkGridAdapter(getContext(), pagedGrid,  commentItems);
		adapter.setListener(this);
		pagedGrid.setAdapter(adapter);		
		adapter.refresh();
	}

	public void setShow(boolean show) {
		visible = show;
	}

	/**
	 * Lets the owner set or clear the changed flag that the handler reports and resets.
	 */
	public void setmChange(boolean change) {
		changed = change;
	}

	public interface OnChangeListener {
		public void onChanged(boolean changed);
	}
	
	public interface OnDeleteListener {
		public void onDelete(int id);
	}

}
