/*
 * Screen that shows one Assess record for the child id in UserInfoService.CurrentChildrenId: a row
 * of small icons, one per counted evaluation, and six large rank icons. onCreate inflates
 * assess_patent, shows a toast and finishes right away. initData loads the records on a worker
 * thread, keeps one of them in the assess field and sends what 2, so the handler on the UI thread
 * can dismiss the progress dialog and draw the icons. initView binds those views and makes the
 * history button open AssessRecordActivity.
 */
package com.selritia.jxhd.client.yeb.activity.assess;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.assess.Assess;
import com.selritia.jxhd.client.yeb.service.AssessService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Utils;

import java.util.List;

public class AssessParentActivity extends BaseActivity implements OnClickListener{

	private AssessService service = new AssessService();
	private LinearLayout llayout_count;
	private ImageView img_disciplineRank,img_restRank,img_dietRank,
		img_hygieneRank,img_civilizationRank,img_laborRank;
	private Button btn_history;
	/**
	 * Written by the load thread just before what 2 is sent, and read only by the handler.
	 */
	private Assess assess;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assess_patent);
		
		Utils.showToast("点评功能正在开发中,请稍等");
		finish();
	}
	
	private void initView(){
		llayout_count = (LinearLayout)findViewById(R.id.llayout_count);
		img_disciplineRank = (ImageView)findViewById(R.id.img_disciplineRank);
		img_restRank = (ImageView)findViewById(R.id.img_restRank);
		img_dietRank = (ImageView)findViewById(R.id.img_dietRank);
		img_hygieneRank = (ImageView)findViewById(R.id.img_hygieneRank);
		img_civilizationRank = (ImageView)findViewById(R.id.img_civilizationRank);
		img_laborRank = (ImageView)findViewById(R.id.img_laborRank);
		btn_history = (Button)findViewById(R.id.btn_history);
		btn_history.setOnClickListener(this);
	}
	
	/**
	 * Bound to the UI thread's looper because the activity is built there, so the view changes
	 * below run on the main thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what ==2){
				Utils.dismissProgressDialog();
				
				// Appends one small icon per counted evaluation, e.g. a count of 3 adds three
				// ImageViews to llayout_count, while a count of 0 or less adds none.
				for(int i=0;i<assess.getCount();i++){
					ImageView img = new ImageView(AssessParentActivity.this);
					img.setBackgroundResource(R.drawable.assess_sign_little);
					llayout_count.addView(img);
				}
				
				// A rank of exactly 1 shows assess_sign_big; any other value shows
				// assess_sign_big_press.
				img_disciplineRank.setBackgroundResource((assess.getDisciplineRank() == 1) ? R.drawable.assess_sign_big : R.drawable.assess_sign_big_press);

				img_restRank.setBackgroundResource((assess.getRestRank() == 1) ? R.drawable.assess_sign_big : R.drawable.assess_sign_big_press);

				img_dietRank.setBackgroundResource((assess.getDietRank() == 1) ? R.drawable.assess_sign_big : R.drawable.assess_sign_big_press);

				img_hygieneRank.setBackgroundResource((assess.getHygieneRank() == 1) ? R.drawable.assess_sign_big : R.drawable.assess_sign_big_press);

				img_civilizationRank.setBackgroundResource((assess.getCivilizationRank() == 1) ? R.drawable.assess_sign_big : R.drawable.assess_sign_big_press);

				img_laborRank.setBackgroundResource((assess.getLaborRank() == 1) ? R.drawable.assess_sign_big : R.drawable.assess_sign_big_press);
			}
		}
	};
	
	private void initData(){
		Utils.showProgressDialog(this, R.string.please_wait, R.string.loading_data);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					
					long userId = UserInfoService.CurrentChildrenId;
					List<Assess> assesses = service.getAParentCurrentList(userId);
					// A null or empty result sends no message, so the progress dialog stays up and
					// no icons are drawn.
					if (assesses != null && !assesses.isEmpty()) {
						// Each pass overwrites the field, so the last element of the list is the
						// one left in assess.
						for(int i=0;i<assesses.size();i++){
							AssessParentActivity.this.assess= assesses.get(i);
						}
						handler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					Log.e("WorkCheckActivity", e.getMessage(), e);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The history screen is started without extras; its list listener reads the child id from
		// UserInfoService itself.
		case R.id.btn_history:
			Intent intent = new Intent(this,AssessRecordActivity.class);
			startActivity(intent);
			break;
		}
		
	}
}
