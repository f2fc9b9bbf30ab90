/*
 * Shows all themes of the term for a month passed in the intent, with the month's target in an
 * EditText above a list of themes, and switches between view and edit modes from the top bar.
 * Loading and saving each run on a background thread behind a loading dialog and report to one
 * Handler by code: 0 loaded, 1 failed, 2 saved, 3 edit-mode scroll finished. Data passes through
 * the static CourseDataManager fields monthTarget, themeList and termThemeId. saveThemes sends the
 * target text plus each adapter item, and a successful save returns to view mode and reloads.
 */
package com.selritia.jxhd.client.yeb.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datasource.api.CourseDataManager;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.ui.ListHelper;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**本学期所有主题
 *
 */
public class CourseTotalThemeActivity extends BaseActivity {
    private Activity activity;
    private CourseDataManager dataManager = new CourseDataManager();

    //views
    private EditText targetEdit;
    private ListView themeListView;
    private ScrollView scrollView;

    /**
     * Null when the caller passed no "month" extra; it is handed to loadThemes unchanged.
     */
    private String month;
    private ThemeAdapter themeAdapter;
    private ListHelper listAdapterHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_total_theme);
        activity = this;
        // Must run before loadThemes, which reads month.
        readIntentMonth();
        initViews();
        initTopbar();
        loadThemes();
    }

    private void initTopbar(){
        topbar.setTitle("本学期所有主题");
        topbar.setBackgroundColor(activity.getResources().getColor(R.color.green_bottom));
        topbar.setSubmitEditListener(new NLTopbar.TopbarClickListener() {
            @Override
            public void onClick() {
                // This dialog is dismissed only when message 3 arrives, after the posted scroll
                // below has run.
                DialogUtil.showLoading(CourseTotalThemeActivity.this);
                topbar.hideEditButton();
                topbar.showSaveButton();
                //主题可编辑
                if (themeAdapter != null) {
                    themeAdapter.setEditable(true);
                    listAdapterHelper.refresh();
                }
                //本月目标可编辑
                focusEdit();
                //手动让ScrollView滚动到顶部
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                        handler.sendEmptyMessage(3);
                    }
                });
            }
        });
        topbar.setSubmitSaveListener(new NLTopbar.TopbarClickListener() {
            @Override
            public void onClick() {
                saveThemes();
            }
        });
        // Starting state is view mode, with Edit shown and Save hidden.
        topbar.showEditButton();
        topbar.hideSaveButton();
    }

    private void initViews(){
        targetEdit = (EditText) findViewById(R.id.et_course_content);
        // The target field starts unfocusable, so it cannot be typed into until edit mode calls
        // focusEdit.
        disableEditFocus();
        themeListView = (ListView) findViewById(R.id.nllistview_course_theme);
        scrollView    = (ScrollView) findViewById(R.id.scroll_view);
    }

    private void loadThemes(){
        DialogUtil.showLoading(this);
        DialogUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // true posts 0 and false posts 1. An exception posts neither, so the screen
                    // keeps its previous contents.
                    if (dataManager.loadThemes(month)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception ex) {
                    ErrorHandler.handleException(CourseTotalThemeActivity.this, ex);
                } finally {
                    DialogUtil.dismissLoading();
                }
            }
        });
    }

    /**获取上一个activity通过intent传过来的值
     */
    private void readIntentMonth(){
        Intent intent = getIntent();
        month = intent.getStringExtra("month");
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The target text is set even when the theme list is empty. In that case
                // setupAdapter is skipped and any earlier adapter stays in place.
                targetEdit.setText(CourseDataManager.monthTarget);//目标
                if(CourseDataManager.themeList.size()>0){
                    setupAdapter();
                }
            }
            if (msg.what == 1) {
                DialogUtil.showToast(CourseTotalThemeActivity.this, R.string.yxt_bad);
            }

            // After a successful save this restores view mode, locks the adapter and target field,
            // and reloads so the shown values come from a fresh load.
            if (msg.what == 2) {
                topbar.showEditButton();
                topbar.hideSaveButton();
                disableEditFocus();
                if (themeAdapter != null) {
                    themeAdapter.setEditable(false);
                }
                loadThemes();
            }

            // Closes the loading dialog opened by the Edit listener.
            if (msg.what == 3) {
                DialogUtil.dismissLoading();
            }

        };
    };
    /**设置adapter显示数据
     */
    private void setupAdapter(){
        // Rebuilt on every non-empty load. The whole list comes from one request, so ListHelper's
        // auto load, pull refresh and load more are all turned off and the list is shown at once.
        themeAdapter = new ThemeAdapter(activity,CourseDataManager.themeList);
        listAdapterHelper = new ListHelper(activity, R.layout.course_total_theme_item, (ListView) findViewById(R.id.nllistview_course_theme), themeAdapter);
        themeAdapter.listHelper = listAdapterHelper;
        listAdapterHelper.autoLoad = false;
        listAdapterHelper.setPullRefreshEnabled(false);
        listAdapterHelper.setLoadMoreEnabled(false);
        listAdapterHelper.load();
    }

    /**保存所有主题
     */
    private void saveThemes(){
        DialogUtil.showLoading(this);
        DialogUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    List<HashMap<String, Object>> themes = new ArrayList<HashMap<String, Object>>();
                    HashMap<String, Object> ent = null;

                    //本月目标，设置成主题
                    ent = new HashMap<String, Object>();
                    ent.put("departmentId", new AppSession().departmentId);
                    ent.put("isTerm", true);
                    ent.put("themeId",CourseDataManager.termThemeId);
                    ent.put("monthTarget",targetEdit.getText().toString());
                    themes.add(ent);
                    //其他主题
                    if(themeAdapter != null){
                        // Each item contributes its themeIdString and monthTargetSecondString; a
                        // new AppSession is created per entry to read departmentId.
                        for(int i=0;i<themeAdapter.getList().size();i++){
                            ent = new HashMap<String, Object>();
                            String id = themeAdapter.getList().get(i).themeIdString;//主题id
                            String target = themeAdapter.getList().get(i).monthTargetSecondString;//主题目标
                            ent.put("departmentId", new AppSession().departmentId);
                            ent.put("isTerm", false);
                            ent.put("themeId",id);
                            ent.put("monthTarget",target);
                            themes.add(ent);
                        }
                    }

                    // Success posts 2, which switches back to view mode and reloads; failure posts
                    // 1 for a toast and leaves edit mode on. An exception posts nothing, so the
                    // screen also stays in edit mode.
                    if (dataManager.saveThemes(themes)) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(1);
                    }

                } catch (Exception ex) {
                    ErrorHandler.handleException(CourseTotalThemeActivity.this, ex);
                } finally {
                    DialogUtil.dismissLoading();
                }
            }
        });
    }

    /**某个EditText获取焦点
     */
    private void focusEdit(){
        // Both focusable flags must be set before requestFocus, because a view that cannot take
        // focus ignores the request.
        targetEdit.setFocusableInTouchMode(true);
        targetEdit.setFocusable(true);
        targetEdit.requestFocus();
    }

    /**禁用EditText使其失去焦点
     */
    private void disableEditFocus(){
        // Clearing both flags keeps the field from taking focus by touch or by keys.
        targetEdit.setFocusable(false);
        targetEdit.setFocusableInTouchMode(false);

    }

}
