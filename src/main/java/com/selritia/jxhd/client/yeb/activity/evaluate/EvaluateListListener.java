/*
 * Feeds pages of dated evaluation entries to a list helper and builds each row. getPageData
 * fetches a page for the child and date range. It then posts the service's UserName, Logo,
 * Percentage and DepartmentName to the handler as one "#"-joined string. setItemView fills a row
 * with the date plus one inflated sub-view per evaluation detail. lvHelp must be assigned before
 * rows are built, since row building reads the current page through it.
 */
package com.selritia.jxhd.client.yeb.activity.evaluate;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.evaluate.EvaluateDetail;
import com.selritia.jxhd.client.yeb.datamodel.evaluate.EvaluateList;
import com.selritia.jxhd.client.yeb.service.EvaluateService;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

public class EvaluateListListener implements ListViewListener {

	LayoutInflater inflater;
	public ListViewHelper lvHelp;
	public EvaluateService service = new EvaluateService();
	Handler handler;
	long childrenId;
	/**
	 * The date-range selector is passed unchanged to the service and is fixed for this listener's
	 * life, so a new range needs a new listener.
	 */
	int dateType;
	
	public EvaluateListListener(Handler handler, Activity activity, long childrenId, int dateType)
	{
		this.handler = handler;
		this.inflater = LayoutInflater.from(activity);
		this.childrenId = childrenId;
		this.dateType = dateType;
	}
	
	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		//获取点评信息
		PageData pageData = service.getEvaluateList(pageSize, pageNum, childrenId, dateType);
		// The four fields are joined in a fixed order that the handler splits back by position (0
		// name, 1 logo, 2 percentage, 3 department). Both sides must keep the same order.
		StringBuffer sb = new StringBuffer(); 
		sb.append(service.evaluate.UserName).append("#").append(service.evaluate.Logo).append("#")
		.append(service.evaluate.Percentage).append("#").append(service.evaluate.DepartmentName);
		// The header is sent through the handler so the activity updates its views in
		// handleMessage rather than here.
		handler.sendMessage(handler.obtainMessage(EvaluateParentActivity.WHAT_999, sb.toString()));
		
		return pageData;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		lvHelp.getPageData().getList().get(position);
		
	}

	@Override
	public void setItemView(View view, int position) {
		// The holder caches the date view and the detail container on each recycled row view.
		ViewHolder holder = (ViewHolder) view.getTag();
		LinearLayout l;
		TextView txt_content, txt_teacher;
		ImageView img_logo;
		
		if (holder == null) {
			holder = new ViewHolder();
			holder.txt_date = (TextView) view.findViewById(R.id.txt_date);
			holder.llayout = (LinearLayout) view.findViewById(R.id.llayout);
			view.setTag(holder);
		}
		else 
			holder = (ViewHolder) view.getTag();
		
		EvaluateList evaluateList = (EvaluateList) lvHelp.getPageData().getList().get(position);
		holder.txt_date.setText(evaluateList.Date);
		// A recycled row still holds the previous item's detail views, so the container is emptied
		// before this item's details are added.
		holder.llayout.removeAllViews();	//去除试图，解决滚屏问题		
		EvaluateDetail evaluateDetail;
		int dsize = evaluateList.evaluateDetails.size();
		for (int j = 0; j < dsize; j++) {
			evaluateDetail = evaluateList.evaluateDetails.get(j);
			l = null;
			txt_content = null;
			txt_teacher = null;
			img_logo =null;
			if (l == null) {
				l = (LinearLayout)inflater.inflate(R.layout.evaluate_parent_item_item, null);	
				img_logo = (ImageView) l.findViewById(R.id.img_logo);
				txt_content = (TextView) l.findViewById(R.id.txt_content);
				txt_teacher = (TextView) l.findViewById(R.id.txt_teacher);
			}
			//获取本次名次
			setLogoBackground(evaluateDetail,img_logo);
			// Only the first comma in the comment becomes a tab.
			txt_content.setText(evaluateDetail.Comment.replaceFirst(",", "\t"));
			txt_teacher.setText(evaluateDetail.Time+"\t"+evaluateDetail.TeacherName);
			holder.llayout.addView(l);
		}
		
	}
	
	/**
	 * 取第一个为1的名次，设置对应的图标
	 * @param evaluateDetail
	 * @param img
	 */
	private void setLogoBackground(EvaluateDetail evaluateDetail, ImageView img){
		if(evaluateDetail.DisciplineRank == 1){
			img.setBackgroundResource(R.drawable.evaluate_discipline);
		}else if(evaluateDetail.RestRank == 1){
			img.setBackgroundResource(R.drawable.evaluate_rest);
		}
		else if(evaluateDetail.DietRank == 1){
			img.setBackgroundResource(R.drawable.evaluate_diet);
		}
		else if(evaluateDetail.HygieneRank == 1){
			img.setBackgroundResource(R.drawable.evaluate_hygiene);
		}
		else if(evaluateDetail.CivilizationRank == 1){
			img.setBackgroundResource(R.drawable.evaluate_civilization);
		}else if(evaluateDetail.LaborRank == 1){
			img.setBackgroundResource(R.drawable.evaluate_labor);
		}
		else if(evaluateDetail.CooperationRank == 1){
			img.setBackgroundResource(R.drawable.evaluate_cooperation);
		}
		else if(evaluateDetail.AssistanceRank == 1){
			img.setBackgroundResource(R.drawable.evaluate_assistance);
		}
		else if(evaluateDetail.RelationshipRank == 1){
			img.setBackgroundResource(R.drawable.evaluate_relationship);
		}
	}
	
	public final class ViewHolder {
		public TextView txt_date;	//日期
		public LinearLayout llayout;
	}

}
