/*
 * Shows one student's attendance records, by default for the 90 days up to the server date, and
 * lets the user narrow the range through CardDailySearchActivity. initData runs in an order that
 * matters: the CardDaily must exist before the header and the listener read it. The same CardDaily
 * object is shared with CardDailyListener, so changing its starTime and endTime and then calling
 * refreshData reloads the list with the new range.
 */
package com.selritia.jxhd.client.yeb.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.card.CardDaily;
import com.selritia.jxhd.client.yeb.datamodel.user.Children;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

public class CardDailyStudentActivity extends BaseActivity implements NLTopbar.OnSubmitListener {
	private ListViewHelper mListViewHelper;
	private CardDailyListener mCardDailyListener;
	private CardDaily mCardDaily;
	private TextView tvName;
	private ImageView ivFace;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}
	
	private void initView(){
		setContentView(R.layout.card_student_attendance_record);
		mNLTopbar.setSubmitListener(R.drawable.topbar_search_btn, this);
	}
	
	private void initData(){
		initCardDaily();
		initStudentFace();
		initListView();
	}
	
	/**
	 * Without any extras the student comes from UserInfoService.CurrentChildren. With extras, the
	 * "cardDaily" item is used.
	 */
	private void initCardDaily(){
		Bundle mBundle = this.getIntent().getExtras();
		if(mBundle==null){
			mCardDaily=new CardDaily();
			Children mChildren=UserInfoService.CurrentChildren;
			mCardDaily.studentId=mChildren.getUserId();
			mCardDaily.studentName=mChildren.getName();
			mCardDaily.userFace=mChildren.getImageUrl();
		}else{
			mCardDaily = (CardDaily) this.getIntent().getSerializableExtra("cardDaily");
		}
		// The default range runs from 00:00:00 ninety days before the server date to 23:59:59 on
		// that date. It overwrites any range the passed item carried.
		String whichDay=Tools.getServerDate();
		String whichDay_90Date=Tools.getSpecifiedDayBefore(whichDay, "yyyy-MM-dd", 90);
		mCardDaily.starTime=whichDay_90Date+" 00:00:00";
		mCardDaily.endTime=whichDay+" 23:59:59";
	}
	
	private void initStudentFace(){
		tvName=(TextView) findViewById(R.id.tv_stu_name);
		ivFace=(ImageView) findViewById(R.id.iv_face);
		tvName.setText(mCardDaily.studentName);
		AsyncImageLoader.loadDrawableSuitableImage(ivFace,mCardDaily.userFace,true);
	}
	
	private void initListView(){
		mCardDailyListener=new CardDailyListener(this,mCardDaily);
		mListViewHelper = new ListViewHelper(this,R.layout.attendance_record_item,(ListView) findViewById(R.id.listview),mCardDailyListener);
		// The listener must hold the helper before bindData, since loading and row binding read
		// the page data through it.
		mCardDailyListener.mListViewHelper=mListViewHelper;
		mListViewHelper.setDivider(false);
		mListViewHelper.bindData();
	}

	@Override
	public void TbSubmit() {
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("cardDaily", mCardDaily);
		// Request code 1 is the one onActivityResult checks, and the current range is passed so
		// the search fields start prefilled.
		Utils.startActivityForResult(this, CardDailySearchActivity.class,mBundle, 1);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1&&resultCode==RESULT_OK&&data!=null)
    	{
    		String starTime=data.getStringExtra("starTime");
    		String endTime=data.getStringExtra("endTime");
    		if(!TextUtils.isEmpty(starTime)&&!TextUtils.isEmpty(endTime)){
    			// The list reloads only when either bound differs from the current range, so an
    			// unchanged search triggers no refetch.
    			if(!starTime.equals(mCardDaily.starTime)||!endTime.equals(mCardDaily.endTime))
    			{
    				mCardDaily.starTime=starTime;
    				mCardDaily.endTime=endTime;
    				if (mListViewHelper != null) {
    					mListViewHelper.refreshData();
    				}
    			}
    		}
    	}
    }
}
