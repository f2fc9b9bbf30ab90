/*
 * Shows the current class's weekly activity timetable as five day columns of eight lesson cells,
 * with row labels 1–8 alongside. intData fetches the events on a background thread, rebuilds the
 * shared MyApp cache arrays from them and signals mHandler; message 1 then redraws the grid from
 * that cache through freshData. The top bar button is visible only to school masters and class
 * masters, and toggles edit mode. In edit mode, empty cells open InfantAddEvent and filled cells
 * offer deletion. Every redraw reads MyApp's arrays rather than ieList, so the cache is the only
 * link between fetching and drawing.
 */
package com.selritia.jxhd.client.yeb.activity.infantevent;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.datamodel.infant.InfantEvent;
import com.selritia.jxhd.client.yeb.service.InfantEventService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.util.ArrayList;
import java.util.List;

public class InfantEventActivity extends BaseActivity {
	public NLTopbar mNLTopbar;
	public int userType;
	private LinearLayout couserIndex;
    private LinearLayout daily1,daily2,daily3,daily4,daily5;
    
    /**
     * addIndexText reads str_course[i] for each i below size, so size must not exceed the eight
     * labels.
     */
    private int size=8;
    private String[] str_course = {"1", "2", "3", "4", "5", "6", "7", "8"};
    private ArrayList<LinearLayout> dailys = new ArrayList<LinearLayout>();
    /**
     * true means view mode. false means edit mode, where addText shows the add or delete icons and
     * makes empty cells clickable.
     */
    private boolean inFinish = true;
    private List<InfantEvent> ieList = new ArrayList<InfantEvent>();
    private InfantEventService service = new InfantEventService();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infanteventactivity_main);
		
		// initView must run before freshData, because freshData indexes dailys 0–4; message 1 from
		// intData calls freshData.
		initTopbar();
		initView();
		intData();
	}
	
	private void initTopbar(){
		userType = UserInfoService.UserInfo.getUserType();
		mNLTopbar = (NLTopbar) findViewById(R.id.infantevent_topbar);
		mNLTopbar.setTitle("幼儿活动");
		mNLTopbar.setBackgroundColor(getResources().getColor(R.color.topbar_bg_black));
		final Button btn = (Button) findViewById(R.id.iv_topbar_submit);
		btn.setText("编辑");	
		mNLTopbar.setListener(btn, new NLTopbar.OnSubmitListener(){

			@Override
			public void TbSubmit() {
				// Each toggle rebuilds every cell, because icon visibility and cell click handlers
				// are fixed when addText creates a cell.
				if(inFinish){
					btn.setText("完成");
					inFinish = false;
					freshData();
				}else{
					btn.setText("编辑");
					inFinish = true;
					freshData();
				}
			}
			
		});
		if(UserInfoService.UserInfo.isSchoolMaster || UserInfoService.CurrentClass.isClassMaster()){
			btn.setVisibility(View.VISIBLE);
		}else{
			btn.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Clears the five columns and the row labels. initView then re-adds the labels and refills
	 * dailys with the same five layouts, and each column gets eight cells from the cache. Clearing
	 * dailys first keeps the list at five entries instead of growing on each redraw.
	 */
	public void freshData(){
		for (int i = 0; i < 5; i++) {
			dailys.get(i).removeAllViews();
		}
		dailys.clear();
		couserIndex.removeAllViews();
		initView();
		for (LinearLayout mLinearLayout : dailys) {
			// indexOf gives the column 0–4 because the five layouts are distinct objects. That
			// index also becomes the i passed to addText.
			final int index = dailys.indexOf(mLinearLayout);
			for(int i = 0; i<8; i++){
				String event = MyApp.getInstance_3().event[index][i];
				String teacher = MyApp.getInstance_3().teachers[index][i];
				addText(mLinearLayout,event,teacher,index,i);
			}
		}
	}
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				freshData();
				Utils.dismissProgressDialog();
			}
			// Message 2 empties the cache only when the last fetch returned no events.
			if(msg.what == 2 && ieList.size()<= 0){
				clearCache();
			}
		}
	};
	
	/** Empties all 40 cached timetable slots. */
	private void clearCache(){
		for (int a = 0;a<5;a++){
			for (int b = 0;b<8;b++){
				MyApp.getInstance_3().event[a][b] = "";
				MyApp.getInstance_3().teachers[a][b] = "";
				MyApp.getInstance_3().lessonTimeIds[a][b] = "";
				MyApp.getInstance_3().curriculumIds[a][b] = "";
			}
		}
	}
	
	public void intData(){
		// This dialog is closed by message 1. sendEmptyMessage sits after the try/catch, so the
		// message follows a failure as well as a success.
		Utils.showProgressDialog(InfantEventActivity.this);
		ieList.clear();
		new Thread(new Runnable() {
			public void run() {
				try {
					ieList = service.getInfantEvent(UserInfoService.CurrentClassId);
					// Every slot is reset first, so only the events in this list remain cached.
					clearCache();
					// On an empty list, get(0) below throws. The catch logs it, and message 1 is
					// still sent, so the dialog closes and the emptied cache is redrawn.
					if (ieList.size()==0){
						Utils.showToast("学校还没有设置课程表");
					}
					MyApp.getInstance_3().timetableId = ieList.get(0).getTimetableId();
					// Only slots present in the list are filled. Other slots stay empty.
					for (int i = 0; i < ieList.size(); i++) {
						InfantEvent infantEvent = ieList.get(i);
						int x = infantEvent.getDayOfWeek();
						int y = infantEvent.getLessonTimeNo();
						// A dayOfWeek of 2–6 maps to columns 0–4, and lessonTimeNo maps to row
						// lessonTimeNo-1. For example, dayOfWeek 3 with lesson 4 fills [1][3].
						// Days 1 and 7 and lessons above 8 are skipped.
						if(x>1 && x<7 && y <9){
						MyApp.getInstance_3().event[x-2][y-1] = infantEvent.getCouresName();
						MyApp.getInstance_3().teachers[x-2][y-1] = infantEvent.getUserName();
						MyApp.getInstance_3().lessonTimeIds[x-2][y-1] = infantEvent.getLessonTimeId();
						MyApp.getInstance_3().curriculumIds[x-2][y-1] = infantEvent.getCurriculumId();
						}
					}
				} catch (Exception e) {
					Log.e("WorkCheckActivity", e.getMessage(), e);
				}
				mHandler.sendEmptyMessage(1);
			}
		}).start();
	}
	private void initView(){
		addIndexText();
		
        daily1 = (LinearLayout) findViewById(R.id.daily1);
        daily2 = (LinearLayout) findViewById(R.id.daily2);
        daily3 = (LinearLayout) findViewById(R.id.daily3);
        daily4 = (LinearLayout) findViewById(R.id.daily4);
        daily5 = (LinearLayout) findViewById(R.id.daily5);
        
        dailys.add(daily1);
        dailys.add(daily2);
        dailys.add(daily3);
        dailys.add(daily4);
        dailys.add(daily5);
	}
	
	/**
	 * Builds the cell for column i, row j and appends it to that column. The delete and add
	 * handlers capture i and j, to address the cache and to tell InfantAddEvent which slot to
	 * fill.
	 */
	private void addText(LinearLayout mLinearLayout,String strEvent,String strTeacher,final int i,final int j){
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each of the eight cells gets weight 0.125, so they share the column's spare height
        // evenly.
        mLayoutParams.weight = 0.125f;
        mLayoutParams.setMargins(0, 0, 0, 1);
        
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        View view = mLayoutInflater.inflate(R.layout.infantevent_item, null);
        final RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
        final TextView txt_event = (TextView) view.findViewById(R.id.txt_event);
        final TextView txt_teacher = (TextView) view.findViewById(R.id.txt_teacher);
        
        txt_event.setPadding(1, 2, 1, 2);
        txt_event.setText("");
        txt_event.setTextColor(Color.rgb(52, 52, 52));
        txt_event.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        
        txt_teacher.setPadding(1, 2, 1, 2);
        txt_teacher.setText("");
        txt_teacher.setTextColor(Color.rgb(52, 52, 52));
        txt_teacher.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        
        // A teacher name is shown only when the slot also has an event.
        if(TextUtils.isEmpty(strEvent)) {
        	txt_event.setText("");
        	txt_teacher.setText("");
        }else{
	        txt_event.setText(strEvent);
	        txt_event.setEllipsize(txt_event.getEllipsize());
	        
	        if(TextUtils.isEmpty(strTeacher)) {
	        	txt_teacher.setText("");
	        }else{
		        txt_teacher.setText(strTeacher);
		        txt_teacher.setEllipsize(txt_teacher.getEllipsize());
	        }
        }
        
        rl.setBackgroundResource(android.R.color.white);
        final ImageView img_add = (ImageView) view.findViewById(R.id.img_add);
        final ImageView img_del = (ImageView) view.findViewById(R.id.img_del);
        // In edit mode a filled cell shows only the delete icon and an empty cell shows only the
        // add icon. In view mode both icons are hidden.
        if(inFinish){
            img_add.setVisibility(View.INVISIBLE);
            img_del.setVisibility(View.INVISIBLE);
        }else{
        	if(!"".equals(txt_event.getText().toString()) && txt_event.getText().toString() != null){
        		img_add.setVisibility(View.INVISIBLE);
                img_del.setVisibility(View.VISIBLE);
        	}else{
        		img_add.setVisibility(View.VISIBLE);
        		img_del.setVisibility(View.INVISIBLE);
        	}
        }
       
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(view, mLayoutParams);
        
        // Every cell gets this listener, but it only matters where the delete icon is visible,
        // that is, on filled cells in edit mode.
        img_del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Tools.deleteEventmDialog(InfantEventActivity.this, new Runnable() {
					public void run() {
						Utils.showProgressDialog(InfantEventActivity.this);
						new Thread(new Runnable() {
							public void run() {
								// Deletes on the server by the curriculum id cached for this slot.
								// On success, the cell and cache entries are cleared on the UI
								// thread, the curriculum id is set to "0", and freshData redraws
								// the whole grid.
								boolean isDelete = service.deleteEvent(MyApp.getInstance_3().curriculumIds[i][j]);
								if (isDelete) {
									Utils.runOnUiThread(new Runnable() {
										public void run() {
											txt_event.setText("");
											txt_teacher.setText("");
											img_add.setVisibility(View.VISIBLE);
											img_del.setVisibility(View.INVISIBLE);
											MyApp.getInstance_3().event[i][j] = "";
											MyApp.getInstance_3().teachers[i][j] = "";
											MyApp.getInstance_3().curriculumIds[i][j] = "0";
											freshData();
										}
									});
								} else {
									MyApp.toastMakeTextLong("删除提交失败！");
								}
								// Runs on the worker thread after either outcome, so the dialog
								// closes on failure too.
								Utils.dismissProgressDialog();
							}
						}).start();
					}
				}, null);
			}
		});
        
        // Only empty cells in edit mode open InfantAddEvent. The extras x and y carry the column
        // and row that it writes back to.
        if(!(inFinish) && "".equals(txt_event.getText().toString())){
        	view.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				Intent intent = new Intent(InfantEventActivity.this,InfantAddEvent.class);
    				intent.putExtra("x", i);
    				intent.putExtra("y", j);
    				startActivityForResult(intent , 10);
    			}
    		});
        }

	}
	
	private void addIndexText(){
		couserIndex = (LinearLayout) findViewById(R.id.course_index);
		// Adds one centred label per lesson row, weighted like the grid cells so the labels line
		// up with the rows.
		for (int i = 0; i < size; i++) {
        	LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParams.weight = 0.125f;
            mLayoutParams.setMargins(0, 0, 0, 1);
            
        	TextView tv = new TextView(this);
        	tv.setGravity(Gravity.CENTER);
        	tv.setTextColor(Color.rgb(79, 79, 79));
        	tv.setBackgroundResource(android.R.color.white);
        	tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        	couserIndex.addView(tv, mLayoutParams);
			tv.setText(str_course[i]);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful save from InfantAddEvent, with request and result code both 10,
		// triggers a full re-fetch. Other results leave the grid as drawn.
		if(requestCode == 10 && resultCode == 10){
			intData();
		}
	}
}
