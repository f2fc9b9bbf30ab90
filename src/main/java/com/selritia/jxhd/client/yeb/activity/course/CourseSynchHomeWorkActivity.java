/*
 * Screen for course-synchronised homework, with a back button, a send button, a title, edit and
 * save areas and a text field for content. onCreate inflates the layout, looks up the views, then
 * registers the activity as click listener on four of them. This order matters because
 * bindListeners dereferences the fields that initViews sets and would throw if run first. Every
 * click goes through the single onClick switch on the view id.
 */
package com.selritia.jxhd.client.yeb.activity.course;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;

/**课同步家庭作业
 */
public class CourseSynchHomeWorkActivity extends BaseActivity implements View.OnClickListener {

    private Activity activity;

    private ImageView  backButton;
    private TextView   sendButton;
    private TextView    titleView;
    private LinearLayout editLayout;
    private LinearLayout saveLayout;
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_synch_homework);
        // Kept so that inner code can call finish on the activity.
        activity = this;
        initViews();
        bindListeners();
        initData();
    }

    private void initViews(){
        backButton = (ImageView) findViewById(R.id.iv_topbar_back);
        sendButton = (TextView) findViewById(R.id.tv_send);
        titleView  = (TextView) findViewById(R.id.tv_title);
        editLayout = (LinearLayout) findViewById(R.id.ll_edit);
        saveLayout = (LinearLayout) findViewById(R.id.ll_save);
        contentEdit = (EditText) findViewById(R.id.et_content);
    }

    private void bindListeners(){
        // The same listener object serves all four views, and onClick tells them apart by id.
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
    }

    private void initData(){

    }

    @Override
    public void onClick(View v) {
        // Only the back button id has a case, and it closes this screen.
        switch (v.getId()){
            case R.id.iv_topbar_back://返回按钮
                activity.finish();
                break;
        }
    }
}
