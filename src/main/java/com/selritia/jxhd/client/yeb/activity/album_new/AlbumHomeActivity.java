/*
 * Shows the album home screen as a ViewPager of two or three list pages, with tabs, lists and
 * publish, upload and audit buttons that depend on the user type and the school-master flag.
 * onCreate runs setup in a fixed order: initData derives flags from the session, initViews builds
 * the tab buttons, initViewPager inflates the pages, and then the first page's list is loaded. The
 * other lists are created only when their page is first selected. Publishing goes through one of
 * two MediaPicker instances, chosen by isBestAlbumTab, whose callbacks open the photo or video
 * publish activities. Background threads fetch audit power and the audit count and post their
 * results to messageHandler, uploadChecker polls the transfer service every second, and a
 * broadcast receiver refreshes lists when content changes; onDestroy tears down the receiver and
 * both timers.
 */
package com.selritia.jxhd.client.yeb.activity.album_new;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.album_new.audit.WaitAuditPhotoAlbumHomeActivity;
import com.selritia.jxhd.client.yeb.activity.app.AppConfig;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.datamodel.user.Children;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Album;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.AuditPowerList;
import com.selritia.jxhd.client.yeb.datasource.api.AlbumWebApi;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.MediaPicker;
import com.selritia.jxhd.client.yeb.util.fileupload.TransListActivity;
import com.selritia.jxhd.client.yeb.util.fileupload.bean.TransferTask;
import com.selritia.jxhd.client.yeb.util.fileupload.service.TransferService;
import com.selritia.jxhd.client.yeb.util.ui.ListHelper;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 相册主页
 */
public class AlbumHomeActivity extends BaseActivity implements View.OnClickListener {

    private RadioGroup tabRadioGroup;
    private RelativeLayout fileUploadLayout;
    private RelativeLayout publishLayout;
    private RelativeLayout auditLayout;

    private TextView auditCountText;
    /**
     * Written by the background thread in loadAuditCount and read on the main thread when
     * messageHandler handles message 3.
     */
    private int auditCount;

    private Activity activity;
    private ListHelper classAlbumList;
    private AlbumListHelper classAlbumAdapter;

    private ListHelper schoolAlbumList;
    private AlbumListHelper schoolAlbumAdapter;

    private ListHelper studentAlbumList;
    private StudentListHelper studentAlbumAdapter;

    private ListHelper beatAlbumList;
    private BeatListHelper beatAlbumAdapter;

    private UserInfo userInfo;
    private Children childInfo;

    LayoutInflater inflater;
    private AlbumChangeReceiver changeReceiver;// 用于监听本页是否需要刷新
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Holds two pages for a school master and three otherwise, in the same order as tabButtons, so
     * a tab's index in tabButtons is its page index.
     */
    private ArrayList<View> pageViews = new ArrayList<View>();
    private View classHeadView;// 学生相册顶部的班级主页信息

    private ArrayList<RadioButton> tabButtons = new ArrayList<RadioButton>();

    /**
     * Index of the tab last chosen by a click; openGrowthFile uses it to re-check that tab after
     * launching the growth file screen.
     */
    private int selectedTab;
    /**
     * These ids are set only by setAlbumIds and are sent as extras by both picker callbacks, so
     * they stay null until setAlbumIds has run.
     */
    private String albumDbId;
    private String albumUserId;

    boolean initialized = false;
    int currentPage = 0;
    /**
     * Read from AppSession when the instance is constructed, before onCreate, so
     * AppSession.userInfo must already be set. Type 40 gets the audit entry, the student album
     * page and audit polling; for type 60 the third tab opens the growth file instead.
     */
    int userType = AppSession.userInfo.getUserType();

    private boolean isSchoolMaster = false;// 是否是园长

    private TransferService transferService;
    private MyApp app;
    private int uploadPollDelay = 1000;// 每次间隔1000毫秒获取一次上传任务列表
    /**
     * 600000 ms is ten minutes between audit polls.
     */
    private int albumPollDelay = 600000;// 每次间隔获取相册审核状态的轮询延迟时间，单位：毫秒
    private List<TransferTask> uploadTasks = null;// 上传任务列表集合
    /**
     * Set by a publish_pv broadcast or by an upload tick that sees pending tasks; a later tick
     * that finds no pending tasks clears it and refreshes the lists once.
     */
    private boolean hasUploads = false;// 是否有上传任务正在执行

    /**
     * Selects which picker pickMedia shows and which picker onActivityResult forwards results to.
     */
    public boolean isBestAlbumTab = false;// 记录是否精彩相册Tab页

    AlbumWebApi albumService = new AlbumWebApi();
    /**
     * Set to null before each fetch; message 2 in messageHandler does nothing while it is null.
     */
    AuditPowerList auditPower = new AuditPowerList();// 记录发布权限和审核权限

    /**
     * INVISIBLE keeps each layout's space in the screen. If the session says publishing is not
     * allowed, the publish layout ends up hidden even when bPublish is true.
     */
    private void setLayoutsVisible(boolean bPublish, boolean bFileUpload) {
        if (bPublish) {
            publishLayout.setVisibility(View.VISIBLE);
        } else {
            publishLayout.setVisibility(View.INVISIBLE);
        }

        if (bFileUpload) {
            fileUploadLayout.setVisibility(View.VISIBLE);
        } else {
            fileUploadLayout.setVisibility(View.INVISIBLE);
        }

        // 根据权限 设置上传(+)按钮
        if (!AppSession.userInfo.allowPublish)
            publishLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Must run before initViews and initViewPager, because isSchoolMaster decides how many tabs
     * and pages are built. School-master mode needs both user type 40 and the session flag.
     */
    private void initData() {
        activity = this;
        selectedTab = 0;
        userInfo = AppSession.userInfo;
        childInfo = AppSession.childInfo;
        if (userType == 40 && AppSession.userInfo.isSchoolMaster)
            isSchoolMaster = true;
        else
            isSchoolMaster = false;

        app = MyApp.getInstance();
        // The transfer service obtained here is queried on every uploadChecker tick.
        transferService = app.getTransferService();// 得到传输对象
    }

    private void initViews() {
        inflater = LayoutInflater.from(this);

        tabButtons.add((RadioButton) findViewById(R.id.radioButton0));
        tabButtons.add((RadioButton) findViewById(R.id.radioButton1));
        // For a school master the third button is hidden with GONE and never added, so
        // tabButtons.get(2) exists only for other users.
        if (!isSchoolMaster) {
            tabButtons.add((RadioButton) findViewById(R.id.radioButton2));
        } else {
            findViewById(R.id.radioButton2).setVisibility(View.GONE);

        }

        for (RadioButton rb : tabButtons) {
            rb.setOnClickListener(this);
        }

        // A school master sees school albums on page 0 and class albums on page 1; other users see
        // class albums first. initSchoolList and initClassList pick their ListView by the same
        // rule.
        if (isSchoolMaster) {
            tabButtons.get(0).setText("学校相册");
            tabButtons.get(1).setText("班级相册");
        }

        tabRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);

        fileUploadLayout = (RelativeLayout) findViewById(R.id.rl_file_upload);

        publishLayout = (RelativeLayout) findViewById(R.id.rlayout_fabu);

        // The upload button starts GONE, and uploadChecker switches it between GONE and VISIBLE
        // depending on pending tasks.
        fileUploadLayout.setVisibility(View.GONE);
        publishLayout.setVisibility(View.INVISIBLE);

        // 审核入口按钮
        auditLayout = (RelativeLayout) findViewById(R.id.rl_audit);
        // The audit entry is made visible only for user type 40, though its click listener is
        // attached for everyone.
        if (userType == 40)
            auditLayout.setVisibility(View.VISIBLE);
        auditLayout.setOnClickListener(this);

        auditCountText = (TextView) findViewById(R.id.tv_audit_count);

        findViewById(R.id.iv_fabu).setOnClickListener(this);
        findViewById(R.id.iv_file_upload).setOnClickListener(this);
    }

    private void initViewPager() {
        viewPager = (ViewPager) this.findViewById(R.id.vPager);
        // Every page inflates the same layout, which holds a ListView with id listview; each list
        // helper looks up that view inside its own page.
        pageViews.add(inflater.inflate(R.layout.album_new_school_album_list, null));
        pageViews.add(inflater.inflate(R.layout.album_new_school_album_list, null));

        if (!isSchoolMaster)
            pageViews.add(inflater.inflate(R.layout.album_new_school_album_list, null));

        // The adapter takes pageViews, so all pages must be added before it is built.
        pagerAdapter = new ViewPagerAdapter(pageViews, viewPager);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // For each of the first two pages, the matching list helper is created only on
                // first selection; the null checks keep a page from being reloaded on every swipe.
                if (index == 0) {
                    isBestAlbumTab = false;
                    if (isSchoolMaster) {
                        if (schoolAlbumList == null)
                            initSchoolList();
                    } else {
                        if (classAlbumList == null)
                            initClassList();
                    }
                    setLayoutsVisible(true, true);

                    // Both the radio group and the button itself are updated, so the tab strip
                    // follows swipes as well as clicks.
                    tabRadioGroup.check(0);
                    tabButtons.get(0).setChecked(true);
                } else if (index == 1) {
                    isBestAlbumTab = false;
                    if (isSchoolMaster) {
                        if (classAlbumList == null)
                            initClassList();
                    } else {
                        if (schoolAlbumList == null)
                            initSchoolList();
                    }

                    tabRadioGroup.check(1);
                    tabButtons.get(1).setChecked(true);
                    setLayoutsVisible(true, true);
                } else {
                    try {
                        // 第三个Tab “精彩相册”
                        isBestAlbumTab = true;

                        // For type 40 the third page shows the student album list, and the publish
                        // and upload layouts are hidden there.
                        if (userType == 40) {
                            if (studentAlbumList == null)
                                initStudentOrBeatList();

                            setLayoutsVisible(false, false);
                            tabRadioGroup.check(2);
                            tabButtons.get(2).setChecked(true);
                        } else if (userType == 60) {

                            // For type 60 the third page is never shown as a list. The growth file
                            // activity is opened and the pager returns to page 1, which fires
                            // onPageSelected(1) again and restores the publish and upload layouts.
                            openGrowthFile();
                            viewPager.setCurrentItem(1);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Keeps the index within the page count before it is passed to the adapter's
                // selected-page state.
                index = index % pageViews.size();
                pagerAdapter.setSelectedPage(index);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
        });
    }

    /**
     * Builds the school list with AlbumListHelper type 1. It uses page 0 for a school master and
     * page 1 otherwise, then gives the helper a reference to its ListHelper so it can refresh
     * later, turns on auto-load and loads the first data.
     */
    private void initSchoolList() {
        schoolAlbumAdapter = new AlbumListHelper(activity, 1);
        if (isSchoolMaster)
            schoolAlbumList = new ListHelper(activity, R.layout.album_school_list_item,
                    (ListView) pageViews.get(0).findViewById(R.id.listview), schoolAlbumAdapter);
        else
            schoolAlbumList = new ListHelper(activity, R.layout.album_school_list_item,
                    (ListView) pageViews.get(1).findViewById(R.id.listview), schoolAlbumAdapter);

        // 把列表的句柄给到内部类，用于后续刷新列表
        schoolAlbumAdapter.listHelper = schoolAlbumList;
        schoolAlbumList.setAutoLoad(true);
        schoolAlbumList.loadData();
    }

    /**
     * Mirrors initSchoolList with AlbumListHelper type 2, on page 1 for a school master and page 0
     * otherwise.
     */
    private void initClassList() {
        classAlbumAdapter = new AlbumListHelper(activity, 2);
        if (isSchoolMaster)
            classAlbumList = new ListHelper(activity, R.layout.album_school_list_item,
                    (ListView) pageViews.get(1).findViewById(R.id.listview), classAlbumAdapter);
        else
            classAlbumList = new ListHelper(activity, R.layout.album_school_list_item,
                    (ListView) pageViews.get(0).findViewById(R.id.listview), classAlbumAdapter);

        // 把列表的句柄给到内部类，用于后续刷新列表
        classAlbumAdapter.listHelper = classAlbumList;
        classAlbumList.setAutoLoad(true);
        classAlbumList.loadData();
    }

    /**
     * For type 40 this builds the student album list on page 2 and inflates the class header view.
     * For any other type it builds the beat list for the session's school id on the same page.
     */
    private void initStudentOrBeatList() {
        if (userType == 40) {
            studentAlbumAdapter = new StudentListHelper(activity);
            studentAlbumList = new ListHelper(activity, R.layout.album_student_list_item,
                    (ListView) pageViews.get(2).findViewById(R.id.listview), studentAlbumAdapter);

            // 把列表的句柄给到内部类，用于后续刷新列表
            studentAlbumAdapter.listHelper = studentAlbumList;

            classHeadView = inflater.inflate(R.layout.album_head_class, null);
            studentAlbumList.setAutoLoad(true);
            studentAlbumList.loadData();
        } else {
            String schoolId = AppSession.schoolId + "";
            beatAlbumAdapter = new BeatListHelper(activity, schoolId);
            beatAlbumList = new ListHelper(activity, R.layout.album_beat_list_item,
                    (ListView) pageViews.get(2).findViewById(R.id.listview), beatAlbumAdapter);
            beatAlbumAdapter.listHelper = beatAlbumList;
            beatAlbumList.setAutoLoad(true);
            beatAlbumList.loadData();
        }
    }

    /**
     * Builds an Album from the config dbId and the session child's image, name and user id, and
     * passes it under the key "album". childInfo must be non-null here. Afterwards the tab that
     * was selected before is checked again, so the growth-file tab does not stay highlighted.
     */
    private void openGrowthFile() {
        // 打开儿童成长档案相册
        Album album = new Album();
        album.dbId = AppConfig.dbId + "";
        album.logo = childInfo.getImageUrl();
        album.name = childInfo.getName();
        album.userId = childInfo.getUserId() + "";

        Bundle b = new Bundle();
        b.putSerializable("album", album);

        DialogUtil.openActivity(activity, AlbumGrowthFileActivity.class, b);

        tabRadioGroup.check(selectedTab);
        tabButtons.get(selectedTab).setChecked(true);
    }

    /**
     * Registers five actions on one receiver, which onDestroy unregisters.
     */
    private void registerChangeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("publish_mybest");
        filter.addAction("publish_class");
        filter.addAction("publish_shool");
        filter.addAction("audit_entry");
        filter.addAction("publish_pv");
        changeReceiver = new AlbumChangeReceiver();
        this.registerReceiver(changeReceiver, filter);
    }

    /**
     * 数据变化广播接受器
     */
    private class AlbumChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context b, Intent i) {
            try {
                String action = i.getAction();
                // Each refresh is guarded because a list exists only after its page has been
                // selected at least once.
                if (action.equals("publish_mybest")) {
                    if (studentAlbumList != null)
                        studentAlbumList.refresh();
                }

                // Marks an upload as in progress, so a later tick that sees an empty task list
                // still triggers the refresh even if no tick ever saw a pending task.
                if (action.equals("publish_pv")) {
                    hasUploads = true;
                }

                // A class publish refreshes both the class and school lists, and for type 40 it
                // also reloads the audit badge.
                if (action.equals("publish_class")) {
                    if (classAlbumList != null)
                        classAlbumList.refresh();

                    if (schoolAlbumList != null)
                        schoolAlbumList.refresh();

                    if (userType == 40)
                        loadAuditCount();
                }

                if (action.equals("audit_entry")) {
                    loadAuditCount();
                }

                if (action.equals("schoolHelper")) {

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 加载相册发布及审核权限
     */
    private void loadAuditPower() {
        // Cleared first so that message 2 skips updates while the fetch is running or after it
        // fails.
        auditPower = null;
        DialogUtil.showLoading(activity, true);
        // The network call runs off the main thread, and its result reaches the views through
        // message 2. The loading dialog is hidden in finally, whether or not the fetch succeeds.
        new Thread(new Runnable() {
            public void run() {
                try {
                    String dbId = AppConfig.dbId + "";
                    String userId = AppSession.userInfo.getUserId() + "";
                    String sessionId = AppSession.sessionId + "";
                    auditPower = albumService.fetchAuditPower(dbId, userId, sessionId, dbId);

                    messageHandler.sendEmptyMessage(2);
                } catch (Exception ex) {
                    ErrorHandler.handle(activity, ex);
                } finally {
                    DialogUtil.hideLoading();
                }
            }
        }).start();
    }

    /**
     * 加载待审核数量
     */
    private void loadAuditCount() {
        auditPower = null;
        new Thread(new Runnable() {
            public void run() {
                try {
                    String dbId = AppConfig.dbId + "";
                    String userId = AppSession.userInfo.getUserId() + "";
                    String sessionId = AppSession.sessionId + "";
                    // The count is fetched on a worker thread; message 3 then updates the badge on
                    // the main thread.
                    int count = albumService.fetchAuditCount(dbId, userId);
                    auditCount = count;
                    messageHandler.sendEmptyMessage(3);
                } catch (Exception ex) {
                    ErrorHandler.handle(activity, ex);
                }
            }
        }).start();
    }

    MediaPicker mPicturesCall;
    MediaPicker bestPicker;

    /**
     * 记录相册信息并打开精彩相册的发布选择
     */
    public void setAlbumIds(String dbId, String userId) {
        if (bestPicker == null) {
            initBestPicker();
        }
        bestPicker.show();
        albumDbId = dbId;
        albumUserId = userId;
    }

    /**
     * The general publish picker allows up to 50 items, and the best-album picker allows 8. Both
     * use request code 102, so results are routed by isBestAlbumTab rather than by code.
     */
    public void initPublishPicker() {
        mPicturesCall = new MediaPicker(activity, 50);
        mPicturesCall.setRequestCode(102);
        mPicturesCall.setCallback(new MediaPicker.IMediaPickerCallback() {
            @Override
            public void onResult() {
                Log.i("AAA", "mPicturesCall.choiseType:" + mPicturesCall.choiceType);
                // 1、2 为选择图片，其余为视频
                if (mPicturesCall.choiceType == 1
                        || mPicturesCall.choiceType == 2) {
                    // An empty or missing selection opens nothing.
                    if (mPicturesCall.selectedImages == null || mPicturesCall.selectedImages.size() == 0)
                        return;
                    Intent i = null;
                    i = new Intent(activity, AlbumPublishActivity.class);
                    i.putExtra("dbId", albumDbId);
                    i.putExtra("userId", albumUserId);
                    Bundle b = new Bundle();
                    b.putSerializable("imageSelected", mPicturesCall.selectedImages);
                    i.putExtras(b);
                    startActivityForResult(i, 1000);
                    // Reset after launching, so the next show starts with no images selected.
                    mPicturesCall.reset();
                } else {
                    if (mPicturesCall.videoFile == null || !mPicturesCall.videoFile.exists()) {
                        Log.i("AAA", "mPicturesCall.videoFile 不存在");
                        return;
                    } else {
                        Log.i("AAA", "mPicturesCall.videoFile:" + mPicturesCall.videoFile.getAbsolutePath());
                    }
                    long videoSize = mPicturesCall.videoFile.length();
                    // Integer division truncates toward zero. For example, 32,000,000 bytes gives
                    // 31250 KiB and then 30 MiB, so it passes; 32,505,856 bytes gives 31 MiB,
                    // which is rejected.
                    if (videoSize / 1024L / 1024L > 30) {
                        DialogUtil.showToast("对不起，视频限制最大30M");
                        return;
                    }
                    Intent i = null;
                    // 上传视频转码 跳转
                    i = new Intent(activity, AlbumAddVideoActivity.class);
                    i.putExtra("dbId", albumDbId);
                    i.putExtra("userId", albumUserId);
                    i.putExtra("videoPath", mPicturesCall.videoFile.getAbsolutePath());
                    if (mPicturesCall.choiceType == 3) {
                        i.putExtra("choice", true);
                    } else {
                        i.putExtra("choice", false);
                    }
                    startActivityForResult(i, 1000);
                }
            }
        });
    }

    /**
     * 精彩相册发布的回调初始化
     */
    public void initBestPicker() {
        // Same flow as the publish picker, but it opens the best-album photo screen for images and
        // allows at most 8 items.
        bestPicker = new MediaPicker(activity, 8);
        bestPicker.setRequestCode(102);
        bestPicker.setCallback(new MediaPicker.IMediaPickerCallback() {
            /**
             * 精彩相册回调方法
             */
            @Override
            public void onResult() {
                // 1、2 为选择图片，其余为视频
                if (bestPicker.choiceType == 1
                        || bestPicker.choiceType == 2) {

                    // With nothing selected, no screen opens.
                    if (bestPicker.selectedImages == null || bestPicker.selectedImages.size() == 0)
                        return;
                    Intent i = null;
                    // 精彩相册
                    i = new Intent(activity, AlbumBestAddPhotoActivity.class);
                    i.putExtra("dbId", albumDbId);
                    i.putExtra("userId", albumUserId);
                    Bundle b = new Bundle();
                    b.putSerializable("imageSelected", bestPicker.selectedImages);
                    i.putExtras(b);
                    startActivityForResult(i, 1000);
                    bestPicker.reset();
                } else {
                    // 跳转到精彩相册发布 上传视频
                    if (bestPicker.videoFile == null || !bestPicker.videoFile.exists()) {
                        Log.i("AAA", "mPicturesCall.videoFile 不存在");
                        return;
                    } else {
                        Log.i("AAA", "mPicturesCall.videoFile:" + bestPicker.videoFile.getAbsolutePath());
                    }
                    long videoSize = bestPicker.videoFile.length();
                    if (videoSize / 1024L / 1024L > 30) {
                        DialogUtil.showToast("对不起，视频限制最大30M");
                        return;
                    }
                    Intent i = null;
                    // 上传视频转码 跳转
                    i = new Intent(activity, AlbumAddVideoActivity.class);
                    i.putExtra("dbId", albumDbId);
                    i.putExtra("userId", albumUserId);
                    i.putExtra("videoPath", bestPicker.videoFile.getAbsolutePath());
                    // Only the best-album video path sends isPhoto as false.
                    i.putExtra("isPhoto", false);
                    if (bestPicker.choiceType == 3) {
                        i.putExtra("choice", true);
                    } else {
                        i.putExtra("choice", false);
                    }
                    startActivityForResult(i, 1000);
                }
            }
        });
    }

    /**
     * 发布入口统一
     */
    public void pickMedia() {
        if (isBestAlbumTab) {
            if (bestPicker == null)
                initBestPicker();
            bestPicker.show();
        } else {
            if (mPicturesCall == null)
                initPublishPicker();
            mPicturesCall.show();
        }
    }

    /**
     * Android throws if the receiver is not registered; that exception is caught and logged here.
     */
    public void unregisterChangeReceiver() {
        try {
            this.unregisterReceiver(changeReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The result goes to whichever picker matches the current tab, which is the same rule
     * pickMedia uses to choose which picker to show.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (isBestAlbumTab) {
                if (bestPicker != null)
                    bestPicker.onActivityResult(requestCode, resultCode, data);
            } else {
                if (mPicturesCall != null)
                    mPicturesCall.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception ex) {
            ErrorHandler.handle(activity, ex);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.radioButton0 || v.getId() == R.id.radioButton1 || v.getId() == R.id.radioButton2) {
            // For type 60 the third button opens the growth file without changing pages, and
            // selectedTab is left unchanged so the previous tab can be re-checked.
            if (v.getId() == R.id.radioButton2 && userType == 60) {
                long now = System.currentTimeMillis();
                openGrowthFile();
                return;
            }

            // The button's position in tabButtons is its page index. setCurrentItem triggers
            // onPageSelected, which creates and loads the list if needed.
            selectedTab = tabButtons.indexOf(v);

            // 根据当前选择的Tab进行抓取数据
            int index = tabButtons.indexOf(v);
            viewPager.setCurrentItem(index);
        }

        // Besides opening the picker, this refetches publish and audit permissions, and the result
        // may hide the publish button.
        if (v.getId() == R.id.iv_fabu) {
            pickMedia();
            loadAuditPower();
        }

        if (v.getId() == R.id.iv_file_upload) {
            Intent i = new Intent(activity, TransListActivity.class);
            startActivity(i);
        }

        if (v.getId() == R.id.rl_audit) {
            Intent i = new Intent(activity, WaitAuditPhotoAlbumHomeActivity.class);
            startActivity(i);
        }
    }


    /**
     * 定时器
     * 检测是否有文件类型的上传任务
     * 有，显示上传按钮
     * 无，隐藏上传按钮
     */
    Handler uploadHandler = new Handler();
    /**
     * Re-posting happens at the end of the try, after all the work is done, so a tick that throws
     * posts no further tick.
     */
    Runnable uploadChecker = new Runnable() {
        @Override
        public void run() {
            try {
                uploadTasks = transferService.getUploadTasks();// 得到所有的上传任务列表

                // 遍历上传任务列表，删除已经完成的任务
                Iterator<TransferTask> iterator = uploadTasks.iterator();
                while (iterator.hasNext()) {
                    TransferTask tmp = iterator.next();
                    // A task with progress at or above 100 counts as finished and is dropped from
                    // the pending list.
                    if (tmp.getProgress() >= 100) {
                        iterator.remove();
                    }
                }
                if (uploadTasks.size() > 0) {
                    // 显示 文件上传 按钮
                    if (fileUploadLayout.getVisibility() == View.GONE)
                        fileUploadLayout.setVisibility(View.VISIBLE);// 显示上传按钮
                } else {
                    // 隐藏文件上传 按钮
                    if (fileUploadLayout.getVisibility() == View.VISIBLE) {
                        fileUploadLayout.setVisibility(View.GONE);
                    }
                }

                // Example: one tick sees 2 pending tasks, so hasUploads becomes true and the
                // button shows. A later tick sees 0, so the button is hidden, hasUploads is
                // cleared, and the lists are refreshed once.
                if (!hasUploads && uploadTasks.size() > 0) {
                    hasUploads = true;
                }

                // 如果有上传任务并且当前待上传列表count=0，那代表上传成功
                if (hasUploads && uploadTasks.size() == 0) {
                    // 当全部上传成功之后 刷新数据
                    hasUploads = false;
                    // The class and school lists are refreshed only when the user lacks audit
                    // permission; the student list is refreshed in either case.
                    if (!AppSession.userInfo.allowAudit) {
                        if (classAlbumList != null)
                            classAlbumList.refresh();
                        if (schoolAlbumList != null)
                            schoolAlbumList.refresh();
                    }
                    if (studentAlbumList != null)
                        studentAlbumList.refresh();
                }
                uploadHandler.postDelayed(this, uploadPollDelay);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * 轮训检测是否有待审核图片 执行计时器
     */
    Handler pollHandler = new Handler();
    /**
     * Runs every ten minutes, but only for type 40, reloading both the audit count and the publish
     * and audit permissions.
     */
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                loadAuditCount();
                loadAuditPower();
                pollHandler.postDelayed(this, albumPollDelay);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Created as a field on the main thread, so every branch below runs there and may touch views.
     * Message 1 re-checks the selected tab, message 2 applies audit power and message 3 updates
     * the audit badge.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            if (m.what == 1) {
                tabRadioGroup.check(selectedTab);
            }

            if (m.what == 2) {
                // 加载相册权限
                if (auditPower != null) {
                    // Writes the fetched permissions back into the session, where
                    // setLayoutsVisible and uploadChecker read them.
                    AppSession.userInfo.allowAudit = auditPower.allowAudit;
                    AppSession.userInfo.allowPublish = auditPower.allowPublish;

                    if (!auditPower.allowPublish)
                        publishLayout.setVisibility(View.INVISIBLE);
                    else
                        publishLayout.setVisibility(View.VISIBLE);
                }
            }

            if (m.what == 3) {
                // The badge shows only for a positive count; zero hides it.
                if (auditCount > 0) {
                    auditCountText.setVisibility(View.VISIBLE);
                    auditCountText.setText(auditCount + "");
                } else {
                    auditCountText.setVisibility(View.INVISIBLE);
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views, then the pages, then the receiver must be set up in this order, because each
        // later step uses fields the earlier ones fill.
        setContentView(R.layout.album_home_activity);
        initData();
        initViews();
        initViewPager();
        registerChangeReceiver();

        // Loads the list for page 0, whose content depends on the role; the pager does not fire
        // onPageSelected for the initial page.
        if (isSchoolMaster)
            initSchoolList();// 根据园长的身份来实例化ListHelper
        else
            initClassList();

        // messageHandler is passed into the polling helper along with the session config code.
        DialogUtil.startPolling(60, AppSession.configCode, activity, messageHandler);// 启动轮询

        loadAuditPower();

        // The first upload tick runs after one second, and each tick schedules the next.
        uploadHandler.postDelayed(uploadChecker, uploadPollDelay);// 启动每1000毫秒一次的定时器

        // Only type 40 users get the ten-minute audit poll; the first poll runs after one full
        // delay, so loadAuditCount below provides the initial count.
        if (userType == 40)
            pollHandler.postDelayed(pollRunnable, albumPollDelay);

        loadAuditCount();

    }

    @Override
    public void onDestroy() {
        // Removing both callbacks stops the self-rescheduling timers from running after the
        // activity is destroyed.
        super.onDestroy();
        unregisterChangeReceiver();
        uploadHandler.removeCallbacks(uploadChecker);
        pollHandler.removeCallbacks(pollRunnable);
    }
}
