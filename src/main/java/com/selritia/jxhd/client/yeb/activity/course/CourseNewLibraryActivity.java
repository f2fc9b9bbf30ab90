/*
 * Shows a course-material library as a grid beneath five rows of filter tags, in one of two modes
 * chosen by the boolean intent extra isShowSelect. In browsing mode each tag click stores the
 * tapped position and rebuilds a paged grid whose adapter receives every filter value plus the
 * handler. In selection mode videos are fetched on a background thread through CourseDataManager,
 * and the handler rebuilds the domain and theme tags from the returned catalogs and themes before
 * filling the grid. A submit button then returns the chosen video to the caller as the activity
 * result.
 */
package com.selritia.jxhd.client.yeb.activity.course;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.datasource.api.CourseDataManager;
import com.selritia.jxhd.client.yeb.datamodel.webApi_video.Video;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.selritia.jxhd.client.yeb.util.ui.GridHelper;
import com.selritia.jxhd.client.yeb.util.ui.customview.flowlayoutlib.FlowLayout;
import com.selritia.jxhd.client.yeb.util.ui.customview.flowlayoutlib.TagAdapter;
import com.selritia.jxhd.client.yeb.util.ui.customview.flowlayoutlib.TagFlowLayout;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;

import java.util.ArrayList;

public class CourseNewLibraryActivity extends BaseActivity{
	
	private TagFlowLayout termFlow,typeFlow,classFlow,courseTypeFlow,themesFlow;
	private LinearLayout termLayout,typeLayout,classLayout,courseTypeLayout,themesLayout;
	private Activity activity;
	private GridHelper gridHelper;
	private CourseGridAdapter gridAdapter;
	private ViewPager viewPager;
	private ViewPagerAdapter pagerHelper;
	private LayoutInflater frameInflater;
	private LayoutInflater cellInflater;
	TagAdapter<String> termAdapter;
	TagAdapter<String> typeAdapter;
	TagAdapter<String> classAdapter;
	TagAdapter<String> courseTypeAdapter;
	TagAdapter<String> themeAdapter;

	/**
	 * Defaults shown until a query replies; position 0 of each array is the "all" entry, which
	 * matches the 0 start of the index fields below.
	 */
	private String[] termNames = { "全部学期", "上学期", "下学期" };
	private String[] typeNames = { "全部资源", "教学资源", "课间资源" };
	private String[] classNames = { "全部年级", "小班", "中班", "大班" };
	/**
	 * Message 2 replaces this with catalog names, so afterwards tag position i matches catalogList
	 * entry i.
	 */
	private String[] courseTypeNames = { "全部领域", "健康", "语言","社会","科学","艺术" };
	private String[] themeNames = { "全部主题", "了不起的我", "好一个家", "动物，我们的朋友", "居家安全","安全过马路","认识我们的祖国" };
	
	/**
	 * Holds the single pager page; both grid init methods read views.get(0), so initViewPager must
	 * run before either.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	
	Handler handler;
    boolean isShowSelect=false;//是否显示选择，false 课件库，true 选择添加课件
    private CourseDataManager libraryData=new CourseDataManager();
    /**
     * Positions of the selected tag in each row, reapplied with setSelectedList whenever the tag
     * adapters are rebuilt.
     */
    private int termIndex=0;
    private int typeIndex=0;
    private int classIndex=0;
    /**
     * Ids sent with grid loads and queries; each keeps "0" until a tag whose position lies inside
     * catalogList or themeList is clicked.
     */
    private String catalogId="0";
    private String themeId="0";
    private int courseTypeIndex=0;
    private int themeIndex=0;
    private String userId=String.valueOf(new AppSession().userId);
    String date;
	
	public CourseNewLibraryActivity() {
		// Handler() binds to the looper of the constructing thread, here the main thread that
		// creates activities, so messages sent from the loadVideos worker are handled on the UI
		// thread in the order they were sent.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0 ) {
					// In selection mode gridHelper is set only by initGridWithVideos, so before
					// any non-empty result it is null and an empty result shows nothing.
					if (libraryData.videoList.size() > 0) {
						initGridWithVideos(isShowSelect,libraryData.videoList);
					}else{
						if(gridHelper!=null)
							gridHelper.showEmpty();
					}
				}
				if (msg.what == 1) {
					DialogUtil.showToast(CourseNewLibraryActivity.this, R.string.yxt_bad);
				}
				if (msg.what == 2) {
					// Rebuilding every adapter resets all five tag rows, so the stored indices are
					// reapplied afterwards to keep each highlight.
					int size = libraryData.catalogList.size();
					courseTypeNames = null;
					courseTypeNames = new String[size];
					for (int i = 0; i < size; i++) {
						courseTypeNames[i] = libraryData.catalogList.get(i).courseCatalogsNameString;
					}
					initFilterAdapters();
					termAdapter.setSelectedList(new int[] { termIndex});
					typeAdapter.setSelectedList(new int[] { typeIndex});
					classAdapter.setSelectedList(new int[] { classIndex});
					courseTypeAdapter.setSelectedList(new int[] { courseTypeIndex});
					themeAdapter.setSelectedList(new int[] { themeIndex});
				}
				if (msg.what == 3) {
					int size = libraryData.themeList.size();
					themeNames = null;
					themeNames = new String[size];
					for (int i = 0; i < size; i++) {
						themeNames[i] = libraryData.themeList.get(i).courseThemesNameString;
					}
					initFilterAdapters();
					termAdapter.setSelectedList(new int[] { termIndex});
					typeAdapter.setSelectedList(new int[] { typeIndex});
					classAdapter.setSelectedList(new int[] { classIndex});
					courseTypeAdapter.setSelectedList(new int[] { courseTypeIndex});
					themeAdapter.setSelectedList(new int[] { themeIndex});
				}
				// Only the browsing title carries libraryData.videoCount; for example a count of
				// 30 gives 课件库(30个).
				if (msg.what == 4) {
					if(!isShowSelect){
						topbar.setTitle("课件库("+libraryData.videoCount+"个)");
					}else{
						topbar.setTitle("课件库");
					}
				}
			}
		};
	}

	/**
	 * Queries with userId, typeIndex, catalogId and date only, so term, class and theme choices
	 * have no effect in selection mode. On success messages 2 and 3 are queued before 0, so the
	 * tag rows are rebuilt before the grid fills; a false return sends only message 1. An
	 * exception goes to ErrorHandler and sends no message, and the finally block dismisses the
	 * progress dialog in every case.
	 */
	private void loadVideos(final String date) {
		DialogUtil.showProgress(this);
		DialogUtil.runAsync(new Runnable() {
			public void run() {
				try {
					if (libraryData.queryVideos(userId,typeIndex,catalogId, date)) {
						if (libraryData.catalogList.size() > 0) {
							handler.sendEmptyMessage(2);
						}
						if (libraryData.themeList.size() > 0) {
							handler.sendEmptyMessage(3);
						}
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (Exception ex) {
					ErrorHandler.handle(CourseNewLibraryActivity.this, ex);
				} finally {
					DialogUtil.dismissProgress();
				}
			}
		});
	}

    @SuppressLint("InflateParams")
	private void initGrid(boolean isShowSelect,int termIndex,int typeIndex,int classIndex,String catalogId,String themeId,Handler handler){

    	View v1 = views.get(0).findViewById(R.id.schoole_album);
        gridAdapter = new CourseGridAdapter(activity,isShowSelect,termIndex,typeIndex,classIndex,catalogId,themeId,handler);
        gridHelper = new GridHelper(activity, R.layout.course_library_item, (GridView) v1.findViewById(R.id.gridview), gridAdapter);
        // The adapter keeps a back reference to the helper, set right after the helper wraps it.
        gridAdapter.gridHelp=gridHelper;
        gridHelper.setPageSize(12);
        gridHelper.setEmptyView(true, (FrameLayout) v1);
        gridHelper.setRefreshable(true, true);
        gridHelper.load(false);

	}

    @SuppressLint("InflateParams")
	private void initGridWithVideos(boolean isShowSelect,ArrayList<Video> list){
    	View v1 = views.get(0).findViewById(R.id.schoole_album);
        gridAdapter = new CourseGridAdapter(activity,isShowSelect,list);
        gridHelper = new GridHelper(activity, R.layout.course_library_item, (GridView) v1.findViewById(R.id.gridview), gridAdapter);
        gridAdapter.gridHelp=gridHelper;
        gridHelper.load(false);
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		frameInflater = LayoutInflater.from(this);
		// Inflated with a null parent, which the InflateParams suppressions above cover.
		final View schoole_album = frameInflater.inflate(R.layout.course_library_framelayout, null);
		views.add(schoole_album);
		pagerHelper = new ViewPagerAdapter(views, viewPager);
	}

	private void findFilterViews() {
		termLayout=(LinearLayout) findViewById(R.id.ll_all_term);
		typeLayout=(LinearLayout) findViewById(R.id.ll_all_type);
		classLayout=(LinearLayout) findViewById(R.id.ll_all_class);
		courseTypeLayout=(LinearLayout) findViewById(R.id.ll_all_course_type);
		themesLayout=(LinearLayout) findViewById(R.id.ll_all_themes);
		termFlow = (TagFlowLayout) findViewById(R.id.id_all_term);
		typeFlow = (TagFlowLayout) findViewById(R.id.id_all_type);
		classFlow = (TagFlowLayout) findViewById(R.id.id_all_class);
		courseTypeFlow = (TagFlowLayout) findViewById(R.id.id_all_course_type);
		themesFlow = (TagFlowLayout) findViewById(R.id.id_all_themes);
	}
	private void bindListeners() {
		// The submit button exists only in selection mode.
		if(isShowSelect){
			topbar.showSubmitButton();
			topbar.setSubmitSaveListener(new NLTopbar.TopbarClickListener() {
				public void onClick() {
					// gridAdapter is still null when no non-empty result has arrived, which falls
					// to the last branch and returns RESULT_CANCELED; with a grid but nothing
					// selected, the toast keeps the screen open.
					if (gridAdapter != null && CourseGridAdapter.getSelectedVideo().size() > 0) {
						Intent intent = new Intent(activity, CourseWeekActivity.class);
						// videoId, url and contentString are read from the static selection and
						// returned as String extras with RESULT_OK.
						intent.putExtra("videoId", (String) CourseGridAdapter.getSelectedVideo().get("videoId"));
						intent.putExtra("url", (String) CourseGridAdapter.getSelectedVideo().get("url"));
						intent.putExtra("contentString", (String) CourseGridAdapter.getSelectedVideo().get("contentString"));
						activity.setResult(Activity.RESULT_OK, intent);
						activity.finish();
					}else if(gridAdapter != null && CourseGridAdapter.getSelectedVideo().size() <= 0){
						Toast.makeText(activity, "请选择需要添加的课程~", Toast.LENGTH_SHORT).show(); 
					}else{
						Intent intent = new Intent(activity, CourseWeekActivity.class);
						activity.setResult(Activity.RESULT_CANCELED, intent);
						activity.finish();
						Toast.makeText(activity, "没有课程可以添加~", Toast.LENGTH_SHORT).show(); 
					}
				}
			});}
		termFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

			public boolean onTagClick(View view, int position, FlowLayout parent) {
				// Term and class clicks only reload in browsing mode; selection queries don't use
				// them and their rows are hidden there.
				if(!isShowSelect){
					termIndex=position;
					initGrid(isShowSelect,termIndex,typeIndex,classIndex,catalogId,themeId,handler);
				}
				
				return false;
			}
		});
		typeFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

			public boolean onTagClick(View view, int position, FlowLayout parent) {
				
				// Type is used in both modes because it is also a selection-query argument.
				typeIndex=position;
				if(isShowSelect){
					loadVideos(date);
				}else{				
					initGrid(isShowSelect,termIndex,typeIndex,classIndex,catalogId,themeId,handler);
				}
				return false;
			}
		});
		classFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

			public boolean onTagClick(View view, int position, FlowLayout parent) {
				classIndex=position;
				
				if(!isShowSelect){
					initGrid(isShowSelect,termIndex,typeIndex,classIndex,catalogId,themeId,handler);
				}
				return false;
			}
		});
		courseTypeFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

			public boolean onTagClick(View view, int position, FlowLayout parent) {
				courseTypeIndex=position;
				// Position maps into catalogList because message 2 fills courseTypeNames in
				// catalogList order; past its end, e.g. tapping 健康 at position 1 while catalogList
				// is empty, catalogId keeps its previous value.
				if (position < libraryData.catalogList.size()) {
					catalogId=libraryData.catalogList.get(position).courseCatalogsIdString;
				}
				if(isShowSelect){
					loadVideos(date);
				}else{				
					initGrid(isShowSelect,termIndex,typeIndex,classIndex,catalogId,themeId,handler);
				}
				return false;
			}
		});
		themesFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

			public boolean onTagClick(View view, int position, FlowLayout parent) {
				themeIndex=position;
				if(!isShowSelect){
					// Same position mapping as the domain row, but only in browsing mode; in
					// selection mode only the index is stored.
					if (position < libraryData.themeList.size()) {
						themeId=libraryData.themeList.get(position).courseThemesIdString;
					}
					initGrid(isShowSelect,termIndex,typeIndex,classIndex,catalogId,themeId,handler);
				}
				return false;
			}
		});
	}

	private void initFilterAdapters() {
		// Needs activity set and the flows found first, since each tag view is inflated against
		// its flow. The adapters wrap the current name arrays, so messages 2 and 3 call this again
		// after swapping an array.
		cellInflater = LayoutInflater.from(activity);
		termAdapter = new TagAdapter<String>(termNames) {
			public View getView(FlowLayout parent, int position, String s) {
				TextView tv = (TextView) cellInflater.inflate(R.layout.course_library_textview, termFlow, false);
				tv.setText(s);
				return tv;
			}
		};
		typeAdapter = new TagAdapter<String>(typeNames) {
			public View getView(FlowLayout parent, int position, String s) {
				TextView tv = (TextView) cellInflater.inflate(R.layout.course_library_textview, typeFlow, false);
				tv.setText(s);
				return tv;
			}
		};
		classAdapter = new TagAdapter<String>(classNames) {
			public View getView(FlowLayout parent, int position, String s) {
				TextView tv = (TextView) cellInflater.inflate(R.layout.course_library_textview, classFlow, false);
				tv.setText(s);
				return tv;
			}
		};
		courseTypeAdapter = new TagAdapter<String>(courseTypeNames) {
			public View getView(FlowLayout parent, int position, String s) {
				TextView tv = (TextView) cellInflater.inflate(R.layout.course_library_textview, courseTypeFlow, false);
				tv.setText(s);
				return tv;
			}
		};
		themeAdapter = new TagAdapter<String>(themeNames) {
			public View getView(FlowLayout parent, int position, String s) {
				TextView tv = (TextView) cellInflater.inflate(R.layout.course_library_textview, themesFlow, false);
				tv.setText(s);
				return tv;
			}
		};
		
		termFlow.setAdapter(termAdapter);
		typeFlow.setAdapter(typeAdapter);
		classFlow.setAdapter(classAdapter);
		courseTypeFlow.setAdapter(courseTypeAdapter);
		themesFlow.setAdapter(themeAdapter);
	}
	private void readIntent() {
		// Browsing is the default when the extra is absent; date then stays null and is only
		// passed to selection queries.
		isShowSelect=getIntent().getBooleanExtra("isShowSelect", false);
		date=getIntent().getStringExtra("date");
	}
	private void updateViewVisibility() {
		// Selection mode shows only the type and domain rows, the two filters its query uses.
		if(isShowSelect){
			typeLayout.setVisibility(View.VISIBLE);
			courseTypeLayout.setVisibility(View.VISIBLE);
			classLayout.setVisibility(View.GONE);
			termLayout.setVisibility(View.GONE);
			themesLayout.setVisibility(View.GONE);
		}else{
			typeLayout.setVisibility(View.VISIBLE);
			courseTypeLayout.setVisibility(View.VISIBLE);
			classLayout.setVisibility(View.VISIBLE);
			termLayout.setVisibility(View.VISIBLE);
			themesLayout.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_new_library);
		activity = this;
		topbar.setTitle("课件库");
		topbar.setBackgroundColor(activity.getResources().getColor(R.color.green_bottom));
		// Order matters: flows must be found before adapters attach to them, the intent read
		// before listeners and visibility branch on isShowSelect, and the pager built before the
		// first grid load reads its page.
		findFilterViews();
		initFilterAdapters();
		readIntent();
		bindListeners();
		updateViewVisibility();
		initViewPager();
		pagerHelper.init(true);
		if(isShowSelect){
			loadVideos(date);
		}else{		
			initGrid(isShowSelect,termIndex,typeIndex,classIndex,catalogId,themeId,handler);
		}
    }

}
