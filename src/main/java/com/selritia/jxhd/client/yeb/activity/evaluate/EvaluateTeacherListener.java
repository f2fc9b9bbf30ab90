/*
 * Shows the current class's evaluation entries in a grid and opens an evaluation screen for the
 * tapped member. getPageData loads the whole class list from EvaluateService in one call.
 * setItemView draws each cell from the list held by gridHelp, and onItemClick reads from that same
 * list. gridHelp must be assigned before any cell is drawn or clicked, and activity must come from
 * the one-argument constructor before a click. The entry with UserId -1 is drawn as a class tile
 * and every other entry as a member tile.
 */
package com.selritia.jxhd.client.yeb.activity.evaluate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.evaluate.Evaluate;
import com.selritia.jxhd.client.yeb.service.EvaluateService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.RoundImageView;
import com.selritia.jxhd.client.yeb.util.ui.GridViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.GridViewListener;

import java.util.ArrayList;

public class EvaluateTeacherListener implements GridViewListener   {

	public EvaluateService service = new EvaluateService();
	public Activity activity;
	/**GridView帮助类*/
	public GridViewHelper gridHelp;
	
	
	/**
	 * Leaves activity null, so onItemClick cannot start its screen until activity is assigned.
	 */
	public EvaluateTeacherListener() {
		
	}
	public EvaluateTeacherListener(Activity activity) {
		this.activity = activity;
	}
	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		// pageSize and pageNum are ignored, so every call returns the whole class list in one
		// PageData and sets nothing but the list.
		PageData pagedata = new PageData(); 
		
		long ClassId = UserInfoService.CurrentClassId;
		ArrayList<Evaluate> evaluates = service.getClassEvaluate(ClassId);
		
		pagedata.setList(evaluates);
		
		
		return pagedata;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// position indexes the helper's current list, so it must be the same list the grid is
		// showing.
		Evaluate evaluate = (Evaluate)gridHelp.getPageData().getList().get(position);
		// The tapped entry's UserId and UserName are passed as the userId and userName extras.
		Intent intent = new Intent(activity, EvaluateAddActivity.class);
		intent.putExtra("userId", evaluate.UserId);
		intent.putExtra("userName", evaluate.UserName);
		activity.startActivity(intent);
	}

	@Override
	public void setItemView(View view, int position) {
		
		ViewHolder holder = null;
		
		// A view with no tag is being bound for the first time, so its four child views are looked
		// up once and cached in the tag for later reuse.
		if (view.getTag() == null) {
			holder = new ViewHolder();
			holder.rlayout = (RelativeLayout) view.findViewById(R.id.rlayout);
			holder.txt_num = (TextView) view.findViewById(R.id.txt_num);
			holder.img_logo = (RoundImageView) view.findViewById(R.id.img_logo);
			holder.txt_name = (TextView) view.findViewById(R.id.txt_name);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Any exception, such as a position outside the list, is printed and ends the bind,
		// leaving the reused view showing what it last held.
		try {
			Evaluate evaluate = (Evaluate)gridHelp.getPageData().getList().get(position);
			//班级评价背景图
			if(evaluate.UserId ==-1){
				// Both branches set the background, badge and avatar visibility on every bind, so
				// a reused view drawn for the other kind of entry keeps none of its old state.
				holder.rlayout.setBackgroundResource(R.drawable.evaluate_class);
				holder.txt_num.setVisibility(View.INVISIBLE);
				holder.img_logo.setVisibility(View.INVISIBLE);
				holder.txt_name.setText(evaluate.UserName);
			}
			//老师
			else{
				// A solid white background replaces the class drawable that a reused view may
				// still carry.
				holder.rlayout.setBackgroundColor(Color.WHITE);
				//0评语屏蔽右上角数量
				if(evaluate.Count == 0)
					holder.txt_num.setVisibility(View.INVISIBLE);
				else {
					// Any nonzero Count is shown as text; for example, Count 3 shows "3".
					holder.txt_num.setVisibility(View.VISIBLE);
					holder.txt_num.setText(evaluate.Count+"");
				}
				holder.img_logo.setVisibility(View.VISIBLE);
				AsyncImageLoader.loadDrawable(holder.img_logo,evaluate.Logo,false);
				// As an ARGB int, -1 is opaque white.
				holder.img_logo.setBorderOutsideColor(-1);
				holder.txt_name.setText(evaluate.UserName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Caches the four child views of one grid cell so they are looked up only once per view.
	 */
	public final class ViewHolder {
		public RelativeLayout rlayout;
		/**未读班级评论数量*/
		public TextView txt_num;
		/**班级成员头像*/
		public RoundImageView img_logo;
		/**班级成员姓名*/
		public TextView txt_name;
	}

}
