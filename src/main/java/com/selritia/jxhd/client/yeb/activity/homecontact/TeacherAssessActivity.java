/*
 * Lets a teacher submit a new evaluation for one child. The screen shows the child's name and
 * today's date, a week/month/season choice tracked in txtIndex and highlighted by
 * changeTextViewBg, eight category rating bars, an overall bar kept at their average, and a remark
 * box. Submit builds a TeacherAddComment on the UI thread and sends it through CommentService on a
 * worker thread. The result comes back to the UI through img_submit.post. On success it opens
 * TeachEvaluateActivity for the same child and finishes this screen.
 */
package com.selritia.jxhd.client.yeb.activity.homecontact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.common.TopBar;
import com.selritia.jxhd.client.yeb.datamodel.homecontact.TeacherAddComment;
import com.selritia.jxhd.client.yeb.service.CommentService;
import com.selritia.jxhd.client.yeb.util.Utils;

import java.util.Calendar;

/**
 * 类名：TeacherAssessActivity 描述：教师评估界面
 * 
 */
public class TeacherAssessActivity extends BaseActivity implements
		View.OnClickListener, RatingBar.OnRatingBarChangeListener {

	private ViewHolder holder = new ViewHolder();
	/**
	 * Period code: 1 for week, 2 for month, 3 for season. It is sent as the timeSpanType, which
	 * TeachExamineEvaluateActivity maps back to 周, 月 and 季.
	 */
	private int txtIndex;

	private String childName;
	private long childId;
	private CommentService service = new CommentService();
	/**
	 * Filled on the UI thread before the worker starts, then read by the worker in aubmitEvaluate.
	 */
	private TeacherAddComment addComment;

	private int mMonth;
	private int mDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacherassessactivity_main);
		getIntentData();
		initTopView();
		initView();
	}

	private void getIntentData() {
		childName = getIntent().getStringExtra("childname");
		// Falls back to 0 when the extra is absent.
		childId = getIntent().getLongExtra("childId", 0);
	}

	/**
	 * 
	 * 方法： initTopView 描述：标题栏初始化
	 * 
	 * @return void
	 * @throws 无异常
	 */
	private void initTopView() {
		TopBar topBar = new TopBar(this);

		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1. On March 5, for example, get returns 2, so
		// the title reads "<name> 3月5日".
		mMonth = c.get(Calendar.MONTH) + 1;
		mDay = c.get(Calendar.DAY_OF_MONTH);

		topBar.bindData(childName + " " + mMonth + "月" + mDay + "日");
	}

	/**
	 * 
	 * 方法： initView 描述：视图初始化
	 * 
	 * @return void
	 * @throws 无异常
	 */
	private void initView() {
		holder.txt_week = (TextView) findViewById(R.id.txt_week);
		holder.txt_month = (TextView) findViewById(R.id.txt_month);
		holder.txt_season = (TextView) findViewById(R.id.txt_season);
		holder.rb_friendtogether = (RatingBar) findViewById(R.id.rb_friendtogether);
		holder.rb_personalsanitation = (RatingBar) findViewById(R.id.rb_personalsanitation);
		holder.rb_labour = (RatingBar) findViewById(R.id.rb_labour);
		holder.rb_beoutonduty = (RatingBar) findViewById(R.id.rb_beoutonduty);
		holder.rb_meal = (RatingBar) findViewById(R.id.rb_meal);
		holder.rb_sleep = (RatingBar) findViewById(R.id.rb_sleep);
		holder.rb_politeness = (RatingBar) findViewById(R.id.rb_politeness);
		holder.rb_discipline = (RatingBar) findViewById(R.id.rb_discipline);
		holder.rb_appraisal = (RatingBar) findViewById(R.id.rb_appraisal);
		holder.et_remark = (EditText) findViewById(R.id.et_remark);
		holder.img_submit = (ImageView) findViewById(R.id.img_submit);

		holder.txt_week.setOnClickListener(this);
		holder.txt_month.setOnClickListener(this);
		holder.txt_season.setOnClickListener(this);
		holder.img_submit.setOnClickListener(this);
		holder.rb_friendtogether.setOnRatingBarChangeListener(this);
		holder.rb_personalsanitation.setOnRatingBarChangeListener(this);
		holder.rb_labour.setOnRatingBarChangeListener(this);
		holder.rb_beoutonduty.setOnRatingBarChangeListener(this);
		holder.rb_meal.setOnRatingBarChangeListener(this);
		holder.rb_sleep.setOnRatingBarChangeListener(this);
		holder.rb_politeness.setOnRatingBarChangeListener(this);
		holder.rb_discipline.setOnRatingBarChangeListener(this);
		holder.rb_appraisal.setOnRatingBarChangeListener(this);
		// The overall bar cannot be set by hand; onRatingChanged keeps it at the average of the
		// other eight.
		holder.rb_appraisal.setIsIndicator(true);
		// Week is preselected, and changeTextViewBg then paints the buttons to match.
		txtIndex = 1;
		changeTextViewBg();
		Utils.dismissProgressDialog();
	}

	/**
	 * 
	 * 方法： changeTextViewBg 描述：背景以及字体颜色的修改 设置
	 * 
	 * @return void
	 * @throws 无异常
	 */
	private void changeTextViewBg() {
		// The chosen period gets the selected drawable and pink text 0xffff8eb3, while the other
		// two get the selector drawable and gray 0xffd1d1d1. A txtIndex outside 1–3 changes
		// nothing.
		if (txtIndex == 1) {
			holder.txt_week
					.setBackgroundResource(R.drawable.homecontact_btn_cycle_selected);
			holder.txt_week.setTextColor(0xffff8eb3);
			holder.txt_month
					.setBackgroundResource(R.drawable.homecontact_cycle_selector);
			holder.txt_month.setTextColor(0xffd1d1d1);
			holder.txt_season
					.setBackgroundResource(R.drawable.homecontact_cycle_selector);
			holder.txt_season.setTextColor(0xffd1d1d1);
		} else if (txtIndex == 2) {
			holder.txt_week
					.setBackgroundResource(R.drawable.homecontact_cycle_selector);
			holder.txt_week.setTextColor(0xffd1d1d1);
			holder.txt_month
					.setBackgroundResource(R.drawable.homecontact_btn_cycle_selected);
			holder.txt_month.setTextColor(0xffff8eb3);
			holder.txt_season
					.setBackgroundResource(R.drawable.homecontact_cycle_selector);
			holder.txt_season.setTextColor(0xffd1d1d1);
		} else if (txtIndex == 3) {
			holder.txt_week
					.setBackgroundResource(R.drawable.homecontact_cycle_selector);
			holder.txt_week.setTextColor(0xffd1d1d1);
			holder.txt_month
					.setBackgroundResource(R.drawable.homecontact_cycle_selector);
			holder.txt_month.setTextColor(0xffd1d1d1);
			holder.txt_season
					.setBackgroundResource(R.drawable.homecontact_btn_cycle_selected);
			holder.txt_season.setTextColor(0xffff8eb3);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_week:
			txtIndex = 1;
			changeTextViewBg();
			break;
		case R.id.txt_month:
			txtIndex = 2;
			changeTextViewBg();
			break;
		case R.id.txt_season:
			txtIndex = 3;
			changeTextViewBg();
			break;
		case R.id.img_submit:
			// The remark is checked after trimming, so a whitespace-only remark is rejected with a
			// toast. The untrimmed text is what gets sent.
			if (!"".equals(holder.et_remark.getText().toString().trim())) {
				Utils.showProgressDialog(TeacherAssessActivity.this);
				addComment = new TeacherAddComment();
				addComment
						.setTeacherComments(holder.et_remark.getText()
								.toString());
				// Ratings are cut to int by the cast, so 3.5 stars is sent as 3. The overall bar's
				// value is not put into the request.
				addComment
						.setRelationshipsRank((int) holder.rb_friendtogether
								.getRating());
				addComment
						.setHygieneRank((int) holder.rb_personalsanitation
								.getRating());
				addComment.setLaborRank((int) holder.rb_labour.getRating());
				addComment.setAttendanceRank((int) holder.rb_beoutonduty
						.getRating());
				addComment.setDietRank((int) holder.rb_meal.getRating());
				addComment.setRestRank((int) holder.rb_sleep.getRating());
				addComment.setCivilizationRank((int) holder.rb_politeness
						.getRating());
				addComment.setDisciplineRank((int) holder.rb_discipline
						.getRating());
				addComment.setTimeSpanType(txtIndex);
				addComment.setUserId(childId);
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Blocking network call, which is why it runs on this worker thread rather
						// than the UI thread.
						boolean isSucceed = service.aubmitEvaluate(addComment);
						Utils.dismissProgressDialog();
						if (isSucceed) {
							// Toasts and starting an activity must happen on the UI thread, so the
							// result is posted through a view's message queue.
							holder.img_submit.post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(TeacherAssessActivity.this,
											"提交成功！", Toast.LENGTH_LONG).show();
									Intent intent = new Intent(
											TeacherAssessActivity.this,
											TeachEvaluateActivity.class);
									intent.putExtra("childname", childName);
									// Sent as a long under "childid", the same key
									// TeachHomeContactActivity uses when it opens
									// TeachEvaluateActivity.
									intent.putExtra("childid", childId);
									startActivity(intent);
									// Closes the form so that Back does not return to an
									// evaluation that was already submitted.
									finish();
								}
							});
						} else {
							holder.img_submit.post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(TeacherAssessActivity.this,
											"提交失败,请检查网络后重新提交！", Toast.LENGTH_LONG)
											.show();
								}
							});
						}
					}
				}).start();
			} else {
				Toast.makeText(this, "请输入评语！", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Takes the plain mean of the eight category bars on any bar change. For ratings 5, 4, 4,
		// 3, 5, 4, 3 and 4 the sum is 32 and the overall bar shows 32 / 8 = 4.0.
		float rb_appraisal_size = (holder.rb_friendtogether.getRating()
				+ holder.rb_personalsanitation.getRating()
				+ holder.rb_labour.getRating()
				+ holder.rb_beoutonduty.getRating()
				+ holder.rb_meal.getRating() + holder.rb_sleep.getRating()
				+ holder.rb_politeness.getRating() + holder.rb_discipline
					.getRating()) / 8f;
		holder.rb_appraisal.setRating(rb_appraisal_size);
	}

	/**
	 * Holds every view of this screen so initView, onClick and onRatingChanged share a single set
	 * of references.
	 */
	protected static class ViewHolder {
		private TextView txt_week;
		private TextView txt_month;
		private TextView txt_season;

		private RatingBar rb_friendtogether;
		private RatingBar rb_personalsanitation;
		private RatingBar rb_labour;
		private RatingBar rb_beoutonduty;
		private RatingBar rb_meal;
		private RatingBar rb_sleep;
		private RatingBar rb_politeness;
		private RatingBar rb_discipline;
		private RatingBar rb_appraisal;

		private EditText et_remark;
		private ImageView img_submit;
	}
}
