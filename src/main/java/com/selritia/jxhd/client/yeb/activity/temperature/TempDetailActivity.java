/*
 * Shows one child's temperature history. The Temp passed as the "temp" extra goes to a
 * TempDetailListListener, and a ListViewHelper fills the single list page of a ViewPager from it.
 * onCreate's order matters: the extra must be read before the listener is built, and the page must
 * be inflated before initTemperature takes listViews.get(0).
 */
package com.selritia.jxhd.client.yeb.activity.temperature;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.temperature.Temp;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;

import java.util.ArrayList;

public class TempDetailActivity extends BaseActivity implements View.OnClickListener,NLTopbar.OnSubmitListener{
	
	private TextView temperature_name;
	private ImageView temperature_image;
	private ViewPager viewPager;
	private ViewPagerAdapter vpa;
	private ArrayList<View> listViews = new ArrayList<View>();
	private LayoutInflater inflater;
	
	private ListViewHelper temperature;
	private TempDetailListListener tempListener;
	
	private Temp temp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temp_detail_list);
		inflater = LayoutInflater.from(this);
	
		initIntent();
		initView();
		initViewPager();
		initTemperature();
		vpa.setFirstViewPage(true);
	}
	
	private void initIntent(){
		// Null when the extra is absent. TempDetailListListener reads temp.userId when loading, so
		// callers must supply it.
		temp = (Temp) getIntent().getSerializableExtra("temp");
	}
	
	private void initView(){
		temperature_image = (ImageView) findViewById(R.id.temperature_list_item_image);
		temperature_name = (TextView) findViewById(R.id.temperature_list_item_txt_name);
		
	}
	
	private void initViewPager(){
		viewPager = (ViewPager) this.findViewById(R.id.vPager);
		// The only page. initTemperature casts it to ListView, so this layout's root must be a
		// ListView.
		listViews.add(inflater.inflate(R.layout.layout_listview_down_pull_refresh, null));
		vpa = new ViewPagerAdapter( listViews,viewPager);
		
		mNLTopbar.setTitle("体 温");
	}
	
	
	
	private void initTemperature(){
		tempListener = new TempDetailListListener(this,temp);
		temperature = new ListViewHelper(this, R.layout.temp_detail_list_item, (ListView) listViews.get(0), tempListener);
		// Assigned before bindData so that setItemView can reach the page the helper loaded.
		tempListener.lvHelp = temperature;
		// getPageData fetches every record in one page (page size Integer.MAX_VALUE), so load-more
		// is switched off.
		temperature.setIsloadmore(false);
		temperature.setDivider(false);
		temperature.bindData();
	}

	
	public void onClick(View v) {
		
	}

	public void TbSubmit() {
		
	}


}
