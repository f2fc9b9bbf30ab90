/*
 * Shows the user's course play history in a list, with two radio tabs in the top bar choosing
 * history type 1 or 2. Each load shows a loading dialog, calls CourseDataManager.loadPlayHistory
 * on a background thread, and posts message 0 on success or 1 on failure to a Handler on the UI
 * thread. The Handler reads the shared static CourseDataManager.playHistoryList. A non-empty list
 * rebuilds the adapter with currentType, an empty one only refreshes an existing adapter, and a
 * failure shows a toast.
 */
package com.selritia.jxhd.client.yeb.activity.course;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datasource.api.CourseDataManager;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

/**
 * 历史播放记录
 */
public class CoursePlayHistoryActivity extends BaseActivity {

    private Activity activity;
    private CourseDataManager dataManager = new CourseDataManager();
    private ListView        listView;
    private PlayHistoryAdapter adapter;       //适配器
    /**
     * Read by bindAdapter when the result arrives, not when the request starts, so the adapter
     * gets the tab selected most recently.
     */
    private int currentType = 1;
    /**
     * leftType (1) and rightType (2) are the type codes sent to loadPlayHistory for the left and
     * right tabs.
     */
    private int leftType    = 1;
    private int rightType   = 2;

    private int whiteFontColor;
    private int whiteColor;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_playhistory);
        activity = this;
        initColors();
        initListView();
        initTopbar();
        // The screen always opens on the left tab's history.
        currentType = leftType;
        loadHistory(currentType);
    }

    private void initColors(){
        whiteFontColor  = activity.getResources().getColor(R.color.while_font);
        whiteColor      = activity.getResources().getColor(R.color.white);
    }

    private void initListView(){
        listView = (ListView) findViewById(R.id.lv_course);
    }

    private void initTopbar(){
        topbar.showRadioGroup();
        topbar.setBackgroundColor(activity.getResources().getColor(R.color.green_bottom));
        topbar.setSubmitLeftRadioListener(new NLTopbar.TopbarClickListener(){
            @Override
            public void onClick(){
                // The two colours swap between the tabs, so their order marks which radio is
                // active.
                topbar.setRadioTextColors(whiteColor,whiteFontColor);
                currentType = leftType;
                loadHistory(currentType);
            }
        });

        topbar.setSubmitRightRadioListener(new NLTopbar.TopbarClickListener(){
            @Override
            public void onClick(){
                topbar.setRadioTextColors(whiteFontColor,whiteColor);
                currentType = rightType;
                loadHistory(currentType);
            }
        });
    }

    private void loadHistory(final int type){
        DialogUtil.showLoading(this);
        DialogUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // An exception posts no message, so the list keeps whatever it showed before
                    // and only ErrorHandler reacts.
                    if (dataManager.loadPlayHistory(type)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception ex) {
                    ErrorHandler.handleException(CoursePlayHistoryActivity.this, ex);
                } finally {
                    // Runs on every path, including an exception, so the loading dialog never
                    // stays up.
                    DialogUtil.dismissLoading();
                }
            }
        });
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch the
     * ListView.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if(CourseDataManager.playHistoryList.size()>0){
                    bindAdapter();
                }else {
                    // The adapter is still null when the very first load comes back empty, so
                    // nothing is shown in that case.
                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            if (msg.what == 1) {
                DialogUtil.showToast(CoursePlayHistoryActivity.this, R.string.yxt_bad);
            }
        };
    };

    /**
     * 适配器
     */
    private void bindAdapter(){
        // A new adapter is built each time so that it carries the type of the tab that triggered
        // the load.
        adapter = new PlayHistoryAdapter(activity, CourseDataManager.playHistoryList,currentType);
        listView.setAdapter(adapter);
    }

}
