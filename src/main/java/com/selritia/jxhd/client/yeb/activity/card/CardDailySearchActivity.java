/*
 * Lets the user choose a from-day and a to-day, and returns them to the caller as a full-day
 * range. The fields are prefilled from the starTime and endTime of the "cardDaily" extra,
 * formatted as yyyy-MM-dd, before Utils.initSearchDate wires up the inputs. On submit the begin
 * day gets " 00:00:00" and the end day " 23:59:59". A valid pair is returned in the "starTime" and
 * "endTime" extras with RESULT_OK.
 */
package com.selritia.jxhd.client.yeb.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.card.CardDaily;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.selritia.jxhd.client.yeb.util.ui.customview.datepicker.DatePickerUtils;

public class CardDailySearchActivity extends BaseActivity implements
		NLTopbar.OnSubmitListener {
	private EditText timeFrom;
	private EditText timeTo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
	}

	private void initView() {
		setContentView(R.layout.card_search);
		mNLTopbar.setSubmitListener("搜索", this);
	}

	private void initWidget() {
		timeFrom = (EditText) findViewById(R.id.et_card_timeFrom);
		timeTo = (EditText) findViewById(R.id.et_card_timeTo);
		CardDaily cardDaily = (CardDaily) getIntent().getSerializableExtra(
				"cardDaily");
		if (cardDaily != null) {
			timeFrom.setText(Tools.formatDate(cardDaily.starTime, "yyyy-MM-dd"));
			timeTo.setText(Tools.formatDate(cardDaily.endTime, "yyyy-MM-dd"));
		}
		Utils.initSearchDate(this, timeFrom, timeTo);
	}

	@Override
	public void TbSubmit() {
		String begin = Tools.getText(timeFrom) + " 00:00:00";
		String end = Tools.getText(timeTo) + " 23:59:59";
		// A zero or positive comparison result is rejected with a toast and the screen stays open;
		// only a negative result returns the range.
		int temp = DatePickerUtils.compareStrDate(begin, end);
		if (temp == 0 || temp > 0) {
			Utils.showToast(this, "结束时间不能比开始时间早");
		} else {
			Intent mIntent = new Intent();
			mIntent.putExtra("starTime", begin);
			mIntent.putExtra("endTime", end);
			setResult(RESULT_OK, mIntent);
			this.finish();
		}
	}
}
