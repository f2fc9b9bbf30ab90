/*
 * Shows the schools and classes passed in under the extra class and returns the user's choice.
 * readArguments takes the list from the Intent, and initTopbarAndList hands it to
 * AlbumSelectClassAdapter. The top-bar button runs onClick, which wraps the adapter's selected
 * entries in a new ClassOrGroupList under the same key and finishes with result code 2001.
 */
package com.selritia.jxhd.client.yeb.activity.album_new;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.album.ClassOrGroup;
import com.selritia.jxhd.client.yeb.datamodel.album.ClassOrGroupList;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.util.ArrayList;

public class AlbumSelectClassActivity extends BaseActivity implements
        NLTopbar.TopbarClickListener {

    private ListView classListView = null;
    private AlbumSelectClassAdapter adapter = null;

    private ClassOrGroupList receivedGroups = null;
    private ArrayList<ClassOrGroup> classGroups = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_select_class_activity);
        readArguments();
        initTopbarAndList();
        bindItemClick();

    }

    /**
     * A missing extra, or one of the wrong type, lands in the catch, which logs the exception and
     * finishes the activity.
     */
    private void readArguments() {
        try {
            receivedGroups = (ClassOrGroupList) this.getIntent()
                    .getSerializableExtra("class");
            classGroups = receivedGroups.mClassOrGroups;
            for (int i = 0; i < classGroups.size(); i++) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void initTopbarAndList() {
        topBar.setBackgroundColor(Color.parseColor("#75b721"));
        topBar.setRightText("完成", this);
        classListView = (ListView) this.findViewById(R.id.lv_class);
        adapter = new AlbumSelectClassAdapter(this,
                classGroups);
        classListView.setAdapter(adapter);

    }

    private void bindItemClick() {
        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
            }
        });
    }

    @Override
    public void onClick() {
        // AlbumPublishActivity matches this reply by its request code 2001, not by the result
        // code. It still filters the returned entries by isFlag when it shows names and builds
        // album references.
        ArrayList<ClassOrGroup> selectedClass=adapter.getSelectedClasses();
        ClassOrGroupList list=new ClassOrGroupList();
        list.mClassOrGroups=selectedClass;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("class", list);

        intent.putExtras(bundle);
        setResult(2001, intent);
        finish();
    }
}
