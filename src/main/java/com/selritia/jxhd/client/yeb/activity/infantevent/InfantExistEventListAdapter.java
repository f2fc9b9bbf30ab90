/*
 * Lists events that already exist and lets the user either place one into a single timetable cell,
 * at row x and column y, or delete it. Each row gets a newly inflated view showing the event's
 * name, teacher and detail. The join button submits on a worker thread; on success it writes the
 * event into the shared MyApp.getInstance_3() grids at [x][y], returns result code 10 and finishes
 * the activity. Delete asks for confirmation, runs on a worker thread and, on success, tells the
 * caller's handler with message 1.
 */
package com.selritia.jxhd.client.yeb.activity.infantevent;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.datamodel.infant.ExistEvent;
import com.selritia.jxhd.client.yeb.service.InfantEventService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;

import java.util.List;

public class InfantExistEventListAdapter extends BaseAdapter{

	/**
	 * 添加已有事件信息
	 */
	
	private List<ExistEvent> existEventsList;
	/**
	 * x and y index the shared curriculumIds, lessonTimeIds, event and teachers arrays; they are
	 * fixed for the adapter, so every row targets the same cell.
	 */
	private int x = 0;
	private int y = 0;
	private Activity context;
	private Handler mHandler;
	
	
	private InfantEventService service = new InfantEventService();
	
	public InfantExistEventListAdapter(Activity context,List<ExistEvent> existEventsList,int x,int y,Handler handler){
		this.context =  context;
		this.existEventsList = existEventsList;
		this.x = x;
		this.y = y;
		this.mHandler = handler;
	}
	
	@Override
	public int getCount() {
		// A null list shows as empty rather than throwing.
		return existEventsList == null? 0:existEventsList.size();
	}

	@Override
	public Object getItem(int position) {
		return existEventsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is not reused: every call inflates a new row, so the listeners below always
		// capture this position's event.
		View view = LayoutInflater.from(context).inflate(R.layout.existeventlist_item, null);
		TextView txt_eventname = (TextView)view.findViewById(R.id.txt_eventname);
		TextView txt_teacher = (TextView)view.findViewById(R.id.txt_teacher);
		TextView txt_eventdetail = (TextView)view.findViewById(R.id.txt_eventdetail);
		LinearLayout ll_del_event = (LinearLayout)view.findViewById(R.id.ll_del_event);
		
		Button btn_join_event = (Button)view.findViewById(R.id.btn_join_event);
		
		ImageView imgDelEvent = (ImageView) view.findViewById(R.id.img_del_event); 
		
		final ExistEvent existEvent = existEventsList.get(position); 
		
		txt_eventname.setText(existEvent.getCouresName());
		txt_teacher.setText(existEvent.getTeacherName());
		txt_eventdetail.setText(existEvent.getCouresDetail());
		
		
		btn_join_event.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new Thread(new Runnable(){
					@Override
					public void run() {
						// Network call, hence the background thread; the third argument is x+2, so
						// row 0 is sent as 2.
						boolean isSucess = service.aubmitEvent(MyApp.getInstance_3().curriculumIds[x][y],MyApp.getInstance_3().timetableId ,x+2, MyApp.getInstance_3().lessonTimeIds[x][y], existEvent.getTeacherName(), existEvent.getCouresName(), existEvent.getCouresDetail());
						if(isSucess == true){
							MyApp.getInstance_3().event[x][y] = existEvent.getCouresName();
							if(!"".equals(existEvent.getTeacherName()) || existEvent.getTeacherName() != null){
								MyApp.getInstance_3().teachers[x][y] = existEvent.getTeacherName();
							}
							Intent data = new Intent();
							// setResult and finish are called from the worker thread; the caller
							// sees code 10 with an empty Intent.
							context.setResult(10, data);
							context.finish();
						}else{
							// Toast has to be shown on the UI thread
							context.runOnUiThread(new Runnable(){
								@Override
								public void run() {
									Toast.makeText(context, "加入失败，请确认该班级是否存在该节次！", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}).start();
			}
		});
		
		ll_del_event.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The delete runs only from the Runnable handed to the confirmation dialog as its
				// confirm action.
				Tools.deleteConfiremDialog(context, new Runnable(){
					@Override
					public void run() {
						new Thread(new Runnable(){
							public void run() {
								Utils.showSubmitProgressDialog(context);
								try {
									boolean isDelete = service.delEventDictionary(existEvent.getActivityId());
									if (isDelete) {
										// Only success is signalled; a false result or an
										// exception sends nothing, so the owner's list stays as it
										// is.
										mHandler.sendEmptyMessage(1);
									}
								}catch(Exception e){
									Tools.printStackTrace(context, e);
								}finally{
									// Dismissed in finally so the progress dialog also closes
									// after an exception.
									Utils.dismissProgressDialog();
								}
							}
						}).start();
					}},null);
			}
		});
		
		return view;
	}
	

}
