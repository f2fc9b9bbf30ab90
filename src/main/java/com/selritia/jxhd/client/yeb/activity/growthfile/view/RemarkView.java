/*
 * A tile inflated from one layout serves two roles: a titled remark item, or a grade choice with a
 * checkbox once setTitleGrade swaps the visible row. Owners reach the checkbox and the delete icon
 * through getters and attach their own listeners.
 */
package com.selritia.jxhd.client.yeb.activity.growthfile.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;

public class RemarkView extends LinearLayout {
	private CheckBox checkBox;
	private TextView titleView;
	private TextView nameView;
	private RelativeLayout titleLayout,gradeLayout;
	private ImageView itemDeleteView;

	public RemarkView(Context context) {
		super(context);
		initView();
	}

	public RemarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	// 新增函数，大于11者有效
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public RemarkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_remark, this);
		titleView = (TextView) view.findViewById(R.id.tv_title);
		nameView = (TextView) view.findViewById(R.id.tv_name);
		gradeLayout = (RelativeLayout) view.findViewById(R.id.rl_grade);
		titleLayout = (RelativeLayout) view.findViewById(R.id.rl_title);
		checkBox = (CheckBox) view.findViewById(R.id.cb_check);
		// The delete icon comes from the inflated layout; owners show or hide it through
		// getmItemDelView.
		itemDeleteView=(ImageView)view.findViewById(R.id.iv_add_item_delete);
	}

	public void setTitle(String str) {
		// Sets only the title text; which row is visible is left unchanged.
		titleView.setText(str);
		
	}

	// 设置年级
	public void setTitleGrade(String grade) {
		// Shows the grade row and hides the title row; setTitle does not undo this, so the tile
		// stays in grade form.
		nameView.setText(grade);
		gradeLayout.setVisibility(View.VISIBLE);
		titleLayout.setVisibility(View.GONE);
		
	}
	public CheckBox getmCheckBox(){
		return checkBox;
	}
	public void setTextColor(int color) {
		titleView.setTextColor(color);
	}
	public void setmItemDelView(ImageView clearView) {
		// Only replaces the reference held here; the new ImageView is not added to the layout, and
		// the inflated icon stays in place.
		itemDeleteView = clearView;
	}
	
	public ImageView getmItemDelView() {
		return itemDeleteView;
	}
}
