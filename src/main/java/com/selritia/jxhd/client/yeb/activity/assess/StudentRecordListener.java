/*
 * Supplies the data and the row binding for the assessment history list driven by ListViewHelper.
 * getPageData fetches the child's Assess records from AssessService. setItemView takes a record
 * from the helper's loaded page by position and shows its date and six small rank icons. The owner
 * must set lvHelp before the helper binds data, because setItemView reads through it.
 */
package com.selritia.jxhd.client.yeb.activity.assess;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.assess.Assess;
import com.selritia.jxhd.client.yeb.service.AssessService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

public class StudentRecordListener implements ListViewListener {

	private AssessRecordActivity activity;
	/**
	 * Public and assigned by AssessRecordActivity after construction; null until then.
	 */
	public ListViewHelper	lvHelp;
	
	private AssessService service = new AssessService();
	
	public StudentRecordListener(AssessRecordActivity activity) {
		this.activity = activity;
	}

	/**
	 * Row taps do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void setItemView(View convertView, int position) {
		TextView txt_date = (TextView) convertView.findViewById(R.id.txt_date);
		ImageView img_comment_1 = (ImageView) convertView.findViewById(R.id.img_comment_1);
		ImageView img_comment_2 = (ImageView) convertView.findViewById(R.id.img_comment_2);
		ImageView img_comment_3 = (ImageView) convertView.findViewById(R.id.img_comment_3);
		ImageView img_comment_4 = (ImageView) convertView.findViewById(R.id.img_comment_4);
		ImageView img_comment_5 = (ImageView) convertView.findViewById(R.id.img_comment_5);
		ImageView img_comment_6 = (ImageView) convertView.findViewById(R.id.img_comment_6);
		
		// position indexes the list in the helper's current PageData, which is what getPageData
		// last returned to it.
		Assess assess = (Assess)lvHelp.getPageData().getList().get(position);
		
		txt_date.setText(assess.getAddTime());
		
		// The six icons follow the discipline, rest, diet, hygiene, civilization and labor ranks
		// in order; a value of exactly 1 shows assess_sign_little and any other value shows
		// assess_sign_little_press.
		img_comment_1.setBackgroundResource((assess.getDisciplineRank() == 1) ? R.drawable.assess_sign_little : R.drawable.assess_sign_little_press);
		img_comment_2.setBackgroundResource((assess.getRestRank() == 1) ? R.drawable.assess_sign_little : R.drawable.assess_sign_little_press);
		img_comment_3.setBackgroundResource((assess.getDietRank() == 1) ? R.drawable.assess_sign_little : R.drawable.assess_sign_little_press);
		img_comment_4.setBackgroundResource((assess.getHygieneRank() == 1) ? R.drawable.assess_sign_little : R.drawable.assess_sign_little_press);
		img_comment_5.setBackgroundResource((assess.getCivilizationRank() == 1) ? R.drawable.assess_sign_little : R.drawable.assess_sign_little_press);
		img_comment_6.setBackgroundResource((assess.getLaborRank() == 1) ? R.drawable.assess_sign_little : R.drawable.assess_sign_little_press);
	}

	@Override
	public PageData getPageData(int pageSize, int pageNumber) {

		PageData pageData = null;
		try {
			long userId = UserInfoService.CurrentChildrenId;
			// Every call passes Integer.MAX_VALUE and 1 for the child id in
			// UserInfoService.CurrentChildrenId, whatever pageSize and pageNumber are.
			pageData = service.getAParentList(Integer.MAX_VALUE, 1, userId);
		} catch (Exception e) {
			Log.e("StudentEvaluateListViewListener", e.getMessage(), e);
		}

		// This is null when the service threw; the error has been logged, and the helper receives
		// the null as it is.
		return pageData;
	}

}
