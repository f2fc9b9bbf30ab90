/*
 * Shows a one-week calendar strip with the course list for the selected day, and lets the user
 * edit, reorder, add and attach videos to those courses, then save them. onCreate builds the
 * views, binds listeners, reads the DATE extra, selects that day and starts a load. Loads and
 * saves run on a worker thread and report back through handler as message codes, so all UI changes
 * happen on the main thread. The loaded list lives in the static CourseDataManager.courseList,
 * which handler, setupAdapter and the guide chain all read. Edits happen in place on the adapter's
 * items, and saveCourses serializes them in display order.
 */
package com.selritia.jxhd.client.yeb.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.webApi_video.Video;
import com.selritia.jxhd.client.yeb.datasource.api.CourseDataManager;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.PreferenceUtil;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.selritia.jxhd.client.yeb.util.ui.customview.dragsortlistview.DragSortListView;
import com.selritia.jxhd.client.yeb.util.ui.customview.guideview.Guide;
import com.selritia.jxhd.client.yeb.util.ui.customview.guideview.GuideBuilder;
import com.selritia.jxhd.client.yeb.util.ui.customview.guideview.GuideHighlight;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.CalendarDay;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.MaterialCalendarView;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.decorator.SelectionDecorator;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.decorator.SelectionDecorator2;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.decorator.TodayDecorator;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.decorator.MaxDecorator;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.decorator.MinDecorator;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.decorator.OtherMonthDecorator;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.decorator.BannerDecorator;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.decorator.HighlightDecorator;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.decorator.DotDecorator;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.decorator.WeekendDecorator;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.CalendarMode;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.OnDateChangedListener;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.OnDateClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 一周课表：按周查看并编辑课程安排
 */
public class CourseWeekActivity extends BaseActivity implements View.OnClickListener,
        NLTopbar.TopbarClickCallback, OnDateChangedListener, OnDateClickListener {
    /**
     * Log tag, used only when an activity result arrives.
     */
    private String TAG = "CourseWeekActivity";
    /**
     * Shared month formatter for the title text and the adapter. A day in March formats as the
     * year plus "-03", which the callers split at "-" into year and month.
     */
    private static final SimpleDateFormat monthFormat = new SimpleDateFormat(
            "yyyy-MM");
    /**
     * Day formatter that produces the date string passed to the load and save requests.
     */
    private static final SimpleDateFormat dayFormat = new SimpleDateFormat(
            "yyyy-MM-dd");
    private MaterialCalendarView calendarView;
    private Activity activity;
    private CalendarDay selectedDay;
    /**
     * Added to the calendar first in initViews and never moved afterwards.
     */
    private final SelectionDecorator2 weekDecorator = new SelectionDecorator2();
    /**
     * Built in initViews rather than here because it needs a drawable from the activity's
     * resources.
     */
    private SelectionDecorator selectedDecorator;
    /**
     * Despite its name, initCalendar and onDateClick point this at the selected day rather than
     * today.
     */
    private TodayDecorator todayDecorator = new TodayDecorator();
    private OtherMonthDecorator otherMonthDecorator = new OtherMonthDecorator();
    private WeekendDecorator weekendDecorator = new WeekendDecorator();
    private DotDecorator dotDecorator = new DotDecorator();
    private MinDecorator minDecorator = new MinDecorator();
    private MaxDecorator maxDecorator = new MaxDecorator();
    private HighlightDecorator highlightDecorator = new HighlightDecorator();
    private BannerDecorator bannerDecorator = new BannerDecorator();
    private TextView dateTitle;
    private ImageView leftArrow;
    private ImageView rightArrow;

    private DragSortListView dragListView;
    private CourseGridAdapter adapter;
    private EditText workEditText;
    private ImageView addCourseButton;

    /**
     * Filled from the DATE extra by parseIntentDate, which must run before initCalendar reads it.
     */
    private String dateString = "";
    /**
     * Numeric parts of the DATE extra, set by parseIntentDate.
     */
    private int year, month, dayOfMonth;

    /**
     * Loads put their result into the static CourseDataManager.courseList rather than returning
     * it.
     */
    private CourseDataManager dataManager = new CourseDataManager();

    /**
     * True from an edit tap until a save tap, and reported to the base class through isEditing.
     */
    private boolean editing = false;
    /**
     * Limits the edit-guide check in onWindowFocusChanged to the first focus gain.
     */
    private boolean firstFocus = true;

    private ScrollView scrollView;

    /**
     * Holds the most recently built guide. Each show method overwrites it.
     */
    Guide guideView;
    private View showVideoView;
    private View showCoursePlantView;


    /**
     * Builds a new formatter on each call, so it is not shared across threads. A parse failure
     * prints the stack trace and returns null.
     */
    public static Date parseDate(String dateStr, String patternStr) {
        SimpleDateFormat format = new SimpleDateFormat(patternStr);
        Date date = null;
        try {
            date = format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Shows the loading dialog and fetches the week on a worker thread. It reports success as
     * message 0 and failure as message 1, because the UI may only be touched on the main thread.
     * Exceptions go to ErrorHandler, and the finally block always closes the dialog.
     */
    private void loadCourses(final String date) {
        DialogUtil.showLoading(this);
        DialogUtil.runOnThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (dataManager.loadWeekCourses(date)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception ex) {
                    ErrorHandler.handle(CourseWeekActivity.this, ex);
                } finally {
                    DialogUtil.dismissLoading();
                }
            }
        });
    }

    /**
     * Builds the save request on a worker thread from the objective field and the adapter's
     * current items. The request holds departmentId, addTime, objective and a list of item maps.
     */
    private void saveCourses(final String date) {
        DialogUtil.showLoading(this);
        DialogUtil.runOnThread(new Runnable() {

            @Override
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("departmentId", new AppSession().departmentId);
                    map.put("addTime", date);
                    map.put("objective", workEditText.getText().toString());
                    ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
                    // orderBy is the item's current index, so the drag order is what gets saved.
                    // After dragging [A,B,C] into [B,C,A], B is sent with 0, C with 1 and A with
                    // 2.
                    for (int i = 0; i < adapter.getItems().size(); i++) {
                        Map<String, Object> item = new HashMap<String, Object>();
                        Video course = adapter.getItems().get(i);
                        item.put("orderBy", i);
                        item.put("lessonId", course.lessonIdString);
                        item.put("lessonName", course.lessonNameString);
                        item.put("content", course.contentString);
                        // Items without an attached video are sent with videoId "0".
                        if (course.isVideo) {
                            item.put("videoId", course.videoIdString);
                        } else {
                            item.put("videoId", "0");
                        }
                        items.add(item);
                    }
                    map.put("list", items);
                    // On success, message 2 returns the UI to view mode, and loadCourses fetches
                    // the saved week again so the list reflects the server.
                    if (dataManager.saveWeekCourses(map)) {
                        handler.sendEmptyMessage(2);
                        loadCourses(date);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception ex) {
                    ErrorHandler.handle(CourseWeekActivity.this, ex);
                } finally {
                    DialogUtil.dismissLoading();
                }
            }
        });
    }

    // 0: 加载成功, 1: 请求失败, 2: 保存成功
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // On a successful load, a non-empty list takes the objective text from its first entry
            // and gets a fresh adapter. An empty list only refreshes the adapter if one already
            // exists, and the objective text is left as it was.
            if (msg.what == 0) {
                if (CourseDataManager.courseList.size() > 0)
                {
                    workEditText.setText(CourseDataManager.courseList.get(0).objectiveString);
                    setupAdapter();
                } else
                {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            if (msg.what == 1) {
                DialogUtil.showToast(CourseWeekActivity.this, R.string.yxt_bad);
            }

            // After a save, this leaves edit mode: it shows the edit button, turns off dragging,
            // locks the objective field and takes the adapter out of edit mode. The scroll to top
            // is posted so it runs after the list has been laid out again.
            if (msg.what == 2)
            {
                topbar.showEditButton();
                dragListView.setDragEnabled(false);
                topbar.disableEditState();
                disableWorkEdit();
                if (adapter != null) {
                    adapter.setEditMode(false);
                    adapter.notifyDataSetChanged();
                }
                scrollView.post(new Runnable() {

                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
            }
        }
    };


    /**
     * Moves an item by removing it at from and inserting it at to. Index to is applied to the list
     * after the removal, and a drop at its own position changes nothing.
     */
    private DragSortListView.DropListener dragListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {

                Video item = (Video) adapter.getItem(from);
                adapter.removeItem(from);
                adapter.insertItem(item, to);
            }
        }
    };


    private DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            adapter.removeItem(which);
        }
    };

    /**
     * Creates a new adapter over the static course list, using the item layout and the selected
     * day's month text, and turns dragging on.
     */
    private void setupAdapter()
    {
        adapter = new CourseGridAdapter(activity,
                CourseDataManager.courseList, R.layout.course_week_item,
                monthFormat.format(selectedDay.getDate()));
        dragListView.setAdapter(adapter);
        dragListView.setDragEnabled(true);
    }

    /**
     * Selects the intent's date, or today when dateString is empty, and records that day in
     * selectedDay.
     */
    private void initCalendar() {
        if (!dateString.isEmpty()) {
            Date date = parseDate(dateString, "yyyy-MM-dd");
            calendarView.setSelectedDate(date);
            selectedDay = CalendarDay.from(date);
        } else {
            calendarView.setSelectedDate(CalendarDay.today());
            selectedDay = CalendarDay.today();
        }
        // Re-commits week mode after the selection so the strip shows the week that holds the
        // selected day.
        calendarView.state().edit().setCalendarDisplayMode(CalendarMode.WEEKS).commit();
        // Both decorators follow the selected day. invalidateDecorators makes the calendar redraw
        // with the new dates.
        selectedDecorator.setDate(selectedDay.getDate());
        todayDecorator.setDate(selectedDay.getDate());
        calendarView.invalidateDecorators();
        // The date was selected just above, so this returns "yyyy-MM" text. That text is split
        // into the year and month of the title.
        String date = getSelectedMonthText();
        String[] split = date.split("-");
        String text = split[0] + "年" + split[1] + "月";
        dateTitle.setText(text);
    }

    /**
     * Expects "yyyy-MM-dd". A month part "03" and day part "07" become 3 and 7, because parseInt
     * drops the leading zero.
     */
    private void parseIntentDate()
    {
        dateString = activity.getIntent().getStringExtra("DATE");
        String split[] = dateString.split("-");
        year = Integer.parseInt(split[0]);
        month = Integer.parseInt(split[1]);
        dayOfMonth = Integer.parseInt(split[2]);
    }

    /**
     * Must run after initViews, since it registers listeners on the views found there.
     */
    private void bindListeners() {
        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(this);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        dragListView.setDropListener(dragListener);

        addCourseButton.setOnClickListener(this);
        // The edit tap turns on edit mode: save button, dragging, an editable objective and an
        // adapter in edit mode.
        topbar.setSubmitEditListener(new NLTopbar.SubmitListener() {

            @Override
            public void onSubmit() {
                editing = true;
                topbar.showSaveButton();
                dragListView.setDragEnabled(true);
                topbar.enableEditState();
                enableWorkEdit();
                if (adapter != null) {
                    adapter.setEditMode(true);
                    adapter.notifyDataSetChanged();
                }
                // Uses the same preference key, the class's simple name, as the edit-guide counter
                // in onWindowFocusChanged, so the two counts add up. After two first-focus
                // showings the count is 2, the next edit tap shows the drag guide and stores 3,
                // and from then on neither guide appears.
                int count = PreferenceUtil.getInt(CourseWeekActivity.this.getClass()
                        .getSimpleName(), 0);
                if (count < 3) {
                    showDragGuide();
                    PreferenceUtil.putInt(CourseWeekActivity.this.getClass()
                            .getSimpleName(), count + 1);
                }
            }
        });
        // The save tap clears editing and saves under the day currently selected in the calendar.
        topbar.setSubmitSaveListener(new NLTopbar.SubmitListener() {

            @Override
            public void onSubmit() {
                editing = false;
                saveCourses(dayFormat.format(calendarView.getSelectedDate().getDate()));
            }
        });

        // The top bar starts in view mode, with the edit button shown and edit state off.
        topbar.setBackgroundColor(activity.getResources().getColor(
                R.color.green_bottom));
        topbar.showEditButton();
        topbar.disableEditState();
        topbar.setTitle("一周课表");
    }

    /**
     * Puts the calendar in week mode with Monday as the first day and adds every decorator, with
     * todayDecorator added last. It then looks up the other views.
     */
    private void initViews() {
        calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        calendarView.setTopbarVisible(false);
        calendarView.state().edit().setCalendarDisplayMode(CalendarMode.WEEKS).commit();
        calendarView.state().edit().setFirstDayOfWeek(Calendar.MONDAY).commit();
        calendarView.setShowOtherDates(1);
        calendarView.setBuildWeekDayState(false);
        calendarView.setDayPaddingState(false);
        calendarView.addDecorator(weekDecorator);
        Drawable drawable = activity.getResources().getDrawable(
                R.drawable.date_select_img);
        selectedDecorator = new SelectionDecorator(drawable);
        calendarView.addDecorator(selectedDecorator);
        calendarView.addDecorators(otherMonthDecorator, weekendDecorator, dotDecorator,
                minDecorator, maxDecorator, highlightDecorator,
                bannerDecorator);
        calendarView.addDecorator(todayDecorator);

        dateTitle = (TextView) findViewById(R.id.tv_date);
        leftArrow = (ImageView) findViewById(R.id.iv_date_left);
        rightArrow = (ImageView) findViewById(R.id.iv_date_right);
        dragListView = (DragSortListView) findViewById(R.id.dslvList);
        workEditText = (EditText) findViewById(R.id.et_week_work);
        // Locks the objective field as soon as it is found, so it stays read-only until the user
        // taps edit.
        disableWorkEdit();
        addCourseButton = (ImageView) findViewById(R.id.iv_add_course);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        showVideoView = findViewById(R.id.show_video_view);
        showCoursePlantView = findViewById(R.id.show_course_plant_view);
    }

    /**
     * Formats the calendar's selected day as "yyyy-MM", or returns "No Selection" when nothing is
     * selected.
     */
    private String getSelectedMonthText() {

        CalendarDay date = calendarView.getSelectedDate();
        String text = "No Selection";
        if (date != null) {
            text = monthFormat.format(date.getDate());
        }
        return text;
    }

    /**
     * The field is made focusable first, because requestFocus does nothing on a view that cannot
     * take focus.
     */
    private void enableWorkEdit() {
        workEditText.setFocusableInTouchMode(true);
        workEditText.setFocusable(true);
        workEditText.requestFocus();
    }

    private void disableWorkEdit() {
        workEditText.setFocusable(false);
        workEditText.setFocusableInTouchMode(false);
    }

    /**
     * Only updates the month title here. Courses are reloaded in onDateClick.
     */
    @Override
    public void onDateChanged(MaterialCalendarView widget, CalendarDay date) {
        String[] split = monthFormat.format(date.getDate()).split("-");
        String text = split[0] + "年" + split[1] + "月";
        dateTitle.setText(text);
    }

    /**
     * Picking a day returns the top bar to view mode, moves the selection and today decorators to
     * that day, and loads its courses.
     */
    @Override
    public void onDateClick(MaterialCalendarView widget, CalendarDay date,
                            boolean sel) {
        selectedDay = date;
        topbar.showEditButton();
        topbar.disableEditState();
        selectedDecorator.setDate(selectedDay.getDate());
        todayDecorator.setDate(selectedDay.getDate());
        widget.invalidateDecorators();
        loadCourses(dayFormat.format(date.getDate()));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 引导页最多显示两次
        if (firstFocus) {
            int count = PreferenceUtil.getInt(getClass().getSimpleName(), 0);
            if (count >= 2) {
                return;
            }
            showEditGuide();
            PreferenceUtil.putInt(getClass().getSimpleName(), count + 1);
        }
        firstFocus = false;
    }

    /**
     * Highlights the edit button. On dismissal it continues to the video guide only when the
     * loaded list has more than one entry and the second entry is a video. That guide then leads
     * to the course plan guide.
     */
    public void showEditGuide() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(findViewById(R.id.iv_edit_theme)).setAlpha(150)
                .setHighlightStyle(1).setHighlightCorner(20).setHighlightPadding(8)
                .setOverlayTarget(false).setOutsideTouchable(false);
        builder.setGuideListener(new GuideBuilder.GuideListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismissed() {
                if (CourseDataManager.courseList.size() > 1) {
                    if (CourseDataManager.courseList.get(1).isVideo) {
                        showVideoGuide();
                    }
                }

            }
        });
        builder.addHighlight(new GuideHighlight(R.drawable.course_change_class, 4, 32, -140, 0));
        guideView = builder.build();
        guideView.setCheckLocation(false);
        guideView.show(this);
    }

    /**
     * Highlights the drag list while edit mode is on. Nothing follows it.
     */
    public void showDragGuide() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(dragListView).setAlpha(150).setHighlightCorner(20).setHighlightPadding(8)
                .setOverlayTarget(false).setOutsideTouchable(false);
        builder.setGuideListener(new GuideBuilder.GuideListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismissed() {

            }
        });
        builder.addHighlight(new GuideHighlight(R.drawable.course_drag_class, 2, 32, 0, 0));
        guideView = builder.build();
        guideView.setCheckLocation(false);
        guideView.show(this);
    }

    /**
     * Highlights the video view and opens the course plan guide once it is dismissed.
     */
    public void showVideoGuide() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(showVideoView).setAlpha(150).setHighlightCorner(20).setHighlightPadding(8)
                .setOverlayTarget(false).setOutsideTouchable(false);
        builder.setGuideListener(new GuideBuilder.GuideListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismissed() {
                showPlantGuide();
            }
        });
        builder.addHighlight(new GuideHighlight(R.drawable.course_show_video, 2, 32, 125, 0));
        guideView = builder.build();
        guideView.setCheckLocation(false);
        guideView.show(this);
    }

    /**
     * Highlights the course plan view. It is the last guide in the chain started by showEditGuide.
     */
    public void showPlantGuide() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(showCoursePlantView).setAlpha(150).setHighlightCorner(20).setHighlightPadding(8)
                .setOverlayTarget(false).setOutsideTouchable(false);
        builder.setGuideListener(new GuideBuilder.GuideListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismissed() {

            }
        });
        builder.addHighlight(new GuideHighlight(R.drawable.course_class_plant, 2, 32, 40, 0));
        guideView = builder.build();
        guideView.setCheckLocation(false);
        guideView.show(this);
    }

    /**
     * Returns the flag set by the edit and save taps in bindListeners.
     */
    @Override
    public boolean isEditing() {
        return editing;
    }

    /**
     * requestCode is used as the index of the adapter item to update. On RESULT_OK that item takes
     * the returned video id, URL and content and is marked as a video, so saveCourses will send
     * its videoId instead of "0".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Log.e(TAG, "onActivityResult requestCode is " + requestCode);
            String videoId = data.getStringExtra("videoId");
            String url = data.getStringExtra("url");
            String contentString = data.getStringExtra("contentString");
            if (adapter != null) {
                adapter.getItems().get(requestCode).videoIdString = videoId;
                adapter.getItems().get(requestCode).imageUrlString = url;
                adapter.getItems().get(requestCode).contentString = contentString;
                adapter.getItems().get(requestCode).isVideo = true;
                adapter.notifyDataSetChanged();
            }
        }
        if (resultCode == RESULT_CANCELED) {
            Toast.makeText(activity, "无数据需要更新", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The arrows page the calendar back or forward. The add button works only after an adapter
     * exists, which needs a load that returned courses.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_date_left) {
            calendarView.goToPrevious();
        }
        if (id == R.id.iv_date_right) {
            calendarView.goToNext();
        }
        if (id == R.id.iv_add_course) {
            if (adapter != null) {
                int count = adapter.getItems().size();
                // Allows at most 10 items. With 4 items the new one is inserted at index 4 with
                // integerOrderBy 5. saveCourses ignores that field and sends the list index
                // instead.
                if (count < 10) {
                    Video course = new Video();
                    course.integerOrderBy = count + 1;
                    course.lessonNameString = "编辑活动名称";
                    course.contentString = "";
                    course.isVideo = false;
                    adapter.insertItem(course, count);
                } else {
                    Toast.makeText(activity, "课件栏上限为10个~", Toast.LENGTH_LONG)
                            .show();
                }

            }
        }
    }

    /**
     * Call order matters. Views must exist before bindListeners, parseIntentDate must fill
     * dateString before initCalendar, and initCalendar must set selectedDay before the first load
     * reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_week);
        activity = this;

        initViews();

        bindListeners();
        parseIntentDate();
        initCalendar();
        loadCourses(dayFormat.format(selectedDay.getDate()));
    }
}
