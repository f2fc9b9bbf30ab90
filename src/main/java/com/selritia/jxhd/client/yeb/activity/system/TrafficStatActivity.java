/*
 * Shows a traffic-statistics screen with six text views, one per network type (mobile and Wi-Fi)
 * and period (day, week, month). A refresh button in the top bar triggers TbSubmit.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.os.Bundle;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

/**
 * 流量统计页面
 *
 */
public class TrafficStatActivity extends BaseActivity implements NLTopbar.OnSubmitListener {

	private TextView tvGsmDaily;
	private TextView tvGsmWeekly;
	private TextView tvGsmMonth;
	private TextView tvWifiDaily;
	private TextView tvWifiWeekly;
	private TextView tvWifiMonth;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// The refresh drawable in the top bar routes its taps to TbSubmit on this activity.
		mNLTopbar.setSubmitListener(R.drawable.topbar_refresh_btn, this);
	}

	private void initView(){
		setContentView(R.layout.traffic_stat);
		tvGsmDaily = (TextView)findViewById(R.id.tv_gsm_daily);
		tvGsmWeekly = (TextView)findViewById(R.id.tv_gsm_weekly);
		tvGsmMonth = (TextView)findViewById(R.id.tv_gsm_month);
		tvWifiDaily = (TextView)findViewById(R.id.tv_wifi_daily);
		tvWifiWeekly = (TextView)findViewById(R.id.tv_wifi_weekly);
		tvWifiMonth = (TextView)findViewById(R.id.tv_wifi_month);
	}
	
	@Override
	public void TbSubmit() {
		// The progress dialog is shown and then closed after a delay of 1500 ms.
		Utils.showProgressDialog(TrafficStatActivity.this);
		
		
		
		Utils.dismissProgressDialog(1500L);
	}


}
