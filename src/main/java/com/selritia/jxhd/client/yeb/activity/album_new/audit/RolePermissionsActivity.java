/*
 * Shows two entries, teacher album management and parent album management, and opens
 * PublishPermissionsActivity for whichever is tapped, passing a roletype extra that differs by
 * entry. onCreate sets the layout before bindListeners looks up the rows, since findViewById needs
 * the content view in place.
 */
package com.selritia.jxhd.client.yeb.activity.album_new.audit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;

public class RolePermissionsActivity extends BaseActivity implements View.OnClickListener {

    private void initData() {

    }

    private void bindListeners() {
        //老师相册管理
        RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.rl_manage_teacher);
        //家长相册管理
        RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(R.id.rl_manage_parent);
        
        // The activity itself handles both rows; onClick tells them apart by view id.
        relativeLayout1.setOnClickListener(this);
        relativeLayout2.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.rl_manage_teacher) {
            Intent intent = new Intent(RolePermissionsActivity.this,PublishPermissionsActivity.class);
            // The receiving screen gets roletype 40 from the teacher row and 60 from the parent
            // row below.
            intent.putExtra("roletype", 40);
            startActivity(intent);
        }
        if(view.getId() == R.id.rl_manage_parent) {
            Intent intent = new Intent(RolePermissionsActivity.this,PublishPermissionsActivity.class);
            intent.putExtra("roletype", 60);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.role_permissions_activity);
        initData();
        bindListeners();
    }
}
