/*
 * Shows one vaccine passed in the extra "vaccine" and lets the user toggle its injection state or
 * delete it. A toggle is refused when the date in txt_date is later than today; both dates are
 * compared as yyyy-MM-dd values at midnight. The server call runs on a worker thread, and on
 * success it stores the new state, sets result 2 and sends message 1 to updateHandler, which
 * redraws the state on the main thread. Deleting asks for confirmation first and finishes the
 * screen on success.
 */
package com.selritia.jxhd.client.yeb.activity.vaccine;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.datamodel.vaccine.Vaccine;
import com.selritia.jxhd.client.yeb.service.VaccineService;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VaccineDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView txt_title, txt_content, txt_date, txt_state;
	private VaccineService service = new VaccineService();
	private Vaccine vaccine;
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vaccine_detail);
		activity = this;
		// vaccine must be loaded before initTopBar and initView read it.
		initIntent();
		initTopBar();
		initView();
	}

	private void initIntent() {
		vaccine = (Vaccine) getIntent().getSerializableExtra("vaccine");
	}
	
	private void initTopBar() {
		Button btn_function = (Button) findViewById(R.id.iv_topbar_submit);
		btn_function.setText("删除");
		mNLTopbar.setListener(btn_function, new NLTopbar.OnSubmitListener() {
			public void TbSubmit() {
				deleteVaccine();
				
			}
		});
	}

	private void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_content = (TextView) findViewById(R.id.txt_content);
		txt_date = (TextView) findViewById(R.id.txt_date);
		txt_state = (TextView) findViewById(R.id.txt_state);
		txt_date.setOnClickListener(this);
		txt_state.setOnClickListener(this);
		txt_title.setText(vaccine.Effect);
		txt_content.setText(vaccine.Precautions);
		if (!TextUtils.isEmpty(vaccine.InjectionTime)) {
			txt_date.setText(vaccine.InjectionTime);
		}
		mNLTopbar.setTitle(vaccine.Name);
		if (vaccine.InjectionType == 1) {
			txt_state.setBackgroundResource(R.drawable.vaccin_is_inoculate);
			txt_state.setText("已接种");
			txt_state.setTextColor(Color.parseColor("#646464"));
			vaccine.isInjection = true;
		} else {
			txt_state.setBackgroundResource(R.drawable.vaccin_not_inoculate);
			txt_state.setText("未接种");
			vaccine.isInjection = false;
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_date:
			Utils.createDatePicker(this, null, txt_date);
			break;
		case R.id.txt_state:
			injectionState();
			break;
		default:
			break;
		}

	}

	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs there;
	 * only what == 1 is handled, and it redraws txt_state from the already updated
	 * vaccine.isInjection.
	 */
	protected Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Utils.dismissProgressDialog();
				txt_state.setBackgroundResource(vaccine.isInjection ? R.drawable.vaccin_is_inoculate : R.drawable.vaccin_not_inoculate);
				txt_state.setText(vaccine.isInjection ? "已接种" : "未接种");
				txt_state.setTextColor(vaccine.isInjection ? Color.parseColor("#646464") : Color.parseColor("#ffffffff"));
			}
		};
	};

	/**
	 * 日期转换long类型
	 */
	private long transferStringDateToLong( String date)   {  
	    // An unparsable date returns 0. For example, an empty txt_date gives 0, which is never
	    // later than today, so the toggle goes ahead with an empty time.
	    SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");  
	    Date dt;
	    long time = 0;
		try {
			dt = sdf.parse(date);
			time=dt.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}  
	    return time;
	}
	
	/**
	 *改变接种状态 
	 */
	private void injectionState() {
			String time = txt_date.getText().toString();
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");      
			// Today is formatted and parsed again to drop the time of day, so a date equal to
			// today compares equal and is allowed.
			Date curDate =  new Date(System.currentTimeMillis());//获取当前时间
			String curTime = formatter.format(curDate);
			long curTransTime =transferStringDateToLong(curTime);
			long transTime =transferStringDateToLong(time);
	
			if (transTime>curTransTime) {
				Utils.showToast("未到接种时间,不能修改疫苗状态");
			} else {
				// The target state is computed here, but vaccine.isInjection changes only after
				// the server succeeds, so a failure leaves the display unchanged.
				final boolean isInjection=!vaccine.isInjection;
				Utils.showProgressDialog(this, R.string.please_wait, R.string.loading_data);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if (service.submitInjectionState(vaccine.Id, time, isInjection)) {
								vaccine.isInjection = isInjection;
								// Result code 2 tells the caller that the state changed.
								setResult(2);
								updateHandler.sendEmptyMessage(1);
							} else {
								Utils.dismissProgressDialog();
								MyApp.toastMakeTextLong("接种状态更新失败！");
							}
						} catch (Exception e) {
							e.printStackTrace();
							Utils.dismissProgressDialog();
							MyApp.toastMakeTextLong("接种状态更新失败！");
						}
					}
				}).start();
			}
			return;	
	}
	
	/**
	 *删除疫苗 
	 */
	private void deleteVaccine() {
		// The Runnable given to Utils.showDialog performs the deletion on a new thread.
		Utils.showDialog(activity, "确定删除么?", "温馨提示:", new Runnable() {
			public void run() {
				Utils.showProgressDialog(activity, R.string.please_wait, R.string.submit_data);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if (service.deleteVaccine(vaccine.Id)) {			
								MyApp.toastMakeTextLong("删除成功！");
								finish();
							}else{
								MyApp.toastMakeTextLong("删除失败！");
							}
							// The dialog is dismissed after either toast; only success finishes
							// the screen.
							Utils.dismissProgressDialog();
						} catch (Exception e) {
							e.printStackTrace();
							Utils.dismissProgressDialog();
							MyApp.toastMakeTextLong("删除失败！");
						}
					}
				}).start();
			}
		});
		
	}


}
