/*
 * Lets a school master view and change, per user type, whether members may publish to albums and
 * whether their posts need audit. The intent's roletype chooses which section is shown; the code
 * uses 40 for the teacher switches and 60 for the parent switches. loadPermissions fetches the
 * current settings on a worker thread, and message 1 sets the switches. Each later toggle calls
 * savePermission, whose worker thread posts one of messages 2 to 5, and the handler either keeps
 * the switch or flips it back before refreshing the labels. The Silent flags stop switch changes
 * made by code from being saved again.
 */
package com.selritia.jxhd.client.yeb.activity.album_new.audit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.app.AppConfig;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.AuditPowerList;
import com.selritia.jxhd.client.yeb.datasource.api.AlbumWebApi;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.ui.NLSwitchButton;

import java.util.ArrayList;
import java.util.List;

public class PublishPermissionsActivity extends BaseActivity {

	
	private boolean isTeacherRole = false;
	private boolean isParentRole = false;

	private TextView teacherPublishStateText;
	private NLSwitchButton teacherPublishSwitch;
	private TextView teacherAuditStateText;
	private NLSwitchButton teacherAuditSwitch;
	private TextView parentPublishStateText;
	private NLSwitchButton parentPublishSwitch;
	private TextView parentAuditStateText;
	private NLSwitchButton parentAuditSwitch;
	
	private RelativeLayout parentAuditLayout;
	private RelativeLayout teacherAuditLayout;
	
	/**
	 * Taken from the loaded permissions and sent with every save. It stays null until message 1
	 * has run with a matching entry.
	 */
	private String schoolId;
	private int roleType;
	
	/**
	 * Set just before the code changes a switch so that its listener skips one save; the listener
	 * clears the flag on that call.
	 */
	private boolean teacherPublishSilent;
	private boolean teacherAuditSilent;
	private boolean parentPublishSilent;
	private boolean parentAuditSilent;
	
	/**
	 * Result of the last save for each switch. Each is written on the worker thread before its
	 * message is posted and read in the handler.
	 */
	private boolean teacherPublishSaved;
	private boolean teacherAuditSaved;
	private boolean parentPublishSaved;
	private boolean parentAuditSaved;

	AlbumWebApi albumApi = new AlbumWebApi();
	
	List<AuditPowerList> auditPowerList = new ArrayList<AuditPowerList>();

	
	
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Applies each entry by user type: 40 sets the teacher switches and 60 the parent
			// switches. Entries of other types are ignored, and a missing type leaves its switches
			// as they were.
			if(msg.what == 1){
				for(int i = 0;i < auditPowerList.size();i ++){
					AuditPowerList item = auditPowerList.get(i);
					if(item.userType == 40){
						teacherPublishSilent = true;
						teacherAuditSilent = true;
						teacherPublishSwitch.setChecked(item.allowPublish);
						teacherAuditSwitch.setChecked(item.allowAudit);
						schoolId = item.schoolDbId;
					}
					if(item.userType == 60){
						parentPublishSilent = true;
						parentAuditSilent = true;
						parentPublishSwitch.setChecked(item.allowPublish);
						parentAuditSwitch.setChecked(item.allowAudit);	
						schoolId = item.schoolDbId;
					}
				}
				// All flags are cleared after the loop so that none stays set from the load,
				// whether or not setting a switch fired its listener. The next user toggle is
				// therefore saved.
				teacherPublishSilent = false;
				teacherAuditSilent = false;
				parentPublishSilent = false;
				parentAuditSilent = false;
				refreshStates();
			}
			
			// Messages 2 to 5 follow one rule for their switch. If the save succeeded, the new
			// state stays. If it returned false, the switch is flipped back silently; for example,
			// publish is turned on, the save returns false, and the switch returns to off with the
			// not-allowed label.
			if(msg.what ==2){
				
				if(teacherPublishSaved){
					refreshStates();
				}else{
					teacherPublishSilent = true;
					teacherPublishSwitch.setChecked(!teacherPublishSwitch.isChecked());
					refreshStates();
				}
				
			}
			
			if(msg.what ==3){
				if(teacherAuditSaved){
					refreshStates();
				}else{
					teacherAuditSilent = true;
					teacherAuditSwitch.setChecked(!teacherAuditSwitch.isChecked());
					refreshStates();
				}
				
			}
			
			if(msg.what ==4){
				
				if(parentPublishSaved){
					refreshStates();
				}else{
					parentPublishSilent = true;
					parentPublishSwitch.setChecked(!parentPublishSwitch.isChecked());
					refreshStates();
				}
				
			}
			
			if(msg.what ==5){
				if(parentAuditSaved){
					refreshStates();
				}else{
					parentAuditSilent = true;
					parentAuditSwitch.setChecked(parentAuditSwitch.isChecked() ? false : true);
					refreshStates();
				}
				
			}
		}
	};
	
	
	/**
	 * 保存发布/审核权限
	 * @param isPublishSwitch true : 发布权限开关; false : 审核权限开关;
	 */
	private void savePermission(final int userType,final boolean allowPublish,final boolean allowAudit,final boolean isPublishSwitch){
		// Each save sends both settings for the user type, taking the unchanged one from its
		// switch. The API takes allowAudit before allowPublish, so the arguments are passed in
		// that order.
		DialogUtil.showProgressDialog(this, true);
		new Thread(new Runnable() {
			public void run() {
				try {
					String appKey = AppConfig.appKey + "";
					String userId = AppSession.currentUser.getUserId() + "";
					String authToken = AppSession.authToken + "";
					// userType and isPublishSwitch pick which result flag is set and which message
					// is posted. A type other than 40 or 60 posts nothing.
					if(userType == 40){
						if(isPublishSwitch){
							teacherPublishSaved = albumApi.setAuditPower(appKey, userId, authToken, schoolId,userType, allowAudit,allowPublish);
							handler.sendEmptyMessage(2);
						}else{
							teacherAuditSaved = albumApi.setAuditPower(appKey, userId, authToken, schoolId,userType, allowAudit,allowPublish);
							handler.sendEmptyMessage(3);
						}
					} else if(userType == 60){
						if(isPublishSwitch){
							parentPublishSaved = albumApi.setAuditPower(appKey, userId, authToken, schoolId,userType, allowAudit,allowPublish);
							handler.sendEmptyMessage(4);
						}else{
							parentAuditSaved = albumApi.setAuditPower(appKey, userId, authToken, schoolId,userType, allowAudit,allowPublish);
							handler.sendEmptyMessage(5);
						}
					}
					
					
				}catch (Exception e) {
					ErrorHandler.handleException(PublishPermissionsActivity.this, e);
				}finally {
					DialogUtil.dismissProgressDialog();
				}
			};
		}).start();
		
	}
	
	private void readRoleType(){
		// A missing extra yields 0, which matches neither role, so both flags stay false and no
		// section is shown.
		roleType = getIntent().getIntExtra("roletype", 0);
		if(roleType == 40){
			isTeacherRole = true;
		}
		
		if(roleType == 60){
			isParentRole = true;
		}
	}
	
	private void initViews(){
		LinearLayout teacherLayout = (LinearLayout)findViewById(R.id.ll_teacher);// 老师
		LinearLayout parentLayout = (LinearLayout)findViewById(R.id.ll_parent);// 家长
		
		// Both sections start hidden, and the one matching the role is then shown. Both are hidden
		// again when the session user is not a school master, so that check takes precedence.
		teacherLayout.setVisibility(View.GONE);
		parentLayout.setVisibility(View.GONE);
		
		teacherPublishStateText = (TextView)findViewById(R.id.tv_teacher_publish_state);
		teacherPublishSwitch = (NLSwitchButton)findViewById(R.id.sb_teacher_publish);
		teacherAuditStateText = (TextView)findViewById(R.id.tv_teacher_audit_state);
		teacherAuditSwitch = (NLSwitchButton)findViewById(R.id.sb_teacher_audit);
		parentPublishStateText = (TextView)findViewById(R.id.tv_parent_publish_state);
		parentPublishSwitch = (NLSwitchButton)findViewById(R.id.sb_parent_publish);
		parentAuditStateText = (TextView)findViewById(R.id.tv_parent_audit_state);
		parentAuditSwitch = (NLSwitchButton)findViewById(R.id.sb_parent_audit);
		parentAuditLayout = (RelativeLayout)findViewById(R.id.rl_parent_audit);
		teacherAuditLayout = (RelativeLayout)findViewById(R.id.rl_teacher_audit);
		
		teacherPublishSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A silent change only clears the flag. A change by the user saves the new value
				// together with the current state of the audit switch; the other three listeners
				// follow the same pattern.
				if (teacherPublishSilent) {
					teacherPublishSilent = false;
				} else {
					savePermission(40, isChecked, teacherAuditSwitch.isChecked(), true);
				}
			}
		});
		
		teacherAuditSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (teacherAuditSilent) {
					teacherAuditSilent = false;
				} else {
					savePermission(40, teacherPublishSwitch.isChecked(),isChecked , false);
				}
			}
		});
		
		parentPublishSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (parentPublishSilent) {
					parentPublishSilent = false;
				} else {
					savePermission(60, isChecked, parentAuditSwitch.isChecked(),true);
				}
			}
		});
		
		parentAuditSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (parentAuditSilent) {
					parentAuditSilent = false;
				} else {
					savePermission(60, parentPublishSwitch.isChecked() ,isChecked, false);
				}
			}
		});
		
		if(roleType == 40){
			teacherLayout.setVisibility(View.VISIBLE);
		}

		if(roleType == 60){
			parentLayout.setVisibility(View.VISIBLE);
		}
		
		if(!AppSession.currentUser.isSchoolMaster){
			teacherLayout.setVisibility(View.GONE);
			parentLayout.setVisibility(View.GONE);
		}
		
		
		
	}
	
	private void loadPermissions(){
		// Fetches the settings on a worker thread and posts message 1. If the fetch throws,
		// message 1 is not sent and the switches keep their defaults.
		DialogUtil.showProgressDialog(this, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String appKey = AppConfig.appKey + "";
					String userId = AppSession.currentUser.getUserId() + "";
					String authToken = AppSession.authToken + "";
					
					auditPowerList = albumApi.getAuditPowerList(appKey, userId, authToken, appKey);
					handler.sendEmptyMessage(1);
				}catch (Exception e) {
					ErrorHandler.handleException(PublishPermissionsActivity.this, e);
				}finally {
					DialogUtil.dismissProgressDialog();
				}
			}
		}).start();
	}
	
	/**
	 * Recomputes all four labels from the switch states, so it can follow any single change.
	 */
	private void refreshStates(){
		refreshTeacherPublishState();
		refreshTeacherAuditState();
		refreshParentPublishState();
		refreshParentAuditState();
	}
	
	private void refreshTeacherPublishState(){
		// Turning publishing off makes the audit row INVISIBLE, which keeps its space in the
		// layout, and turning it on shows the row again. The audit switch value itself is not
		// changed.
		if(teacherPublishSwitch.isChecked()){
			teacherPublishStateText.setText("(允许)");
			teacherAuditLayout.setVisibility(View.VISIBLE);
		}else{
			teacherPublishStateText.setText("(不允许)");
			teacherAuditLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	private void refreshTeacherAuditState(){
		if(teacherAuditSwitch.isChecked()){
			teacherAuditStateText.setText("(需审核)");
		}else{
			teacherAuditStateText.setText("(无需审核)");
		}
	}
	
	/**
	 * Same rule as the teacher section: the parent audit row is visible only while parent
	 * publishing is allowed.
	 */
	private void refreshParentPublishState(){
		if(parentPublishSwitch.isChecked()){
			parentPublishStateText.setText("(允许)");
			parentAuditLayout.setVisibility(View.VISIBLE);
		}else{
			parentAuditLayout.setVisibility(View.INVISIBLE);
			parentPublishStateText.setText("(不允许)");
		}
	}
	
	private void refreshParentAuditState(){
		if(parentAuditSwitch.isChecked()){
			parentAuditStateText.setText("(需审核)");
		}else{
			parentAuditStateText.setText("(无需审核)");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_permissions_activity);
		
		// The role must be read before initViews, which uses roleType to pick the visible section.
		// Loading comes last so that the switches and listeners exist when message 1 arrives.
		readRoleType();
		initViews();
		loadPermissions();
	}
	
	
}
