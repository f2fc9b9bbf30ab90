/*
 * Shows one saved evaluation read-only. onCreate reads the child name, date and evaluation id from
 * the intent, puts name and date in the top bar, binds the nine rating bars as indicators, then
 * loads the detail on a worker thread. UpdateHandler fills in the period label, ratings, teacher
 * text and the parent reply section. The order in onCreate matters: initTopView and initData read
 * the intent fields, and initView must bind the views before the handler can write to them.
 */
package com.selritia.jxhd.client.yeb.activity.homecontact;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.common.TopBar;
import com.selritia.jxhd.client.yeb.datamodel.homecontact.CommentDetail;
import com.selritia.jxhd.client.yeb.service.CommentService;
import com.selritia.jxhd.client.yeb.util.Utils;

public class TeachExamineEvaluateActivity extends BaseActivity {

	/**
	 * Shows 周, 月 or 季 according to the detail's timeSpanType of 1, 2 or 3.
	 */
	private TextView txt_period;//点评属性名称

	private RatingBar rb_friendtogether;
	private RatingBar rb_personalsanitation;
	private RatingBar rb_labour;
	private RatingBar rb_beoutonduty;
	private RatingBar rb_meal;
	private RatingBar rb_sleep;
	private RatingBar rb_politeness;
	private RatingBar rb_discipline;
	private RatingBar rb_appraisal;

	private TextView txt_teacherevaluate;
	private TextView txt_patriarchreply;
	private LinearLayout ll_patriarchreply;
	
	private String childName;
	private String date;
	private long evaluationId;
	/**
	 * Written by the worker thread in initData and read only in UpdateHandler case 0. The message
	 * is sent after the assignment, so the handler sees the loaded value.
	 */
	private CommentDetail commentDetail;

	private CommentService service = new CommentService();
	/**
	 * Created during field initialization, so it is bound to the looper of the thread building the
	 * activity and handleMessage runs on the UI thread.
	 */
	private UpdateHandler handler = new UpdateHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teachexamineevaluateactivity_main);
		getIntentData();
		initTopView();
		initView();
		initData();
	}

	private void initData() {
		Utils.showProgressDialog(TeachExamineEvaluateActivity.this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The network fetch runs off the UI thread, and message 0 hands the result to the
				// handler for view updates.
				commentDetail = service.getCommentDetailData(evaluationId);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	private void getIntentData() {
		childName = getIntent().getStringExtra("childname");
		date = getIntent().getStringExtra("date");
		// Falls back to 0 when the extra is absent.
		evaluationId = getIntent().getLongExtra("evaluationId", 0);
	}

	private void initTopView() {
		TopBar topBar = new TopBar(this);
		topBar.bindData(childName + " " + date);
	}

	/**
	 * 
	 * 方法： initView 描述：视图初始化
	 * 
	 * @return void
	 * @throws 无异常
	 */
	private void initView() {
		txt_period = (TextView) findViewById(R.id.txt_period);
		rb_friendtogether = (RatingBar) findViewById(R.id.rb_friendtogether);
		rb_personalsanitation = (RatingBar) findViewById(R.id.rb_personalsanitation);
		rb_labour = (RatingBar) findViewById(R.id.rb_labour);
		rb_beoutonduty = (RatingBar) findViewById(R.id.rb_beoutonduty);
		rb_meal = (RatingBar) findViewById(R.id.rb_meal);
		rb_sleep = (RatingBar) findViewById(R.id.rb_sleep);
		rb_politeness = (RatingBar) findViewById(R.id.rb_politeness);
		rb_discipline = (RatingBar) findViewById(R.id.rb_discipline);
		rb_appraisal = (RatingBar) findViewById(R.id.rb_appraisal);
		txt_teacherevaluate = (TextView) findViewById(R.id.txt_teacherevaluate);
		ll_patriarchreply = (LinearLayout) findViewById(R.id.ll_patriarchreply);
		txt_patriarchreply = (TextView) findViewById(R.id.txt_patriarchreply);
		// Every bar is indicator-only because this screen only displays a submitted evaluation.
		rb_friendtogether.setIsIndicator(true);
		rb_personalsanitation.setIsIndicator(true);
		rb_labour.setIsIndicator(true);
		rb_beoutonduty.setIsIndicator(true);
		rb_meal.setIsIndicator(true);
		rb_sleep.setIsIndicator(true);
		rb_politeness.setIsIndicator(true);
		rb_discipline.setIsIndicator(true);
		rb_appraisal.setIsIndicator(true);
	}
	
	class UpdateHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Only 1, 2 and 3 are mapped; any other value leaves the label as the layout
				// defines it.
				int timeSpanType = commentDetail.getTimeSpanType();
				if (timeSpanType == 1) {
					txt_period.setText("周");
				} else if (timeSpanType == 2){
					txt_period.setText("月");
				} else if (timeSpanType == 3){
					txt_period.setText("季");
				}
				
				float relationshipsRank = commentDetail.getRelationshipsRank();
				float hygieneRank = commentDetail.getHygieneRank();
				float laborRank = commentDetail.getLaborRank();
				float attendanceRank = commentDetail.getAttendanceRank();
				float dietRank = commentDetail.getDietRank();
				float restRank = commentDetail.getRestRank();
				float civilizationRank = commentDetail.getCivilizationRank();
				float disciplineRank = commentDetail.getDisciplineRank();
				float totalRank = commentDetail.getTotalRank();
				
				// Each rank from the detail goes unchanged into its bar; totalRank fills the
				// overall rb_appraisal bar.
				rb_friendtogether.setRating(relationshipsRank);
				rb_personalsanitation.setRating(hygieneRank);
				rb_labour.setRating(laborRank);
				rb_beoutonduty.setRating(attendanceRank);
				rb_meal.setRating(dietRank);
				rb_sleep.setRating(restRank);
				rb_politeness.setRating(civilizationRank);
				rb_discipline.setRating(disciplineRank);
				rb_appraisal.setRating(totalRank);
				
				txt_teacherevaluate.setText(commentDetail.getTeacherComments());
				// A null or empty parent comment hides the whole reply block with GONE, so it
				// takes no space. Otherwise the text is set and the block is shown.
				if (commentDetail.getParentsComments() == null || "".equals(commentDetail.getParentsComments())) {
					ll_patriarchreply.setVisibility(View.GONE);
				} else {
					txt_patriarchreply.setText(commentDetail.getParentsComments());
					ll_patriarchreply.setVisibility(View.VISIBLE);
				}
				// The progress dialog opened in initData is closed only here, after the views are
				// filled.
				Utils.dismissProgressDialog();
				break;

			default:
				break;
			}
		}
	}

}
