/*
 * Lets a user fill one empty slot of the class's weekly activity grid, and lists the class's
 * existing activities for reuse. The slot arrives as extras "x" (day column 0–4) and "y" (lesson
 * row 0–7) from InfantEventActivity. Submit posts the entered text for that slot on a background
 * thread, writes it into the shared MyApp cache and returns result code 10, which the caller needs
 * before it reloads the grid. The existing-activity list loads on another thread and is drawn when
 * message 2 reaches mHandler. Tapping an entry opens InfantChangedEvent, and any result from it
 * reloads the list.
 */
package com.selritia.jxhd.client.yeb.activity.infantevent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.datamodel.infant.ExistEvent;
import com.selritia.jxhd.client.yeb.service.InfantEventService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.util.ArrayList;
import java.util.List;

public class InfantAddEvent extends BaseActivity{
	public NLTopbar mNLTopbar;
	private EditText event_name;
	private EditText event_teacher;
	private EditText event_details;
	private String str_name;
	private String str_teacher;
	private String str_detail;
	/**
	 * i and j are the slot's grid indices, day column and lesson row, used to index MyApp's cache
	 * arrays; x is the day number sent to the server.
	 */
	private int i;
	private int j;
	private int x;
	private ListView infant_listview;
	private InfantExistEventListAdapter adapter;
	private InfantEventService service = new InfantEventService();
	private List<ExistEvent> existEventsList = new ArrayList<ExistEvent>();
	      
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infantaddevent_main);
		
		getIntentData();
		initTopbar();
		initView();
	}
    private void getIntentData(){
    	i = getIntent().getIntExtra("x", 0);//获取从本班级幼儿活动传递过来周
    	j = getIntent().getIntExtra("y", 0);//获取从本班级幼儿活动传递过来节次
    	// InfantEventActivity stores an event with dayOfWeek d at column d-2, so adding 2 restores
    	// the server's day number; for example, column 0 gives 2.
    	x = i + 2;
    }
	private void initTopbar(){
		mNLTopbar = (NLTopbar) findViewById(R.id.infantaddevent_topbar);
		mNLTopbar.setTitle("编辑活动");
		final Button btn = (Button) findViewById(R.id.iv_topbar_submit);
		btn.setText("完成");
		
		mNLTopbar.setListener(btn, new NLTopbar.OnSubmitListener(){
			@Override
			public void TbSubmit() {
				Utils.showProgressDialog(InfantAddEvent.this);
				// Only a non-blank name allows submission. A blank teacher leaves str_teacher
				// unchanged, which is null unless an earlier submit set it, so the cached teacher
				// for the slot is then not overwritten.
				if(!"".equals(event_name.getText().toString().trim())){
					str_name = event_name.getText().toString();
					if(!"".equals(event_teacher.getText().toString().trim())){
						str_teacher = event_teacher.getText().toString();
					}
					str_detail = event_details.getText().toString();

					new Thread(new Runnable() {
						public void run() {
							try {
								// The service call runs off the UI thread. The slot's lessonTimeId
								// comes from the cache that InfantEventActivity.intData filled.
								boolean isSucess = service.aubmitEvent("0", MyApp.getInstance_3().timetableId,
										x,MyApp.getInstance_3().lessonTimeIds[i][j],str_teacher,str_name,str_detail);
								if(isSucess){
									MyApp.getInstance_3().event[i][j] = str_name;
									if(str_teacher != null){
										MyApp.getInstance_3().teachers[i][j] = str_teacher;
									}
									Intent data = new Intent();
									// Result code 10 is what InfantEventActivity.onActivityResult
									// requires, together with request code 10, before it
									// re-fetches the timetable.
									setResult(10, data);
									Utils.dismissProgressDialog();
									finish();
								}else{
									Utils.showToast("提交失败，请确认该班级是否存在该节次！");
									Utils.dismissProgressDialog();
								}
							}catch (Exception e){
								e.printStackTrace();
								Utils.dismissProgressDialog();
							}
						}
					}).start();
				}else{
					Toast.makeText(InfantAddEvent.this, "您还没有编辑事件！",Toast.LENGTH_SHORT).show();
					Utils.dismissProgressDialog();
				}
			}
		});
	}
	private void initView(){
		event_name = (EditText) findViewById(R.id.event_name);
		event_teacher = (EditText) findViewById(R.id.event_teacher);
		event_details = (EditText) findViewById(R.id.event_details);
		infant_listview = (ListView) findViewById(R.id.infant_listview);
		
		new Thread(new Runnable() {
			public void run() {
				// The class's existing events are fetched off the UI thread, and message 2 then
				// builds the adapter on the handler's thread.
				existEventsList = service.getExistInfantEvent(UserInfoService.CurrentClassId);
				mHandler.sendEmptyMessage(2);
			}
		}).start();
	}
	
	/**
	 * Message 1 re-runs initView, which re-binds the views and fetches the list again. Message 2
	 * attaches a new adapter over existEventsList and passes it the slot indices and this handler.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				initView();
			}else if (msg.what == 2){
				adapter = new InfantExistEventListAdapter(InfantAddEvent.this, existEventsList, i, j, mHandler);
				infant_listview.setAdapter(adapter);
				
				infant_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Intent intent = new Intent(InfantAddEvent.this, InfantChangedEvent.class);
						// arg2 is the tapped position, so existEventsList must still be the list
						// the adapter was built from.
						intent.putExtra("teacherName", existEventsList.get(arg2).getTeacherName());
						intent.putExtra("couresName", existEventsList.get(arg2).getCouresName());
						intent.putExtra("couresDetail", existEventsList.get(arg2).getCouresDetail());
						startActivityForResult(intent , 200);
					}
				});
				
				adapter.notifyDataSetChanged();
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every request and result code, a cancelled edit included, and waits 500 ms
		// before message 1 reloads the list.
		mHandler.sendEmptyMessageDelayed(1, 500);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
