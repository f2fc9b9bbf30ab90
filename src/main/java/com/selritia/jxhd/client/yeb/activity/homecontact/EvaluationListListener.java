/*
 * Supplies the evaluation list on the parent's home-contact screen with pages of student
 * evaluations, fills each row and opens the detail page when a row is tapped. The creating
 * activity stores the list helper in lvHelp after construction. onItemClick and setItemView both
 * look up the tapped or drawn row by position in that helper's loaded page data, so lvHelp must be
 * set before any row is shown. getPageData fetches one page from the home-contact service.
 */
package com.selritia.jxhd.client.yeb.activity.homecontact;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.homecontact.StudentEvaluation;
import com.selritia.jxhd.client.yeb.service.HomeContactService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

public class EvaluationListListener implements ListViewListener {
	
	Activity activity;
	/**
	 * Assigned from outside by HomeContactListActivity, after the helper has been built with this
	 * listener.
	 */
	ListViewHelper lvHelp;
	HomeContactService service = new HomeContactService();
	
	public EvaluationListListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(activity, HomeContactDetailActivity.class);
		// The position indexes the helper's loaded list directly. For example, position 3 is the
		// fourth evaluation loaded so far.
		StudentEvaluation item = (StudentEvaluation) lvHelp.getPageData().getList().get(position);
		intent.putExtra("CommentTime", item.getCommentTime());
		// HomeContactDetailActivity treats a missing id, read as 0, as an error and closes itself.
		intent.putExtra("EvaluationId", item.getEvaluationId());
		intent.putExtra("childName", item.getUserName());
		activity.startActivity(intent);
	}

	@Override
	public void setItemView(View view, int position) {
		// The view's tag caches the row's child views, so a reused row skips the three
		// findViewById lookups.
		ViewHolder viewholder = (ViewHolder) view.getTag();
		if (viewholder == null) {
			viewholder = new ViewHolder();
			viewholder.tvAddtime = (TextView) view.findViewById(R.id.homecontact_item_tv_time);
			viewholder.ratingBar = (RatingBar) view.findViewById(R.id.homecontact_item_ratingbar);
			viewholder.tvEvaluation = (TextView) view.findViewById(R.id.homecontact_item_tv_content);
			view.setTag(viewholder);
		}
		else {
			viewholder = (ViewHolder) view.getTag();
		}
		StudentEvaluation item = (StudentEvaluation) lvHelp.getPageData().getList().get(position);
		viewholder.tvAddtime.setText(Tools.formatDateToMD(item.getCommentTime()));
		viewholder.ratingBar.setRating(item.getTotalRank());
		viewholder.tvEvaluation.setText(item.getTeacherComment());
	}

	@Override
	public PageData getPageData(int pageSize, int pageIndex) {
		return service.getStudentEvaluationList(pageSize, pageIndex);
	}

	public final class ViewHolder {
		public TextView tvAddtime;
		public RatingBar ratingBar;
		public TextView tvEvaluation;
	}

}
