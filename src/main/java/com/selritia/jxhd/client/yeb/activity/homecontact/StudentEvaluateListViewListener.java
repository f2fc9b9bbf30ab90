/*
 * Supplies the teacher-side list of evaluations for one child. Pages are fetched from
 * CommentService using the static TeachEvaluateActivity.childId, so they always belong to the
 * child last loaded into that field. Each row shows the comment time, the total stars and a marker
 * for a new parent reply. Tapping a row opens TeachExamineEvaluateActivity. The activity sets the
 * public lvHelp field after construction, and the row lookups depend on it.
 */
package com.selritia.jxhd.client.yeb.activity.homecontact;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.homecontact.StudentEvaluation;
import com.selritia.jxhd.client.yeb.service.CommentService;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

/**
 * 学生成绩评价显示列表的监听类 
 *
 */
public class StudentEvaluateListViewListener implements ListViewListener{
		private CommentService service = new CommentService();
	
		public ListViewHelper lvHelp;
		private TeachEvaluateActivity activity;
		
		public StudentEvaluateListViewListener(TeachEvaluateActivity activity){
			this.activity = activity;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes the helper's loaded page list.
			StudentEvaluation studentComment =(StudentEvaluation) lvHelp.getPageData().getList().get(position);
			Intent intent = new Intent(activity,TeachExamineEvaluateActivity.class);
			// These extra keys are lower-case ("childname", "date", "evaluationId") and must match
			// what TeachExamineEvaluateActivity reads.
			intent.putExtra("childname", studentComment.getUserName());
			intent.putExtra("date",studentComment.getCommentTime());
			intent.putExtra("evaluationId",studentComment.getEvaluationId());
			activity.startActivity(intent);
		}

		@Override
		public void setItemView(View view, int position) {
			//时间View
			TextView txt_date = (TextView)view.findViewById(R.id.txt_date);
			//根据是否有家长回复显示的View
			ImageView img_show =  (ImageView) view.findViewById(R.id.img_show);//家长回复标志
			//总体评价View
			RatingBar rb_totalevaluate =(RatingBar)view.findViewById(R.id.rb_totalevaluate);
			StudentEvaluation studentComment =(StudentEvaluation) lvHelp.getPageData().getList().get(position);
			txt_date.setText(studentComment.getCommentTime()); //显示评价的时间
			float count = studentComment.getTotalRank();
			// Indicator mode makes the stars display-only, so touching a row cannot change the
			// rating.
			rb_totalevaluate.setIsIndicator(true);
			rb_totalevaluate.setRating(count);     //显示总体评价星星
			boolean isShow = studentComment.isParentNewComment(); //家长回复内容标识
			if (isShow){  //有新回复时，显示标志
				img_show.setVisibility(TextView.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps the marker's space, so row layouts stay aligned
				// whether or not a reply exists.
				img_show.setVisibility(TextView.INVISIBLE);
			}
		}

		@Override
		public PageData getPageData(int pageSize, int pageIndex) {
			// Stays null when the service throws. The error is logged and null is handed to the
			// helper.
			PageData pagedata = null;
			try {
				pagedata = service.getStudentComment(pageSize, pageIndex, TeachEvaluateActivity.childId);
			} catch (Exception e) {
				Log.e("StudentEvaluateListViewListener", e.getMessage(), e);
			}
			return pagedata;
		}
}
