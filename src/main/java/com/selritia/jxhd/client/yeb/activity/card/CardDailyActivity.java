/*
 * Shows a class's card records for one date, starting at today's local date. The date lives in
 * tv_date: the topbar button opens a date picker that writes into it, and the text watcher on
 * tv_date is what reloads the list through CardDailyListener and the header counts through
 * statCard. initSearchView takes a loaded page and builds the name search; it can be called off
 * the UI thread because it posts its view work.
 */
package com.selritia.jxhd.client.yeb.activity.card;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.card.CardDaily;
import com.selritia.jxhd.client.yeb.service.CardService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The teacher's class for one day (today at first): each pupil's card swipes with an SMS button,
 * the day's absent / late / left-early counts, and a name search that opens a pupil's records.
 */
public class CardDailyActivity extends BaseActivity {
	private CardService service = new CardService();
	/**
	 * Drives the list; the date watcher calls refresh on it, and it reaches the ListViewHelper
	 * through its mListViewHelper field.
	 */
	private CardDailyListener listener;
	private TextView tv_date, tv_absent, tv_late, tv_early;
	private AutoCompleteTextView actv_search;
	/**
	 * The date now shown; compared with tv_date's text so only a real change reloads.
	 */
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_teacher_attendance_record);
		date = Tools.getLocalDate();
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_absent = (TextView) findViewById(R.id.tv_absent);
		tv_late = (TextView) findViewById(R.id.tv_late);
		tv_early = (TextView) findViewById(R.id.tv_early);
		actv_search = (AutoCompleteTextView) findViewById(R.id.actv_search);
		// The text is set before the watcher is attached, so this first value does not trigger a
		// reload.
		tv_date.setText(date);
		tv_date.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Setting the same date again does nothing; a new date reloads the list and the
				// counts.
				if (!s.toString().equals(date)) {
					date = s.toString();
					// The old search adapter is dropped because its names came from the previous
					// day's page.
					actv_search.setAdapter(null);
					listener.refresh(date);
					statCard();
				}
			}
		});
		mNLTopbar.setSubmitListener(R.drawable.btn_tb_date, new NLTopbar.OnSubmitListener() {
			@Override
			public void TbSubmit() {
				// The picker writes the chosen date into tv_date; the watcher above does the
				// reloading.
				Utils.createDatePicker(CardDailyActivity.this, date, tv_date);
			}
		});
		listener = new CardDailyListener(this, date);
		ListViewHelper helper = new ListViewHelper(this, R.layout.attendance_record_item,
				(ListView) findViewById(R.id.listview), listener);
		// Both links are needed: the helper calls the listener, and the listener reaches the
		// helper through this field.
		listener.mListViewHelper = helper;
		helper.setDivider(false);
		helper.bindData();
	}

	/** Loads the shown day's counts (off the main thread) into the header. */
	public void statCard() {
		// Copied to a final local so the thread queries the date current when it started, even if
		// date changes meanwhile.
		final String day = date;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The same day is passed as start and end; counts is read as absent, late and left
				// early, in that order.
				final int[] counts = service.statCard(day, day);
				Utils.runOnUiThread(new Runnable() {
					public void run() {
						tv_absent.setText(String.valueOf(counts[0]));
						tv_late.setText(String.valueOf(counts[1]));
						tv_early.setText(String.valueOf(counts[2]));
					}
				});
			}
		}).start();
	}

	/** Offers the pupils of data by name; picking one opens that pupil's records. */
	public void initSearchView(PageData data) {
		// Copied into a new list on the caller's thread, so later changes to data's list do not
		// reach the search.
		final ArrayList<CardDaily> pupils = new ArrayList<CardDaily>();
		for (Object o : data.getList()) {
			pupils.add((CardDaily) o);
		}
		Utils.runOnUiThread(new Runnable() {
			public void run() {
				ArrayList<String> names = new ArrayList<String>();
				for (CardDaily c : pupils) {
					names.add(c.studentName);
				}
				actv_search.setAdapter(new ArrayAdapter<String>(CardDailyActivity.this,
						android.R.layout.simple_dropdown_item_1line, names));
				actv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Names are compared by equality and the loop stops at the first hit, so
						// of two pupils with the same name the first in the page opens.
						String name = (String) parent.getItemAtPosition(position);
						for (CardDaily c : pupils) {
							if (c.studentName.equals(name)) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("cardDaily", c);
								Utils.startActivity(CardDailyActivity.this, CardDailyStudentActivity.class, bundle);
								break;
							}
						}
						// The field is cleared after every pick, whether or not a pupil matched.
						actv_search.setText("");
					}
				});
			}
		});
	}

	/** "yyyy-MM-dd" as "MM月dd日 星期X"; other text as it is. */
	public static String parseTime(String swingCardDay) {
		// Parsed with Locale.US and formatted with Locale.CHINA for the Chinese weekday; any
		// failure, including null input, returns the input unchanged.
		try {
			return new SimpleDateFormat("MM月dd日 EEEE", Locale.CHINA)
					.format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(swingCardDay));
		} catch (Exception e) {
			return swingCardDay;
		}
	}
}
