/*
 * Shows one class's week schedule and keeps it in the static CourseTag state, which the subclasses
 * (SelectFragment and the add forms) read and change. reload formats selectedDate, loadCourses
 * fetches that week through CourseApi on a background thread and posts the reply to the main
 * thread, and showCourses parses it into CourseTag. refreshList then draws the grid from CourseTag
 * alone, so onShown can redraw after another screen changed the cells without fetching again.
 * Typed targets live in the EditTexts until updateEditData copies them into CourseTag, and every
 * redraw overwrites the EditTexts from CourseTag.
 */
package com.selritia.jxhd.client.yeb.activity.infantevent_new;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AlbumImageLoader;
import com.selritia.jxhd.client.yeb.activity.app.AppConfig;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.webApi_course.CommonCourse;
import com.selritia.jxhd.client.yeb.datamodel.webApi_course.Course;
import com.selritia.jxhd.client.yeb.datamodel.webApi_course.CourseTag;
import com.selritia.jxhd.client.yeb.datamodel.webApi_course.CourseType;
import com.selritia.jxhd.client.yeb.datasource.api.CourseApi;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.DialogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The class's week schedule: for each day a morning and an afternoon cell with its courses, the
 * week's teaching and activity targets and, when one was uploaded, the picture schedule. While
 * CourseTag.isAddState (edit) a cell opens SelectFragment to choose its courses. The other
 * schedule screens (select, add course, add holiday) are subclasses, opened through the Callback.
 */
public class ScheduleFragment extends Fragment {

	/** Opens another schedule screen (newClass) under nowTag, hiding the one tagged oldTag. */
	public interface Callback {
		<T> void openFragment(String oldTag, String nowTag, Class<T> newClass);
	}

	/**
	 * The day is sent as zero-padded year-month-day, so the server gets one day and no time of
	 * day; the server picks the week around it.
	 */
	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");
	/** The week shown is the one around this day. */
	public Date selectedDate = new Date();
	/**
	 * Set by the host through setCallback; the cell and add-button listeners call it directly, so
	 * it must be set before editing starts.
	 */
	protected Callback callback;
	/**
	 * Bound to the main looper, so results from background work can touch views when posted here.
	 */
	protected final Handler handler = new Handler(Looper.getMainLooper());
	private LinearLayout grid;
	private TextView weekText;
	private EditText teachingEdit, activityEdit;
	private ImageView picture;
	private View pictureDelete;
	/**
	 * Kept from the last reply because refreshList runs again later (onShown) and needs the URL,
	 * while CourseTag only keeps whether there is one.
	 */
	private String imageUrl;

	/**
	 * Builds any schedule screen reflectively through its no-argument constructor, so every class
	 * passed needs one; construction failures are thrown to the caller.
	 */
	public static <T> Fragment newInstance(Class<T> clazz) throws Exception {
		return (Fragment) clazz.newInstance();
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * The key the course API uses for a class: for example school 12 and class 34 give "12-34".
	 */
	public static String schoolClassId() {
		return AppConfig.schoolId + "-" + AppSession.classId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.schedule_main, container, false);
		grid = (LinearLayout) root.findViewById(R.id.ll_schedule);
		weekText = (TextView) root.findViewById(R.id.tv_week);
		teachingEdit = (EditText) root.findViewById(R.id.et_teaching);
		activityEdit = (EditText) root.findViewById(R.id.et_activities);
		picture = (ImageView) root.findViewById(R.id.iv_picture);
		pictureDelete = root.findViewById(R.id.iv_picture_delete);
		root.findViewById(R.id.iv_week_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moveWeek(-7);
			}
		});
		root.findViewById(R.id.iv_week_right).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moveWeek(7);
			}
		});
		pictureDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				deletePicture();
			}
		});
		// Each new view fetches its week here; onShown only redraws what CourseTag already holds.
		reload();
		return root;
	}

	/** Another week, unless the schedule is being edited. */
	private void moveWeek(int days) {
		// showCourses overwrites CourseTag and clears isChange, so moving while editing would drop
		// the unsaved cells and targets.
		if (CourseTag.isAddState)
			return;
		Calendar c = Calendar.getInstance();
		c.setTime(selectedDate);
		// Calendar carries across month and year ends: adding 7 to the 29th of a 30-day month
		// gives the 6th of the next.
		c.add(Calendar.DAY_OF_MONTH, days);
		selectedDate = c.getTime();
		reload();
	}

	private void reload() {
		// The reply is handed straight to showCourses on the main thread.
		loadCourses(DAY.format(selectedDate), schoolClassId(), new CourseApi.CourseCallback() {
			public void onResult(String data) {
				showCourses(data);
			}
		});
	}

	/** Loads the week around date in the background; the callback gets the reply on the main thread. */
	public void loadCourses(final String date, final String schoolClassId, final CourseApi.CourseCallback callback) {
		// The loading dialog opens on the calling thread and is closed from the background thread
		// once the request returns, whatever its result.
		DialogUtil.showLoading(getActivity());
		DialogUtil.runInBackground(new Runnable() {
			public void run() {
				final String data = new CourseApi().loadSchedule(date, schoolClassId);
				DialogUtil.dismissLoading();
				handler.post(new Runnable() {
					public void run() {
						// A null reply counts as a failed load: only a toast is shown and the grid
						// keeps its last week.
						if (data == null)
							DialogUtil.showToast(getString(R.string.i1_schedule_load_failed));
						else
							callback.onResult(data);
					}
				});
			}
		});
	}

	/** Takes a week reply into CourseTag (courses per day and slot, targets, the class's tags) and shows it. */
	public void showCourses(String data) {
		// Expects teaching, activities, imageUrl, a days array (each with addTime, dayOfWeek and
		// slots, an array of course arrays with courseName and courseId) and a tags array
		// (courseType, typeName and a list of commonCourseId and courseName).
		JSONObject week = JSON.parseObject(data);
		CourseTag.teach_targert = week.getString("teaching");
		CourseTag.activity_targert = week.getString("activities");
		imageUrl = week.getString("imageUrl");
		// A null or empty URL means no picture schedule, and refreshList hides the picture.
		CourseTag.isPic = !TextUtils.isEmpty(imageUrl);
		// Cleared so the list holds only this reply's days, in reply order; strTime below reads
		// its first and last entry.
		CourseTag.addTimes.clear();
		PageData<CourseType> days = new PageData<CourseType>();
		for (JSONObject day : week.getJSONArray("days").toJavaList(JSONObject.class)) {
			ArrayList<ArrayList<Course>> slots = new ArrayList<ArrayList<Course>>();
			// The day's total over all slots: two morning courses and one afternoon course give 3.
			int count = 0;
			for (Object slot : day.getJSONArray("slots")) {
				ArrayList<Course> courses = new ArrayList<Course>();
				for (JSONObject c : ((JSONArray) slot).toJavaList(JSONObject.class))
					courses.add(new Course(false, c.getString("courseName"), c.getString("courseId")));
				count += courses.size();
				slots.add(courses);
			}
			CourseTag.addTimes.add(day.getString("addTime"));
			days.getList().add(new CourseType(count, day.getString("addTime"), day.getString("dayOfWeek"), slots));
		}
		// The parsed days go to CourseTag.obtain; the class's tag lists are built next the same
		// way and go to CourseTag.valueOf.
		CourseTag.obtain(days);
		PageData<CommonCourse> tags = new PageData<CommonCourse>();
		for (JSONObject type : week.getJSONArray("tags").toJavaList(JSONObject.class)) {
			ArrayList<Course> courses = new ArrayList<Course>();
			for (JSONObject c : type.getJSONArray("list").toJavaList(JSONObject.class))
				courses.add(new Course(c.getString("commonCourseId"), c.getString("courseName")));
			tags.getList().add(new CommonCourse(type.getIntValue("courseType"), type.getString("typeName"), courses));
		}
		CourseTag.valueOf(tags);
		// For example first day "A" and last day "B" give "A ~ B". The reply must hold at least
		// one day, since get(0) throws on an empty list.
		CourseTag.strTime = CourseTag.addTimes.get(0) + " ~ " + CourseTag.addTimes.get(CourseTag.addTimes.size() - 1);
		CourseTag.date = CourseTag.currentDate = selectedDate;
		// A freshly loaded week counts as unchanged; SelectFragment.saveSelection sets the flag
		// again.
		CourseTag.isChange = false;
		refreshList();
	}

	/** Draws the week again from CourseTag; cells open the course choice while editing. */
	public void refreshList() {
		// Views exist only after onCreateView, so callers may invoke this at any time and before
		// that it does nothing.
		if (grid == null)
			return;
		// Read once, so every cell and field of one redraw agrees on the mode.
		boolean editing = CourseTag.isAddState;
		weekText.setText(CourseTag.strTime);
		teachingEdit.setText(CourseTag.teach_targert);
		activityEdit.setText(CourseTag.activity_targert);
		teachingEdit.setEnabled(editing);
		activityEdit.setEnabled(editing);
		picture.setVisibility(CourseTag.isPic ? View.VISIBLE : View.GONE);
		if (CourseTag.isPic)
			AlbumImageLoader.display(picture, imageUrl, AlbumImageLoader.DEFAULT_PLACEHOLDER,
					AlbumImageLoader.ERROR_IMAGE, false);
		// Hidden on every redraw; only showImageDelete shows it again.
		pictureDelete.setVisibility(View.GONE);
		// The grid is rebuilt from scratch each time, so no old listeners or tints survive a mode
		// change.
		grid.removeAllViews();
		grid.addView(row(getString(R.string.i1_schedule_day), getString(R.string.i1_schedule_am),
				getString(R.string.i1_schedule_pm)));
		// Row i shows day number i + 1, the markWeek numbering names and CourseTag use, which
		// counts from 1.
		ArrayList<String> dayNames = CourseTag.getWeek();
		for (int i = 0; i < dayNames.size(); i++) {
			// For the first row names(1, 1) fills the morning cell and names(1, 2) the afternoon
			// cell; child 0 is the day name.
			LinearLayout row = row(dayNames.get(i), names(i + 1, 1), names(i + 1, 2));
			for (int slot = 1; slot <= 2; slot++) {
				final String day = dayNames.get(i);
				// Final copies of the loop values, captured by the click listener below.
				final int week = i + 1, time = slot;
				row.getChildAt(slot).setBackgroundColor(editing ? Color.parseColor("#EEF6E4") : Color.TRANSPARENT);
				if (editing)
					row.getChildAt(slot).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Saved first because returning to this screen redraws the fields from
							// CourseTag and would lose what was typed.
							updateEditData();
							// These three calls and selectmarkWeek record the tapped cell, which
							// SelectFragment reads to seed and save its choice.
							CourseTag.setmDayOfWeekValue(day, time);
							CourseTag.selectmarkWeek = week;
							CourseTag.setMDayTag(day, time);
							callback.openFragment("mainFragmnet", "selectFragment", SelectFragment.class);
						}
					});
			}
			grid.addView(row);
		}
	}

	/** The names of the courses of day markWeek (from 1), slot (1 morning, 2 afternoon). */
	private static String names(int markWeek, int slot) {
		// Courses of one cell are joined by line breaks, for example "A\nB"; an empty cell gives
		// an empty string.
		StringBuilder text = new StringBuilder();
		for (CourseTag tag : CourseTag.getInstance())
			if (tag.getMarkWeek() == markWeek && tag.getTimeOfDay() == slot)
				text.append(text.length() == 0 ? "" : "\n").append(tag.getCourseName());
		return text.toString();
	}

	private LinearLayout row(String... texts) {
		LinearLayout row = new LinearLayout(getActivity());
		for (int i = 0; i < texts.length; i++) {
			TextView cell = new TextView(getActivity());
			cell.setText(texts[i]);
			cell.setGravity(Gravity.CENTER);
			// 44 dp turned into pixels: with density 2 the minimum height is 88 px; the padding is
			// in raw pixels.
			cell.setMinHeight((int) (44 * getResources().getDisplayMetrics().density));
			cell.setPadding(4, 8, 4, 8);
			// Width 0 with weights 1, 2, 2 makes the day column a fifth of the row and each slot
			// two fifths.
			row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, i == 0 ? 1 : 2));
		}
		return row;
	}

	/** Keeps the targets typed so far in CourseTag. */
	public void updateEditData() {
		// Null before onCreateView, when there is nothing typed to keep.
		if (teachingEdit == null)
			return;
		CourseTag.teach_targert = teachingEdit.getText().toString();
		CourseTag.activity_targert = activityEdit.getText().toString();
	}

	/** Offers to delete the picture schedule. */
	public void showImageDelete() {
		if (pictureDelete != null)
			pictureDelete.setVisibility(View.VISIBLE);
	}

	/** Removes the picture schedule of the week on the server, then shows the week again. */
	private void deletePicture() {
		// The targets are sent along with the empty image URL, so what was typed is saved rather
		// than replaced.
		updateEditData();
		DialogUtil.runInBackground(new Runnable() {
			public void run() {
				// The picture of the week is cleared by saving an empty URL; only a true result
				// triggers a reload, and a false one shows nothing.
				if (new CourseApi().saveImageSchedule(DAY.format(selectedDate), schoolClassId(), "",
						CourseTag.teach_targert, CourseTag.activity_targert))
					handler.post(new Runnable() {
						public void run() {
							reload();
						}
					});
			}
		});
	}

	/** Called when this screen is shown again. */
	public void onShown() {
		// Redraws from CourseTag without fetching, so changes made on the other schedule screens
		// appear.
		refreshList();
	}
}
