/*
 * Shows one evaluation's eight category ratings, total rating, teacher comment and any parent
 * reply, and lets a parent open the reply page. onCreate reads the extras, sets the title and
 * binds the views, then fetches the detail on a worker thread. The worker stores the result in
 * mEvaluationDetail, and message 1 sends control back to the main thread, where updateUI fills the
 * views. Returning from the reply page with RESULT_OK, or a reload from the top bar after a
 * failure, reruns the same fetch.
 */
package com.selritia.jxhd.client.yeb.activity.homecontact;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.homecontact.EvaluationDetail;
import com.selritia.jxhd.client.yeb.exception.UnCatchException;
import com.selritia.jxhd.client.yeb.service.HomeContactService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

public class HomeContactDetailActivity extends BaseActivity implements NLTopbar.OnReloadListener {
	/**
	 * onActivityResult matches this code to recognise a return from ParentReplyActivity.
	 */
	public static final int PARENT_REPLY = 10;      //父母对评价进行回复后返回的requestcode
	private EvaluationDetail mEvaluationDetail;
	private String mCommentTime ;
	/**
	 * Holds 0 when the extra is absent, which loadIntentExtra treats as an error.
	 */
	private long mEvaluationId;
	private TextView tvCycle;
	private RatingBar ratingBar1;
	private RatingBar ratingBar2;
	private RatingBar ratingBar3;
	private RatingBar ratingBar4;
	private RatingBar ratingBar5;
	private RatingBar ratingBar6;
	private RatingBar ratingBar7;
	private RatingBar ratingBar8;
	private RatingBar totalRatingBar;
	private TextView tvTeacherEvaluation;
	private TextView tvParentEvaluation;
	private Button btnReply;
	private LinearLayout llParentEvaluation;
	private HomeContactService service = new HomeContactService();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.homecontact_evaluation_detail);
		
		loadIntentExtra();
		initTopView();
		initUI();
		initData();
	}
	
	private void loadIntentExtra() {
		mCommentTime = this.getIntent().getStringExtra("CommentTime");
		mEvaluationId = this.getIntent().getLongExtra("EvaluationId", 0L);
		// finish() only schedules the close, so onCreate still goes on to the title, UI and data
		// steps after this.
		if (mEvaluationId == 0L) {
			Utils.showToast("出错了，请重试");
			finish();
		}
	}
	/** 设置头部标题 */
	private void initTopView() {
		// The title is the comment time passed in by the list row.
		mNLTopbar.setTitle(Tools.formatDateToMD(mCommentTime));
	}
	/** 初始化UI元素 */
	private void initUI() {
		tvCycle = (TextView) this.findViewById(R.id.homecontact_tv_cycle);
		ratingBar1 = (RatingBar) this.findViewById(R.id.homecontact_rbar_1);
		ratingBar2 = (RatingBar) this.findViewById(R.id.homecontact_rbar_2);
		ratingBar3 = (RatingBar) this.findViewById(R.id.homecontact_rbar_3);
		ratingBar4 = (RatingBar) this.findViewById(R.id.homecontact_rbar_4);
		ratingBar5 = (RatingBar) this.findViewById(R.id.homecontact_rbar_5);
		ratingBar6 = (RatingBar) this.findViewById(R.id.homecontact_rbar_6);
		ratingBar7 = (RatingBar) this.findViewById(R.id.homecontact_rbar_7);
		ratingBar8 = (RatingBar) this.findViewById(R.id.homecontact_rbar_8);
		totalRatingBar = (RatingBar) this.findViewById(R.id.homecontact_rbar_general_comments);
		tvTeacherEvaluation = (TextView) this.findViewById(R.id.homecontact_tv_teacher_evaluation);
		llParentEvaluation = (LinearLayout) this.findViewById(R.id.homecontact_ll_parent_evaluation);
		tvParentEvaluation = (TextView) this.findViewById(R.id.homecontact_tv_parent_evaluation);
		btnReply = (Button) this.findViewById(R.id.homecontact_btn_reply);
		btnReply.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HomeContactDetailActivity.this, ParentReplyActivity.class);
				intent.putExtra("CommentTime", mCommentTime);
				intent.putExtra("EvaluationId",mEvaluationId);
				// Started for a result so that a successful reply can trigger a reload in
				// onActivityResult.
				HomeContactDetailActivity.this.startActivityForResult(intent, PARENT_REPLY);
			}
		});
	}
	/** 在新线程中加载家园联系详细信息 */
	private void initData() {
		Utils.showProgressDialog(this);
		// The service call runs off the main thread. Only the handler message touches the views.
		new Thread(new Runnable() {
			public void run() {
				try {
					mEvaluationDetail = service.getEvaluationDetail(mEvaluationId);
					if (mEvaluationDetail == null) {
						// A null detail is raised as an exception so it takes the same error path
						// as a failed request.
						throw new UnCatchException();
					}
					updateHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					// Every failure, including a null result, goes to the top bar's error reload,
					// which can call errorReload to retry.
					mNLTopbar.doErrorReload(e);
				}
				finally{
					// The progress dialog is dismissed in finally, so it closes on success and on
					// failure alike.
					Utils.dismissProgressDialog();
				}
			}
		}).start();
	}
	
	/** 当家园联系数据加载成功后，会发送消息更新UI */
	private Handler updateHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mEvaluationDetail != null) {
					updateUI();
				}
				break;
			default:
				break;
			}
			// Returning false lets the Handler run its own handleMessage after this callback as
			// well.
			return false;
		}
	});
	/** 更新UI元素 */
	private void updateUI() {
		// The period type becomes a one-character label through getStringTimeSpan.
		tvCycle.setText(getStringTimeSpan(mEvaluationDetail.getTimeSpanType()));
		ratingBar1.setRating(mEvaluationDetail.getRelationshipsRank());
		ratingBar2.setRating(mEvaluationDetail.getHygieneRank());
		ratingBar3.setRating(mEvaluationDetail.getLaborRank());
		ratingBar4.setRating(mEvaluationDetail.getAttendanceRank());
		ratingBar5.setRating(mEvaluationDetail.getDietRank());
		ratingBar6.setRating(mEvaluationDetail.getRestRank());
		ratingBar7.setRating(mEvaluationDetail.getCivilizationRank());
		ratingBar8.setRating(mEvaluationDetail.getDisciplineRank());
		totalRatingBar.setRating(mEvaluationDetail.getTotalRank());
		tvTeacherEvaluation.setText(mEvaluationDetail.getTeacherComments());
		String strParentEvaluation = mEvaluationDetail.getParentsComments();
		// A null comment or one that is only whitespace, such as "  ", counts as no reply. The
		// parent section is then hidden and the reply button is shown.
		if (strParentEvaluation == null || "".equals(strParentEvaluation.trim())) {//如果父母没有进行评价的话，回复按钮可用，否则不可用；
			llParentEvaluation.setVisibility(View.GONE);
			btnReply.setVisibility(View.VISIBLE);
		}
		else {
			llParentEvaluation.setVisibility(View.VISIBLE);
			tvParentEvaluation.setText(strParentEvaluation);
			btnReply.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed reply reloads. Backing out of the reply page returns another result
		// code and leaves the page as it is.
		if (requestCode == PARENT_REPLY && resultCode == RESULT_OK) {//父母回复了评价;
			initData();
		}
	}

	/** 评价周期类型对应的文字 */
	private String getStringTimeSpan(int timeSpanType) {
		// Types other than 1, 2 and 3 fall through to the empty string. For example, 4 gives "".
		String res = "";
		switch(timeSpanType) {
		case 1:
			res = "周";
			break;
		case 2:
			res = "月";
			break;
		case 3:
			res = "季";
			break;
		}
		return res;
	}

	/**
	 * 家园联系列表读取失败后的效果
	 */
	@Override
	public void errorReload() {
		// A retry reruns the whole fetch, including the progress dialog.
		initData();
	}
}
