/*
 * Holds two tabs, a daily view (NewRecipseDailyActivity) and a weekly view
 * (NewRecipesWeekActivity), and switches between them from a RadioGroup instead of the TabHost's
 * own indicators. onCreate registers the radio listener before initTabhost builds the tabs. The
 * listener dereferences tabhost, so it depends on initTabhost having run before any check change.
 */
package com.selritia.jxhd.client.yeb.activity.recipes;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.service.RecipesService;

/**
 * 每日食谱
 */
@SuppressWarnings("deprecation")
public class RecipesMainActivity extends TabActivity {

	private TabHost tabhost = null;
	private RecipesService service = new RecipesService();

	public static final String DAILY = "tabItem1";
	public static final String WEEK = "tabItem2";
	public boolean isFormEdit = false;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	public int userType;
	public View view;
	public View view2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipes_main);
		initRadioButton();
		initTabhost();
	}

	/**
	 * RadioButton监听
	 */
	private void initRadioButton() {
		RadioGroup main_radio_group = (RadioGroup) findViewById(R.id.main_radio_group);
		main_radio_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// radioButton0 selects the daily tab; any other checked id selects the
						// weekly tab.
						if (checkedId == R.id.radioButton0) {
							tabhost.setCurrentTabByTag(DAILY);
						} else {
							tabhost.setCurrentTabByTag(WEEK);
						}
					}
				});
	}

	/**
	 * Tabhost数据
	 */
	private void initTabhost() {
		tabhost = getTabHost();
		Intent intent = new Intent(this, NewRecipseDailyActivity.class);
		tabhost.addTab(tabhost.newTabSpec(DAILY).setIndicator(DAILY)
				.setContent(intent));

		tabhost.addTab(tabhost.newTabSpec(WEEK).setIndicator(WEEK)
				.setContent(new Intent(this, NewRecipesWeekActivity.class)));
		// The daily tab is shown first.
		tabhost.setCurrentTabByTag(DAILY);
	}

}
