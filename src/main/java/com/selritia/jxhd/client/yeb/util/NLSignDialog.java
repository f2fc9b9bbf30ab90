/*
 * Builds an SMS signature from a dialog of options and writes it into an NLEditText. The
 * constructor builds the dialog, fills the signer field from the current user, wires the clicks,
 * and then snapshots the control states. Confirm takes a fresh snapshot and composes bracketed
 * parts: the school name and signer in the chosen order, then the optional date and telephone.
 * Cancel restores the last snapshot. onClick keeps the before and after radios and their labels
 * enabled and coloured in step with the school checkbox.
 */
package com.selritia.jxhd.client.yeb.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ui.NLEditText;

//短信签名
public class NLSignDialog implements View.OnClickListener {
	private Activity activity;
	private Dialog mDialog;
	private NLEditText et;
	public EditText et_underwriter;

	private String underwriter;

	/**
	 * Snapshot fields written by saveLastTimeValue and read by showResutl and resumeValue.
	 */
	private boolean isSchool, isDate, isTelephone, isBefore;

	private RadioGroup rg_school;

	public CheckBox cb_school, cb_date, cb_telephone;

	public RadioButton rb_before, rb_after;

	private TextView tv_before, tv_after;

	private ColorStateList disableColor, editColor;

	public NLSignDialog(Activity activiyt, NLEditText et) {
		this.activity = activiyt;
		this.et = et;

		initDialog();
		initWidget();
		initWidgetEvent();

		// Taken after the defaults are set, so a first cancel restores the defaults.
		saveLastTimeValue();
	}
	
	//初始化弹出框
	public void initDialog() {
		mDialog = Tools.getDialog(activity, R.layout.pop_sign,
				new Runnable() {
					@Override
					public void run() {
						showResutl();

						et_underwriter.clearFocus();
						Tools.hideSoftInput(activity, et_underwriter);
					}
				},
				new Runnable() {
					@Override
					public void run() {
						et_underwriter.clearFocus();
						Tools.hideSoftInput(activity, et_underwriter);
						resumeValue();
					}
				}
		);
		
		// Only the dialog buttons close it, so every close goes through either confirm or restore.
		mDialog.setCanceledOnTouchOutside(false);
		
		LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) findViewById(R.id.ll_content).getLayoutParams();
		// Four times 10dp, so the content is 40dp narrower than the screen.
		mParams.width = ApplicationUtils.getScreenWidth() - Tools.dip2px(10) * 4;
	}
	
	//初始化控件
	private void initWidget() {
		et_underwriter  = (EditText)      findViewById(R.id.et_underwriter);
		rg_school 	    = (RadioGroup)    findViewById(R.id.radiogroup_school);

		cb_school       = (CheckBox)      findViewById(R.id.checkBox_school);
		cb_date         = (CheckBox)      findViewById(R.id.checkBox_date);
		cb_telephone    = (CheckBox)      findViewById(R.id.checkBox_telephone);

		rb_before		= (RadioButton)   findViewById(R.id.radio_before);
		rb_after		= (RadioButton)	  findViewById(R.id.radio_after);

		tv_before		= (TextView) findViewById(R.id.tv_before);
		tv_after		= (TextView) findViewById(R.id.tv_after);

		editColor       = activity.getResources().getColorStateList(R.color.edit_color);
		disableColor    = activity.getResources().getColorStateList(R.color.disable_color);

		// Teachers get the username followed by the teacher suffix.
		if (UserInfoService.isTeacher()) {
			et_underwriter.setText(
				new StringBuilder(String.valueOf(UserInfoService.UserInfo.getUsername()))
				    .append("老师")
			        .toString()
			);
		} else {
			et_underwriter.setText(UserInfoService.UserInfo.getUsername());
		}
	}
	
	private void initWidgetEvent() {
		// Without smsSign the signer field is disabled and grey, so the default name is kept.
		if (!UserInfoService.UserInfo.smsSign) {
			et_underwriter.setEnabled(false);
			et_underwriter.setTextColor(disableColor);
		}
		
		cb_school.setOnClickListener(this);
		rb_before.setOnClickListener(this);
		rb_after.setOnClickListener(this);

		tv_before.setOnClickListener(this);
		tv_after.setOnClickListener(this);
	}
	
	//保存上次值
	private void saveLastTimeValue() {
		underwriter = Tools.getText(et_underwriter);
		isSchool    = cb_school.isChecked();
		isBefore    = rb_before.isChecked();
		isDate      = cb_date.isChecked();
		isTelephone = cb_telephone.isChecked();
	}
	
	//恢复上次值
	private void resumeValue() {
		// An empty snapshot does not overwrite the field.
		if (!TextUtils.isEmpty(underwriter)) {
			et_underwriter.setText(underwriter);
		}

		// Set to the opposite and then clicked, so the box ends at the snapshot value and onClick
		// updates the radios and colours. For example, with isSchool true it is set false and the
		// click makes it true and selects "before".
		cb_school.setChecked(!isSchool);
		cb_school.performClick();//点击时的变态问题
		// Checking school in onClick always clicks "before", so an "after" snapshot has to be
		// reselected explicitly.
		if (cb_school.isChecked()) {
			if (isBefore) {
				rb_before.setChecked(true);
				rb_before.performClick();
			} else {
				rb_before.setChecked(false);
				rb_after.setChecked(true);
				rb_after.performClick();
			}
		}

		// The same toggle trick is used for date and telephone, which leaves each box at its
		// snapshot value.
		cb_date.setChecked(!isDate);
		cb_date.performClick();
		
		cb_telephone.setChecked(!isTelephone);
		cb_telephone.performClick();
	}
	
	public View findViewById(int id) {
		return mDialog.findViewById(id);
	}
	
	/**
	 * Example output with school, "before", date and phone: "[school][signer] [yyyy-MM-dd]
	 * [phone]". Without school it is just "[signer]" plus the optional parts.
	 */
	private void showResutl() {
		StringBuffer sb = new StringBuffer();
		
		try {
			UserInfo userInfo = UserInfoService.UserInfo;
			
			// Snapshot first, so a later cancel restores what was confirmed.
			saveLastTimeValue();
			
			if (isSchool) {
				if (isBefore) {
					sb.append("[").append(UserInfoService.CurrentClass.getSchoolName()).append("]");
					if (!TextUtils.isEmpty(underwriter)) {
						sb.append("[").append(underwriter).append("]");
					}
				} else {
					if (!TextUtils.isEmpty(underwriter)) {
						sb.append("[").append(underwriter).append("]");
					}
					sb.append("[").append(UserInfoService.CurrentClass.getSchoolName()).append("]");
				}
			} else {
				if (!TextUtils.isEmpty(underwriter)) {
					sb.append("[").append(underwriter).append("]");
				}
			}

			if (isDate) {
				String date = Tools.formatDate(Tools.getLocalDateTime(), "yyyy-MM-dd");
				sb.append(" [").append(date).append("]");
			}

			// The phone part is added only when the user has telephones.
			if (isTelephone && !TextUtils.isEmpty(userInfo.telephones)) {
				sb.append(" [").append(userInfo.telephones).append("]");
			}
		} catch (Exception e) {
			Tools.printStackTrace(activity, e);
		}

		// Runs even after an exception, so any parts built so far are still written.
		et.setContent(sb.toString());
	}
	
	public void show() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		// The school box controls whether the radios and labels are clickable. Checking it clicks
		// "before", which recolours the labels; unchecking clicks "after", clears both radios and
		// greys every label.
		if (v.getId() == R.id.checkBox_school) {
			boolean isCheck = cb_school.isChecked();

			rg_school.setClickable(isCheck);
			rb_before.setClickable(isCheck);
			rb_after.setClickable(isCheck);
			tv_before.setClickable(isCheck);
			tv_after.setClickable(isCheck);

			if (isCheck) {
				rb_before.performClick();
				cb_school.setTextColor(editColor);
			} else {
				rb_after.performClick();
				rb_before.setChecked(false);
				rb_after.setChecked(false);
				
				tv_before.setTextColor(disableColor);
				tv_after.setTextColor(disableColor);
				cb_school.setTextColor(disableColor);
			}
		} else if(v.getId() == R.id.tv_before) {
			rb_before.performClick();
		} else if(v.getId() == R.id.tv_after) {
			rb_after.performClick();
		} else if(v.getId() == R.id.radio_before) {
			tv_before.setTextColor(editColor);
			tv_after.setTextColor(disableColor);
		} else if(v.getId() == R.id.radio_after) {
			tv_after.setTextColor(editColor);
			tv_before.setTextColor(disableColor);
		}
	}
}
