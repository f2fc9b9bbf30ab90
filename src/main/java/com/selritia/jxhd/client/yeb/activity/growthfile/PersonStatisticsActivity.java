/*
 * Drives one child's growth-record screen, built as three swipeable pages: teacher remarks,
 * five-field assessment with photos, and height and weight curves. Each loader runs its request
 * through DialogUtil.runAsync, stores the result in a field, and sends a numbered message. The
 * handler then renders that field or starts a follow-up load. Loaded assessment and curve data are
 * cached until refreshData, a child switch or switchToFieldTab clears them, and the next visit to
 * that page reloads them. Every request uses the current userId and a request date derived from
 * dayOffset, so both must be set before any loader runs.
 */
package com.selritia.jxhd.client.yeb.activity.growthfile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.growthfile.view.BrokenLineChartView;
import com.selritia.jxhd.client.yeb.activity.growthfile.view.FieldObservationView;
import com.selritia.jxhd.client.yeb.activity.growthfile.view.MeasurePopupWindow;
import com.selritia.jxhd.client.yeb.activity.growthfile.view.SchoolCommentView;
import com.selritia.jxhd.client.yeb.activity.growthfile.view.StudentStatisticSimpleInfo;
import com.selritia.jxhd.client.yeb.activity.system.WebViewRecipeActivity;
import com.selritia.jxhd.client.yeb.datasource.api.AlbumApiConfig;
import com.selritia.jxhd.client.yeb.datasource.api.GrowthFileApi;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.assessment.Assessment;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.assessment.AssessmentComment;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.bodygrow.GrowthCurve;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.bodygrow.GrowthCurveCell;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.remark.RemarkDetail;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.remark.RemarkUpdate;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.statistics.PersonStatistics;
import com.selritia.jxhd.client.yeb.util.ActivityHelper;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ToastUtil;
import com.selritia.jxhd.client.yeb.util.fileupload.FileUploader;
import com.selritia.jxhd.client.yeb.util.DateUtil;
import com.selritia.jxhd.client.yeb.util.ui.NLMutilImageView;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PersonStatisticsActivity extends BaseActivity implements View.OnClickListener, SchoolCommentView.CommentSubmitListener {
  /**
   * The no-argument Handler binds to the looper of the thread that constructs the activity, so
   * every branch below touches views on that thread. Message codes: 0 renders the assessment, 1
   * renders remarks, 2 and 4 reload statistics, 3 returns to the field page after a submission, 5
   * draws the curves, and 10 shows statistics.
   */
  protected Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      // Pushes each field's assessment into its view, then refreshes that field's image strip so
      // it shows the newly bound attachments.
      if (msg.what == 0) {
        if (assessment != null) {
          languageView.setFieldObservationViewValue(assessment.language);
          artView.setFieldObservationViewValue(assessment.art);
          healthView.setFieldObservationViewValue(assessment.health);
          scienceView.setFieldObservationViewValue(assessment.science);
          societyView.setFieldObservationViewValue(assessment.society);
          
          languageImages.refresh();
          artImages.refresh();
          healthImages.refresh();
          scienceImages.refresh();
          societyImages.refresh();
        }
      }
      
      if (msg.what == 1) {
        if (remarkDetail != null) {
          // Hides every comment view first so that a date with fewer remark items than the last
          // one leaves no stale entries visible.
          for (int i = 0; i < commentViews.size(); i++) {
            SchoolCommentView cv = commentViews.get(i);
            cv.setVisibility(View.GONE);
            cv.setLiuyanVisibility(View.GONE);
          }

          if (remarkDetail.remarkItems.size() > 0) {
            // For user type 60 the views are read-only: the first n views show the n remark items,
            // and only the last shown view displays the teacher's message.
            if (userType == 60) // 家长
            {
              for (int i = 0; i < remarkDetail.remarkItems.size(); i++) {
                commentViews.get(i).setVisibility(View.VISIBLE);
                commentViews.get(i).setCommentViewValue(remarkDetail.remarkItems.get(i));
              }

              if (remarkDetail.remarkItems.size() > 0) {
                commentViews.get(remarkDetail.remarkItems.size() - 1).setLiuyanVisibility(View.VISIBLE);
              }

              // Both an empty string and the literal text "null" count as no message, so neither
              // is written into the view.
              if (!remarkDetail.teacherMessage.equals("") && !remarkDetail.teacherMessage.equals("null")) {
                commentViews.get(remarkDetail.remarkItems.size() - 1).setTv_liuyan_value(remarkDetail.teacherMessage);
              }
            } else // 园长及教师
            {
              // For all other user types the last shown view becomes editable: it gets the submit
              // button, the submit callback and the template picker. Any exception while filling
              // the views is caught and printed, and views filled before the exception keep their
              // values.
              try {
                for (int i = 0, size = remarkDetail.remarkItems.size(); i < size; i++) {
                  commentViews.get(i).setVisibility(View.VISIBLE);
                  commentViews.get(i).setCommentViewValue(remarkDetail.remarkItems.get(i));
                }

                if (remarkDetail.remarkItems.size() > 0) {
                  commentViews.get(remarkDetail.remarkItems.size() - 1).setSubmitVisibility(View.VISIBLE);
                  commentViews.get(remarkDetail.remarkItems.size() - 1).setCommentSubmitListener(PersonStatisticsActivity.this);
                }

                if (!remarkDetail.teacherMessage.equals("") && !remarkDetail.teacherMessage.equals("null")) {
                  commentViews.get(remarkDetail.remarkItems.size() - 1).setEdit_liuyan(remarkDetail.teacherMessage);
                }

                commentViews.get(remarkDetail.remarkItems.size() - 1).setRemarkTemplateListener(new SchoolCommentView.RemarkTemplateListener() {
                  @Override
                  public void onTemplateClick() {
                    Intent intent = new Intent(PersonStatisticsActivity.this, RemarkTemplateActivity.class);
                    // Request code 20 is the one onActivityResult checks to put the chosen
                    // template text into the last comment view.
                    startActivityForResult(intent, 20);
                  }
                });
              } catch (Exception ex) {
                ex.printStackTrace();
              }
            }
          }
        }
      }
      
      if (msg.what == 2) {
        loadPersonStatistics();
      }
      
      if (msg.what == 3) {
        switchToFieldTab();
        loadAssessment();
      }
      
      if (msg.what == 4) {
        loadPersonStatistics();
      }
      
      if (msg.what == 5) {
        // Each curve cell becomes an x label of its month plus the 月 suffix, and a y value
        // rendered as a string. For example, a cell with month 3 and value 95.2 gives the label
        // "3月" and the value "95.2".
        ArrayList<String> dateList = new ArrayList<String>();
        ArrayList<String> hValueList = new ArrayList<String>();
        ArrayList<String> dateList2 = new ArrayList<String>();
        ArrayList<String> wValueList = new ArrayList<String>();
        
        if (growthCurve != null) {
          for (int i = 0; i < growthCurve.heights.size(); i++) {
            GrowthCurveCell cell = growthCurve.heights.get(i);
            dateList.add(cell.month + "月");
            hValueList.add(cell.value + "");
          }
          
          // The standard name comes from the statistics record and falls back to an empty string
          // when statistics have not loaded yet.
          String standName = (person != null ? person.hightStandardName : "");
          heightChart.setData(dateList, hValueList, "height", standName);
          
          for (int i = 0; i < growthCurve.weights.size(); i++) {
            GrowthCurveCell cell = growthCurve.weights.get(i);
            dateList2.add(cell.month + "月");
            wValueList.add(cell.value + "");
          }
          
          String standName2 = (person != null ? person.weightStandardName : "");
          weightChart.setData(dateList2, wValueList, "weight", standName2);
        }
      }
      
      if (msg.what == 10) {
        if (person != null) {
          simpleInfoView.showStatistics(person, schoolId);
          heightValueText.setText("" + person.hight);
          weightValueText.setText("" + person.weight);
          
          // Only plausible measurements replace the popup's starting values. A height of 0 keeps
          // the default 90.8, while 102.5 replaces it. Weight uses the same rule with a threshold
          // of 9.0.
          if (person.hight > 49.0) {
            heightValue = person.hight;
          }
          
          if (person.weight > 9.0) {
            weightValue = person.weight;
          }
        }
      }
    }
  };
  private NLTopbar topbar;
  // 上一步和下一步
  private ImageView arrowLeftIcon, arrowRightIcon;
  private TextView dateText, classNameText;
  private ActivityHelper classSelector;
  /**
   * The three inflated pages in fixed order: index 0 is remarks, 1 is field observation and 2 is
   * the growth curve. onCreate and onPageSelected rely on these indexes.
   */
  private ArrayList<View> pageViews = new ArrayList<View>();
  private ViewPagerAdapter pagerAdapter;
  private LayoutInflater inflater;
  private TextView remarkTab, wuDaLingYuTab, growthTab;
  private LinearLayout remarkLayout, wuDaLayout, growthLayout;
  private RelativeLayout remarkDot, wuDaDot, growthDot;
  // 主View
  private ViewPager viewPager;
  // 成长档案中的学生简洁信息组件
  private StudentStatisticSimpleInfo simpleInfoView;
  // 点评
  private LinearLayout schoolCommentLayout;
  /**
   * Filled from the remark layout's children in layout order. Remark item i is always shown in
   * view i.
   */
  private ArrayList<SchoolCommentView> commentViews = new ArrayList<SchoolCommentView>();
  private ListView remarkListView;
  // 成长观察
  private FieldObservationView languageView, artView, healthView, scienceView, societyView;
  private NLMutilImageView languageImages, artImages, healthImages, scienceImages, societyImages;
  // 成长曲线
  private BrokenLineChartView heightChart, weightChart;
  private RelativeLayout submitLayout, emptyLayout;
  private ImageView heightEditIcon, weightEditIcon;
  private TextView heightValueText, weightValueText;
  /**
   * Comes from the launching intent and is replaced by each statistics load. The chart handler
   * reads standard names from it.
   */
  public PersonStatistics person;
  private MeasurePopupWindow heightPopup;
  private MeasurePopupWindow weightPopup;

  /**
   * Declared and set to null; the code shown never reads or writes it.
   */
  private PersonDataLoader dataLoader = null;
  private RemarkDetail remarkDetail;
  private Assessment assessment = null;// 成长档案
  private NLMutilImageView imageHolder = null;
  /**
   * Set by any successful update or submission. onDestroy reads it to decide whether to broadcast
   * "needpull".
   */
  private boolean dataChanged;

  // 身高的默认值
  private double heightValue = 90.8;
  // 体重的默认值
  private double weightValue = 20.5;

  private long userId = 0;
  // 小朋友的成长曲线
  private GrowthCurve growthCurve = null;

  // 当前登录的用户类型
  int userType = AppSession.userInfo.getUserType();

  // 天数的偏移值
  private int dayOffset = 0;
  // 学校ID
  private long schoolId = 0;
  // 班级ID
  private long departmentId = 0;

  /**
   * Reads the launch extras. Any exception, such as a missing bundle or a null person, resets the
   * department, school and user to the session defaults, even if some extras had already been
   * read.
   */
  private void loadIntentData() {
    Intent intent = this.getIntent();
    Bundle bundle = intent.getExtras();
    dataChanged = false;
    
    // Gives user type 60 the session user as a starting value. A valid person extra then
    // overwrites it.
    if (userType == 60) {
      userId = AppSession.userId;
    }
    
    try {
      departmentId = bundle.getLong("departmentId");
      schoolId = bundle.getLong("schoolId");
      // The distanceDay extra is read as a long and narrowed to int.
      dayOffset = (int) bundle.getLong("distanceDay");
      person = (PersonStatistics) bundle.getSerializable("person");
      userId = person.userId;
    } catch (Exception ex) {
      departmentId = AppSession.defaultDepartmentId;
      schoolId = AppSession.defaultSchoolId;
      userId = AppSession.userId;
      ex.printStackTrace();
    }
  }
  
  /**
   * Builds the tab row, the pager with its three pages, the top bar behaviour and the week arrows.
   * onCreate must call this before the page-specific init methods, because they use the views
   * inflated here.
   */
  private void initMainViews() {
    // 获取LayoutInflater实例
    inflater = LayoutInflater.from(this);

    // Topbar
    topbar = (NLTopbar) findViewById(R.id.topbar);
    topbar.setHelpPopup(R.layout.growth_file_help_pop, R.drawable.icon_more_ask, null);

    remarkTab = (TextView) findViewById(R.id.tv_dianping); // 点评指南对应的tab
    wuDaLingYuTab = (TextView) findViewById(R.id.tv_wudalingyu);// 五大领域的tab
    growthTab = (TextView) findViewById(R.id.tv_shengzhangguancha);// 成长观察的tab
    remarkDot = (RelativeLayout) findViewById(R.id.rl_dianping_dot_1); // 点评对应的底部的园的view
    wuDaDot = (RelativeLayout) findViewById(R.id.rl_dianping_dot_2);// 五大领域对应的tab底部的圆点view
    growthDot = (RelativeLayout) findViewById(R.id.rl_dianping_dot_3);// 成长档案对应的tab底部的圆点view
    remarkLayout = (LinearLayout) findViewById(R.id.ll_dianping); // 点评区域的view
    wuDaLayout = (LinearLayout) findViewById(R.id.ll_wudalingyu);// 五大领域区域的view
    growthLayout = (LinearLayout) findViewById(R.id.ll_shengzhanglingyu);// 成长档案区域的view

    simpleInfoView = (StudentStatisticSimpleInfo) findViewById(R.id.view_sss_person);// 成长档案中的学生简洁信息组件
    simpleInfoView.setPersonRatingCountSimpleVisibility(View.GONE);
    simpleInfoView.setShowType(31);
    viewPager = (ViewPager) findViewById(R.id.vPager);// 主View

    // 加载成长档案中三块View
    pageViews.add(inflater.inflate(R.layout.page_growfile_person_school_remark, null));
    pageViews.add(inflater.inflate(R.layout.page_growfile_person_field_observation, null));
    pageViews.add(inflater.inflate(R.layout.page_growfile_person_growthcurve, null));
    // The adapter receives the pager, and onPageSelected below informs it of page changes.
    pagerAdapter = new ViewPagerAdapter(pageViews, viewPager);

    // 切换事件监听
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int arg0) {
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {
      }

      @Override
      public void onPageSelected(int arg0) {
        // 如果切换到为点评指南的View上
        if (arg0 == 0) {
          setTabSelected(true, false, false);
        } else if (arg0 == 1) {
          setTabSelected(false, true, false);
          if (assessment == null) {
            loadAssessment();
          }
        } else if (arg0 == 2)// 如果切换到成长观察按钮的View上
        {
          setTabSelected(false, false, true);
          if (growthCurve == null) {
            loadGrowthCurve();
            syncGrowthData();
          }
        }

        // With three pages the modulo leaves the index unchanged; for example, page 2 gives 2 % 3
        // = 2.
        int current = arg0 % pageViews.size();
        pagerAdapter.onPageChanged(current);
      }
    });

    remarkListView = (ListView) pageViews.get(0).findViewById(R.id.listview_zaixiao_dianping);

    // 家长显示当前名称并可切换孩子，否则显示标题
    if (userType == 60) {
      classNameText = (TextView) topbar.findViewById(R.id.tv_className_new);
      classNameText.setText(AppSession.currentClass.getName());
      classNameText.setVisibility(View.VISIBLE);
      classSelector = new ActivityHelper(this);

      // 选择孩子时的响应函数
      classSelector.bindTopbarSelect(topbar, userId, new ActivityHelper.TopbarSelectListener() {
        @Override
        public void onSelected(long classId, int type) {
          if (type == -1) {
            userId = classId;

            assessment = null;
            growthCurve = null;
            viewPager.setCurrentItem(0);
            loadPersonStatistics();
            loadSchoolRemarks();
          }
        }
      });
    } else {
      topbar.setTitle("家园成长");
    }

    arrowRightIcon = (ImageView) findViewById(R.id.iv_arrow_right);// 向右按钮
    arrowLeftIcon = (ImageView) findViewById(R.id.iv_arrow_left);// 向左按钮
    dateText = (TextView) findViewById(R.id.tv_date);// 日期显示的文本框
    String month = DateUtil.getDisplayDate(dayOffset);
    dateText.setText(month);
    // 上一周按钮绑定事件
    arrowLeftIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Moves back one week, for example from 0 to -7, then relabels the date and reloads
        // everything through refreshData.
        dayOffset = dayOffset - 7;
        String dateLabel = DateUtil.getDisplayDate(dayOffset);
        dateText.setText(dateLabel);
        refreshData();
      }
    });

    // 下一周按钮绑定事件
    arrowRightIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Moving forward is allowed only while the offset is negative. From -7 it goes to 0, and
        // at 0 a warning is shown instead.
        if (dayOffset < 0) {
          dayOffset = dayOffset + 7;
          String dateLabel = DateUtil.getDisplayDate(dayOffset);
          dateText.setText(dateLabel);
          refreshData();
        } else {
          // 不能选择未来时间
          DialogUtil.showWarning("不能选择未来时间!");
        }
      }
    });
  }

  /**
   * Wraps every child of the remark layout as a SchoolCommentView, so the layout must contain only
   * such views. Show type 11 is used for user type 60 and 10 otherwise.
   */
  private void initSchoolCommentView(View rootView) {
    schoolCommentLayout = (LinearLayout) rootView.findViewById(R.id.ll_school_comment);
    for (int i = 0; i < schoolCommentLayout.getChildCount(); i++) {
      commentViews.add((SchoolCommentView) schoolCommentLayout.getChildAt(i));
      if (userType == 60) {
        commentViews.get(i).setShowType(11);
      } else {
        commentViews.get(i).setShowType(10);
      }
    }
  }

  /**
   * Binds the five field views and their image strips. Each field gets its code plus a mode value:
   * 51 for user type 60, 50 otherwise.
   */
  private void initFieldObservationView(View rootView) {
    languageView = (FieldObservationView) rootView.findViewById(R.id.fov_yuyan);
    artView = (FieldObservationView) rootView.findViewById(R.id.fov_yishu);
    healthView = (FieldObservationView) rootView.findViewById(R.id.fov_jiangkang);
    scienceView = (FieldObservationView) rootView.findViewById(R.id.fov_kexue);
    societyView = (FieldObservationView) rootView.findViewById(R.id.fov_shehui);
    
    if (userType == 60) {
      languageView.setField(40, 51);
      artView.setField(41, 51);
      healthView.setField(44, 51);
      scienceView.setField(42, 51);
      societyView.setField(43, 51);
    } else {
      languageView.setField(40, 50);
      artView.setField(41, 50);
      healthView.setField(44, 50);
      scienceView.setField(42, 50);
      societyView.setField(43, 50);
    }

    languageImages = (NLMutilImageView) languageView.findViewById(R.id.miv);
    artImages = (NLMutilImageView) artView.findViewById(R.id.miv);
    healthImages = (NLMutilImageView) healthView.findViewById(R.id.miv);
    scienceImages = (NLMutilImageView) scienceView.findViewById(R.id.miv);
    societyImages = (NLMutilImageView) societyView.findViewById(R.id.miv);

    // Gives each image strip its field view's id. onActivityResult routes picker results by
    // comparing against these same view ids.
    languageImages.setmId(languageView.getId());
    artImages.setmId(artView.getId());
    healthImages.setmId(healthView.getId());
    scienceImages.setmId(scienceView.getId());
    societyImages.setmId(societyView.getId());

    submitLayout = (RelativeLayout) rootView.findViewById(R.id.rl_submit);// 提交评论的Layout
    submitLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitAssessment();
      }
    });

    // User type 60 cannot submit assessments, so the submit area is hidden for it.
    if (userType == 60) {
      submitLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Wires the curve page: the edit icons open measurement popups anchored on the empty-state
   * layout, which also swallows clicks. The popups are built here, so the context field must
   * already be set.
   */
  private void initGrowthView(View rootView) {
    emptyLayout = (RelativeLayout) rootView.findViewById(R.id.view_null);
    // 阻止点击事件向上传递
    emptyLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });

    heightEditIcon = (ImageView) rootView.findViewById(R.id.iv_shengao_edit);
    weightEditIcon = (ImageView) rootView.findViewById(R.id.iv_tizhong_edit);
    heightValueText = (TextView) rootView.findViewById(R.id.tv_shengao_value);
    weightValueText = (TextView) rootView.findViewById(R.id.tv_tizhong_value);
    
    if (userType == 60) {
      heightEditIcon.setVisibility(View.INVISIBLE);
      weightEditIcon.setVisibility(View.INVISIBLE);
    }

    heightEditIcon.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Dims the window while the popup is open. The popup's dismiss listener restores full
        // opacity.
        setWindowAlpha(0.5f);
        heightPopup.show(emptyLayout, Gravity.CENTER, 0, 0, heightValue, "身高");
      }
    });
    
    weightEditIcon.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setWindowAlpha(0.5f);
        weightPopup.show(emptyLayout, Gravity.CENTER, 0, 0, weightValue, "体重");
      }
    });

    initHeightPopup();
    initWeightPopup();

    weightChart = (BrokenLineChartView) rootView.findViewById(R.id.bc_weight);
    heightChart = (BrokenLineChartView) rootView.findViewById(R.id.bc_height);
  }

  /**
   * Fetches the assessment for the current school, user and week, then posts message 0 so the
   * field views render on the handler's thread.
   */
  private void loadAssessment() {
    DialogUtil.runAsync(new Runnable() { 
      @Override
      public void run() {
        DialogUtil.showLoading(PersonStatisticsActivity.this);
        try {
          long schoolId = PersonStatisticsActivity.this.schoolId;
          GrowthFileApi api = new GrowthFileApi();
          String date = DateUtil.getRequestDate(dayOffset);
          assessment = api.fetchAssessment(schoolId, userId, date);
          handler.sendEmptyMessage(0);
        } finally {
          DialogUtil.hideLoading();
        }
      }
    });
  }

  /**
   * Fetches remarks by school id and posts message 1. refreshData uses this path unless the user
   * is type 40 or a school master.
   */
  private void loadSchoolRemarks() {
    String date = DateUtil.getRequestDate(dayOffset);

    DialogUtil.runAsync(new Runnable() { 
      @Override
      public void run() {
        DialogUtil.showLoading(PersonStatisticsActivity.this);
        try {
          long schoolId = PersonStatisticsActivity.this.schoolId;
          remarkDetail = new GrowthFileApi().fetchTeacherRemarks(schoolId, userId, date);
          handler.sendEmptyMessage(1);
        } finally {
          DialogUtil.hideLoading();
        }
      }
    });
  }

  /**
   * Fetches remarks by department id and posts message 1, the same rendering path as
   * loadSchoolRemarks.
   */
  private void loadDepartmentRemarks() {
    String date = DateUtil.getRequestDate(dayOffset);

    DialogUtil.runAsync(new Runnable() { 
      @Override
      public void run() {
        DialogUtil.showLoading(PersonStatisticsActivity.this);
        try {
          long schoolId = PersonStatisticsActivity.this.schoolId;
          long departmentId = PersonStatisticsActivity.this.departmentId;
          remarkDetail = new GrowthFileApi().fetchDepartmentRemarks(departmentId, userId, date);
          handler.sendEmptyMessage(1);
        } finally {
          DialogUtil.hideLoading();
        }
      }
    });
  }

  /**
   * Replaces person with fresh statistics for the current week and posts message 10, which updates
   * the summary and the measurement values.
   */
  private void loadPersonStatistics() {
    String date = DateUtil.getRequestDate(dayOffset);

    DialogUtil.runAsync(new Runnable() { 
      @Override
      public void run() {
        DialogUtil.showLoading(PersonStatisticsActivity.this);
        try {
          long schoolId = PersonStatisticsActivity.this.schoolId;
          GrowthFileApi api = new GrowthFileApi();
          person = api.fetchPersonStatistics(schoolId, userId, date);
          handler.sendEmptyMessage(10);
        } finally {
          DialogUtil.hideLoading();
        }
      }
    });
  }

  /**
   * Sends the new height for the current request date. Message 4 reloads statistics whether or not
   * the update succeeded, and only success marks dataChanged.
   */
  private void updateHeight(final double height) {
    String date = DateUtil.getRequestDate(dayOffset);

    DialogUtil.runAsync(new Runnable() { 
      @Override
      public void run() {
        DialogUtil.showLoading(PersonStatisticsActivity.this);
        try {
          GrowthFileApi api = new GrowthFileApi();
          boolean r = api.updateHeight(userId, date, height);
          handler.sendEmptyMessage(4);
          if (r) {
            ToastUtil.show("修改身高成功！");
            dataChanged = true;
          } else {
            ToastUtil.show("修改身高失败！");
          }
        } finally {
          DialogUtil.hideLoading();
        }
      }
    });
  }

  /**
   * Mirrors updateHeight for weight, with the same reload and dataChanged rules.
   */
  private void updateWeight(final double weight) {
    String date = DateUtil.getRequestDate(dayOffset);

    DialogUtil.runAsync(new Runnable() { 
      @Override
      public void run() {
        DialogUtil.showLoading(PersonStatisticsActivity.this);
        try {
          GrowthFileApi api = new GrowthFileApi();
          boolean r = api.updateWeight(userId, date, weight);
          handler.sendEmptyMessage(4);
          if (r) {
            ToastUtil.show("修改体重成功！");
            dataChanged = true;
          } else {
            ToastUtil.show("修改体重失败！");
          }
        } finally {
          DialogUtil.hideLoading();
        }
      }
    });
  }

  /**
   * Runs from message 3 after an assessment submission. It clears both caches, returns to page 1
   * and reloads statistics, and the handler then reloads the assessment.
   */
  private void switchToFieldTab() {
    setTabSelected(false, true, false);
    // 清空数据
    assessment = null;
    growthCurve = null;
    // 刷新界面
    viewPager.setCurrentItem(1);
    // 刷新数据
    loadPersonStatistics();
  }

  /**
   * Checks the photo limits, uploads the new photos, then submits the five ratings and remarks
   * under one shared update id. Message 3 is posted whatever the result.
   */
  private void submitAssessment() {
    DialogUtil.runAsync(new Runnable() { 
      @Override
      public void run() {
        DialogUtil.showLoading(PersonStatisticsActivity.this);
        try {
          // The limit is 6 photos per field, counting existing attachments plus newly added files.
          // For example, 4 existing and 3 new gives 7, so the method shows a toast and returns;
          // the finally block still hides the loading dialog.
          if (languageView.getmAssessment().attrLists.size() + languageImages.getNewImageFiles(true).size() > 6) {
            ToastUtil.show("语言照片超过6张，请删除部分照片后重新");
            return;
          }
          if (artView.getmAssessment().attrLists.size() + artImages.getNewImageFiles(true).size() > 6) {
            ToastUtil.show("艺术照片超过6张，请删除部分照片后重新");
            return;
          }
          if (healthView.getmAssessment().attrLists.size() + healthImages.getNewImageFiles(true).size() > 6) {
            ToastUtil.show("健康照片超过6张，请删除部分照片后重新");
            return;
          }
          if (scienceView.getmAssessment().attrLists.size() + scienceImages.getNewImageFiles(true).size() > 6) {
            ToastUtil.show("科学照片超过6张，请删除部分照片后重新");
            return;
          }
          if (societyView.getmAssessment().attrLists.size() + societyImages.getNewImageFiles(true).size() > 6) {
            ToastUtil.show("社会照片超过6张，请删除部分照片后重新");
            return;
          }
          
          // The comments are built in the order language, art, science, society, health, and the
          // API receives them in that order.
          AssessmentComment ace1 = new AssessmentComment();
          ace1.rating = languageView.getCheckoutType();
          ace1.remark = languageView.getEditContent();
          
          AssessmentComment ace2 = new AssessmentComment();
          ace2.rating = artView.getCheckoutType();
          ace2.remark = artView.getEditContent();
          
          AssessmentComment ace3 = new AssessmentComment();
          ace3.rating = scienceView.getCheckoutType();
          ace3.remark = scienceView.getEditContent();
          
          AssessmentComment ace4 = new AssessmentComment();
          ace4.rating = societyView.getCheckoutType();
          ace4.remark = societyView.getEditContent();
          
          AssessmentComment ace5 = new AssessmentComment();
          ace5.rating = healthView.getCheckoutType();
          ace5.remark = healthView.getEditContent();
          
          long testSchoolId = departmentId;
          
          // The same id is given to every attachment upload and to the assessment submission that
          // follows.
          String updateId = ErrorHandler.generateId();
          // 语言
          ArrayList<File> files = languageImages.getNewImageFiles(true);
          // The attachment type codes are 1 for language, 2 for art, 5 for health, 3 for science
          // and 4 for society, always with record type 1. The uploads finish their loop before the
          // assessment submit call is made.
          uploadAttachments(files, testSchoolId, updateId, 1, 1);
          
          // 艺术
          files = artImages.getNewImageFiles(true);
          uploadAttachments(files, testSchoolId, updateId, 2, 1);

          // 健康
          files = healthImages.getNewImageFiles(true);
          uploadAttachments(files, testSchoolId, updateId, 5, 1);

          // 科学
          files = scienceImages.getNewImageFiles(true);
          uploadAttachments(files, testSchoolId, updateId, 3, 1);

          // 社会
          files = societyImages.getNewImageFiles(true);
          uploadAttachments(files, testSchoolId, updateId, 4, 1);

          GrowthFileApi api = new GrowthFileApi();
          boolean r = api.submitAssessment(ace1, ace2, ace3, ace4, ace5, testSchoolId, userId, updateId);

          if (r) {
            ToastUtil.show("提交成功！");
            dataChanged = true;
          } else {
            ToastUtil.show("提交失败！");
          }

          handler.sendEmptyMessage(3);
        } finally {
          DialogUtil.hideLoading();
        }
      }
    });
  }

  // 上传附件
  private void uploadAttachments(final ArrayList<File> files, long departmentId, String updateId, int attachType, int recordType) {
    // Uploads each file in turn with its own FileUploader, tagged with the given department,
    // update id and attachment type and with the current userId. An empty list uploads nothing.
    for (File file : files) {
      new FileUploader().upload(org.zenbenia.framework.Config.host("http://growth.school-app.example/api/assessment/updateAttachment"), file, attachType, recordType, departmentId, updateId, userId, AlbumApiConfig.apiKey);
    }
  }

  /**
   * Fetches the curve for the current user and week and posts message 5 to draw both charts.
   */
  private void loadGrowthCurve() {
    String date = DateUtil.getRequestDate(dayOffset);

    DialogUtil.runAsync(new Runnable() { 
      @Override
      public void run() {
        DialogUtil.showLoading(PersonStatisticsActivity.this);
        try {
          GrowthFileApi api = new GrowthFileApi();
          growthCurve = api.fetchGrowthCurve(userId, date);
          handler.sendEmptyMessage(5);
        } finally {
          DialogUtil.hideLoading();
        }
      }
    });
  }

  /**
   * Asks the API to sync growth data for the current user and date, then posts message 6.
   */
  private void syncGrowthData() {
    String date = DateUtil.getRequestDate(dayOffset);

    DialogUtil.runAsync(new Runnable() { 
      @Override
      public void run() {
        DialogUtil.showLoading(PersonStatisticsActivity.this);
        try {
          GrowthFileApi api = new GrowthFileApi();
          api.syncGrowth(userId, date);
          handler.sendEmptyMessage(6);
        } finally {
          DialogUtil.hideLoading();
        }
      }
    });
  }

  private void bindTabClicks() {
    remarkTab.setOnClickListener(this);
    wuDaLingYuTab.setOnClickListener(this);
    growthTab.setOnClickListener(this);
  }

  /**
   * Sets the selected state of the three tabs and shows only the indicator layout of the selected
   * one. Callers pass exactly one true flag.
   */
  private void setTabSelected(boolean dianping, boolean wudaly, boolean growth) {
    remarkTab.setSelected(dianping);
    wuDaLingYuTab.setSelected(wudaly);
    growthTab.setSelected(growth);

    remarkLayout.setVisibility((dianping == true ? View.VISIBLE : View.GONE));
    wuDaLayout.setVisibility((wudaly == true ? View.VISIBLE : View.GONE));
    growthLayout.setVisibility((growth == true ? View.VISIBLE : View.GONE));
  }

  /**
   * Full reload for a new week: page 0 is selected, both caches are cleared, and statistics plus
   * remarks are fetched. User type 40 and school masters read remarks by department, and everyone
   * else reads them by school.
   */
  private void refreshData() {
    setTabSelected(true, false, false);
    // 清空数据
    assessment = null;
    growthCurve = null;
    // 刷新界面
    viewPager.setCurrentItem(0);
    // 刷新数据
    loadPersonStatistics();
    if (userType == 40 || AppSession.userInfo.isSchoolMaster) {
      loadDepartmentRemarks();
    } else {
      loadSchoolRemarks();
    }
  }

  /** 设置添加屏幕的背景透明度 **/
  public void setWindowAlpha(float alpha) {
    // Changes the alpha of the whole window's layout params, which dims everything behind a popup.
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.alpha = alpha;
    getWindow().setAttributes(lp);
  }

  private void initHeightPopup() {// 点击编辑身高时弹出的对话框
    // Starts from the current heightValue. Later openings pass heightValue again, so updated
    // statistics are shown. A value chosen in the popup is sent to the server through
    // updateHeight.
    heightPopup = new MeasurePopupWindow(context, MeasurePopupWindow.MeasureType.HEIGHT, heightValue);
    heightPopup.setEditable(true);
    heightPopup.setOnValueChangeListener(new MeasurePopupWindow.MeasureListener() {
      @Override
      public void onValueChanged(double value) {
        updateHeight(value);
      }
    });
    heightPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        setWindowAlpha(1.0f);
      }
    });
  }

  private void initWeightPopup() {// 点击编辑体重时弹出的对话框
    // Same arrangement as the height popup, using weightValue and updateWeight.
    weightPopup = new MeasurePopupWindow(context, MeasurePopupWindow.MeasureType.WEIGHT, weightValue);
    weightPopup.setEditable(true);
    weightPopup.setOnValueChangeListener(new MeasurePopupWindow.MeasureListener() {
      @Override
      public void onValueChanged(double value) {
        updateWeight(value);
      }
    });

    weightPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        setWindowAlpha(1.0f);
      }
    });
  }

  @Override
  public void onSubmitClick() {
    List<RemarkUpdate> remarkUpdate = new ArrayList<RemarkUpdate>();
    for (int i = 0; i < remarkDetail.remarkItems.size(); i++) {
      remarkUpdate.add(commentViews.get(i).getmRemarkUpdate());
    }
    
    String testStr = commentViews.get(remarkDetail.remarkItems.size() - 1).getLeaveMessage();
    try {
      testStr = URLEncoder.encode(testStr, "utf-8");
    } catch (UnsupportedEncodingException e1) {
      e1.printStackTrace();
    }

    String leaveMessage = testStr;
    long departmentId = this.departmentId;
    String date = DateUtil.getRequestDate(dayOffset);

    submitRemarks(departmentId, userId, leaveMessage, date, remarkUpdate);
  }

  /**
   * Submits the remarks, then posts message 2 to reload statistics whether or not the submission
   * succeeded. Only success marks dataChanged.
   */
  private void submitRemarks(final long departmentId, final long userId, final String leaveMessage, final String date, final List<RemarkUpdate> remarkUpdate) {
    DialogUtil.runAsync(new Runnable() { 
      @Override
      public void run() {
        DialogUtil.showLoading(PersonStatisticsActivity.this);
        try {
          GrowthFileApi api = new GrowthFileApi();
          boolean r = api.submitRemarks(departmentId, userId, leaveMessage, date, remarkUpdate);

          handler.sendEmptyMessage(2);

          if (r) {
            ToastUtil.show("提交点评成功！");
            dataChanged = true;
          } else {
            ToastUtil.show("提交点评失败！");
          }
        } finally {
          DialogUtil.hideLoading();
        }
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // 使用模板回传的文字
    if (requestCode == 20) {
      if (data != null) {
        String templateStr = data.getStringExtra("content");
        commentViews.get(remarkDetail.remarkItems.size() - 1).setEdit_liuyan(templateStr);
      }
    } else {
      try {
        int id = data.getIntExtra("id", 0);
        if (languageView.getId() == id) {
          languageImages.handleActivityResult(requestCode, resultCode, data);
        } else if (artView.getId() == id) {
          artImages.handleActivityResult(requestCode, resultCode, data);
        } else if (healthView.getId() == id) {
          healthImages.handleActivityResult(requestCode, resultCode, data);
        } else if (scienceView.getId() == id) {
          scienceImages.handleActivityResult(requestCode, resultCode, data);
        } else if (societyView.getId() == id) {
          societyImages.handleActivityResult(requestCode, resultCode, data);
        }
      } catch (Exception ex) {
        // If reading the extra throws, for example because data is null, the request code minus
        // one is matched against the field view ids instead, and the result is passed on with
        // request code 1.
        int idt = requestCode - 1;
        if (languageView.getId() == idt) {
          languageImages.handleActivityResult(1, resultCode, data);
        } else if (artView.getId() == idt) {
          artImages.handleActivityResult(1, resultCode, data);
        } else if (healthView.getId() == idt) {
          healthImages.handleActivityResult(1, resultCode, data);
        } else if (scienceView.getId() == idt) {
          scienceImages.handleActivityResult(1, resultCode, data);
        } else if (societyView.getId() == idt) {
          societyImages.handleActivityResult(1, resultCode, data);
        }
      }
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == remarkTab.getId()) {
      viewPager.setCurrentItem(0);
    }
    
    if (v.getId() == wuDaLingYuTab.getId()) {
      viewPager.setCurrentItem(1);
    }
    
    if (v.getId() == growthTab.getId()) {
      viewPager.setCurrentItem(2);
    }
    
    // 点评指南
    if (v.getId() == R.id.rlayout_dianpingguize) {
      Intent intent = new Intent(PersonStatisticsActivity.this, WebViewRecipeActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("url", org.zenbenia.framework.Config.host("http://growth.school-app.example/html/Assessment.html"));
      bundle.putString("appName", "五大领域教学目标");
      bundle.putBoolean("showTobBar", true);
      intent.putExtras(bundle);
      startActivity(intent);
    }
    
    // 点击儿童身高体重标准按键时，跳转网页显示相关标准
    if (v.getId() == R.id.rl_ertongshengao) {
      Intent intent = new Intent(PersonStatisticsActivity.this, WebViewRecipeActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("url", org.zenbenia.framework.Config.host("http://growth.school-app.example/html/Contrast.html"));
      bundle.putString("appName", "儿童身高体重标准");
      bundle.putBoolean("showTobBar", true);
      intent.putExtras(bundle);
      startActivity(intent);
    }
  }
  
  private Context context;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.person_statistics_activity);

    context = this;
    loadIntentData();
    initMainViews();
    initSchoolCommentView(pageViews.get(0));
    initFieldObservationView(pageViews.get(1));
    initGrowthView(pageViews.get(2));
    bindTabClicks();
    // 首先显示点评指南的Tab标签
    setTabSelected(true, false, false);
    refreshData();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Broadcasts "needpull" only if some update or submission succeeded during this screen's
    // lifetime.
    if (dataChanged) {
      Intent intent = new Intent();
      intent.setAction("needpull");
      sendBroadcast(intent);
    }
  }
}
