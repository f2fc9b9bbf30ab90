/*
 * Loads the week's lessons off the main thread through CalendarService, then builds the grid on
 * the UI thread. getWeekLessonPage returns a PageData per day index 0 to 6 and sets the static
 * minSection while parsing; show uses minSection as the row count of every column, so show must
 * only run after that load. Shorter days are padded with empty cells so all seven columns line up.
 */
package com.selritia.jxhd.client.yeb.activity.calendar;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.lesson.LessonTime;
import com.selritia.jxhd.client.yeb.service.CalendarService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;

import java.util.Map;

/**
 * The current class's timetable for this week: one column per day, Monday to Sunday, each as many
 * cells tall as the busiest day has lessons.
 */
public class CurriculumMainActivity extends BaseActivity {
	/** The most lessons on one day of the loaded week; CalendarService raises it while parsing. */
	public static int minSection = 0;
	/**
	 * Indexed by day 0 to 6, the same keys the week map uses, so day 0 is Monday.
	 */
	private static final int[] DAY_NAMES = { R.string.monday, R.string.tuesday, R.string.wednesday,
			R.string.thursday, R.string.friday, R.string.saturday, R.string.sunday };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.curriculum_main);
		mNLTopbar.setTitle(R.string.curriculum);
		Utils.showProgressDialog(this);
		Utils.runOnThread(new Runnable() {
			public void run() {
				final Map<Integer, PageData> week = new CalendarService().getWeekLessonPage();
				// Dismissed before the null check, so the dialog closes even when the load returns
				// null, in which case no grid is drawn.
				Utils.dismissProgressDialog();
				if (week != null)
					Utils.runOnUiThread(new Runnable() {
						public void run() {
							show(week);
						}
					});
			}
		});
	}

	private void show(Map<Integer, PageData> week) {
		LinearLayout columns = (LinearLayout) findViewById(R.id.ll_week);
		// Clears any earlier grid so a second call does not append another week beside it.
		columns.removeAllViews();
		for (int day = 0; day < 7; day++) {
			LinearLayout column = new LinearLayout(this);
			column.setOrientation(LinearLayout.VERTICAL);
			// Width 0 with weight 1 gives each of the seven columns an equal share of the row.
			columns.addView(column, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			column.addView(cell(getString(DAY_NAMES[day])));
			PageData lessons = week.get(day);
			// Example: if the busiest day has 4 lessons and Tuesday has 2, Tuesday gets its 2
			// lessons and then 2 empty cells.
			for (int i = 0; i < minSection; i++) {
				if (i < lessons.getList().size()) {
					LessonTime lt = (LessonTime) lessons.getList().get(i);
					// Three lines per cell: lesson name, start time as HH:mm, teacher name.
					column.addView(cell(lt.getName() + "\n" + Tools.formatDate(lt.getStartTime(), "HH:mm") + "\n"
							+ lt.getTeacherName()));
				} else {
					column.addView(cell(""));
				}
			}
		}
	}

	private View cell(String text) {
		// Inflated with no parent, so the item layout's own root layout parameters are not applied
		// and the column's defaults are used.
		TextView tv = (TextView) getLayoutInflater().inflate(R.layout.curriculum_daily_list_item, null);
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		return tv;
	}
}
