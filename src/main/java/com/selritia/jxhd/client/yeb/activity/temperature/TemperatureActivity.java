/*
 * Lists the children with one temperature status. The "type" extra sent by TeacherMainActivity's
 * grid goes to a TemperatureListListener, and a ListViewHelper uses it to fill the single list
 * page of a ViewPager. The top-bar button opens the same temp_sense dialog as the teacher summary
 * screen.
 */
package com.selritia.jxhd.client.yeb.activity.temperature;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;

import java.util.ArrayList;

public class TemperatureActivity extends BaseActivity{

	private LayoutInflater inflater;
	private ViewPager viewPager;
	private ViewPagerAdapter vpa;
	private ArrayList<View> listViews = new ArrayList<View>();
	
	private TemperatureListListener temperatureListener;
	
	String type;
	
	/**
	 * Set when the object is constructed, so the listener and the dialog code in inner classes can
	 * use it.
	 */
	Activity activity=this;
	private ListViewHelper temperature;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temperature_list);
	
		// The order is needed: initView sets the inflater used by initViewPager, which creates the
		// page that initTemperature takes.
		initIntent();
		initView();
		initViewPager();
		initTemperature();
		vpa.setFirstViewPage(true);
	
	}
	
	private void initIntent(){
		Intent it = this.getIntent();
		// Null if the extra is missing, and passed on to the listener unchanged.
		type=it.getStringExtra("type");
	}
	
	private void initView(){
		inflater = LayoutInflater.from(this);
	}
	
	private void initViewPager(){
		viewPager = (ViewPager) this.findViewById(R.id.vPager);
		listViews.add(inflater.inflate(R.layout.layout_listview_down_pull_refresh, null));
		vpa = new ViewPagerAdapter( listViews,viewPager);
		
		mNLTopbar.setTitle("体 温");
		mNLTopbar.setSubmitListener(R.drawable.topbar_temp_btn, new NLTopbar.OnSubmitListener() {
			public void TbSubmit() {
				View v = activity.getLayoutInflater().inflate(R.layout.temp_sense, null);
				AlertDialog ad = new AlertDialog.Builder(activity).create();
				ad.show();
				ad.getWindow().setContentView(v);
			}
		});
		
	}

	private void initTemperature(){
		temperatureListener = new TemperatureListListener(activity,type);
		temperature = new ListViewHelper(this, R.layout.temperature_list_item, (ListView) listViews.get(0), temperatureListener);
		// Assigned before bindData so the listener can reach the helper's loaded data.
		temperatureListener.lvHelp = temperature;
		// Load-more stays at the helper's default, unlike TempDetailActivity, which switches it
		// off.
		temperature.setDivider(false);
		temperature.bindData();
	}
	
	

}
