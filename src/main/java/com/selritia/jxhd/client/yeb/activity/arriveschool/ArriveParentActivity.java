/*
 * Parent-side attendance screen. It shows today's date and the latest in/out summary above the
 * weekly list. initData wires an ArriveListListener, which gets this activity's handler, into a
 * ListViewHelper. The helper is assigned back to the listener before bindData runs. Loading data
 * makes the listener post message 999, and the handler splits it into the four header views. The
 * refresh button reloads the list, which also recomputes the summary.
 */
package com.selritia.jxhd.client.yeb.activity.arriveschool;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.util.Date;

/**
 * 到离校(家长)
 */

public class ArriveParentActivity extends BaseActivity {

	TextView txt_in_time;
	TextView txt_in_name;
	TextView txt_out_time;
	TextView txt_out_name;
	ArriveListListener listener;
	ListViewHelper listViewHelper;

	Activity activity;
	LayoutInflater inflater;

	/**
	 * Must equal the what value 999 that ArriveListListener posts.
	 */
	private final int WHAT_999 = 999;// 刷新数据

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arrive_parent);
		inflater = LayoutInflater.from(this);
		activity = this;
		initTobBar();
		initView();
		initData();
	}

	private void initTobBar() {
		mNLTopbar.setBackgroundColor(getResources().getColor(R.color.topbar_bg_green));
		mNLTopbar.setSubmitListener(R.drawable.topbar_refresh_btn, new NLTopbar.OnSubmitListener() {
			@Override
			public void TbSubmit() {
				listViewHelper.refreshData(true);
			}
		});
	}

	private void initView() {
		TextView txt_day = (TextView) findViewById(R.id.txt_day);
		TextView txt_month = (TextView) findViewById(R.id.txt_month);
		Date curDate = new Date();
		int day = curDate.getDate();
		int month = curDate.getMonth() + 1;
		// Pads the day to two digits, for example 7 becomes "07". getMonth counts from zero, hence
		// the +1.
		txt_day.setText("" + (day <= 9 ? "0" + day : day));
		txt_month.setText(month + "月");

		txt_in_time = (TextView) findViewById(R.id.txt_in_time);
		txt_in_name = (TextView) findViewById(R.id.txt_in_name);
		txt_out_time = (TextView) findViewById(R.id.txt_out_time);
		txt_out_name = (TextView) findViewById(R.id.txt_out_name);
	}

	private void initData() {
		listener = new ArriveListListener(handler, activity);
		listViewHelper = new ListViewHelper(this, R.layout.arrive_parent_item, (ListView) findViewById(R.id.listview), listener);
		// Must be set before bindData, because the listener reads rows through lvHelp.
		listener.lvHelp = listViewHelper;
		listViewHelper.setDivider(false);
		listViewHelper.bindData();
	}

	/**
	 * Created while the activity is being constructed, so it is bound to the main thread and may
	 * update views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == WHAT_999) {
				String sb = (String) msg.obj;
				Log.i("AAA", "sb:" + sb);
				// Splits the summary into the arrival half (index 0) and the departure half (index
				// 1) around "&".
				String[] arr = sb.split("&");
				String f = arr[0];
				// A half with no record is "#", which has length 1, so these views keep their
				// earlier text. A value of "@" is shown as blank.
				if (f.trim().length() > 1) {
					String[] in = f.split("#");
					String in_time = in[0];
					String in_name = in[1];
					txt_in_time.setText(in_time.equals("@") ? "" : in_time);
					txt_in_name.setText(in_name.equals("@") ? "" : in_name);
				}

				String s = arr[1];
				if (s.trim().length() > 1) {
					String[] out = s.split("#");
					String out_time = out[0];
					String out_name = out[1];
					txt_out_time.setText(out_time.equals("@") ? "" : out_time);
					txt_out_name.setText(out_name.equals("@") ? "" : out_name);
				}
			}

		}
	};
}
