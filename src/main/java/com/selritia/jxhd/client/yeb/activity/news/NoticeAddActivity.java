/*
 * Lets a user compose and post a school, class or epidemic notice with a title, content,
 * publishing organisation and attached images. The launching intent's "type" picks a position in
 * items, and that position drives the label shown, the permission check, and the server type and
 * target id that submit sends. Pressing the top bar submit button validates on the UI thread, then
 * posts on a worker thread; on success it returns result position + 11 and closes. Draft text,
 * position and images survive instance-state saves, and leaving asks for confirmation only when
 * something was entered.
 */
package com.selritia.jxhd.client.yeb.activity.news;

import android.content.Intent;
import android.os.Bundle;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yeb.service.NoticeService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLEditText;
import com.selritia.jxhd.client.yeb.util.ui.NLMutilImageView;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

public class NoticeAddActivity extends BaseActivity implements NLTopbar.OnSubmitListener,
		NLTopbar.OnFinishConfiremListener, BaseActivity.SaveInstance {
	private NoticeService service = new NoticeService();
	private int type;
	private int position;
	private final String[] items = { "学校公告", "班级公告", "疫情公告" }; // 增加内容不要影响上下位置
	private NLMutilImageView mNLMutilImageView;
	private NLEditText etType;
	private NLEditText etTitle;
	private NLEditText etContent;
	private NLEditText etPublishOrg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this);
		initView();
		initWidget();
		initData();
	}

	private void initView() {
		type = getIntent().getIntExtra("type", 0);
		setContentView(R.layout.notice_add);
		mNLTopbar.setSubmitListener("提交", this);
		// Type 11 arrives for the epidemic notice and maps to position 2. Any other type is used
		// as the position directly, so type 1 gives the class notice at position 1.
		position = type;
		if (position == 11) {
			position = 2;
		}
	}

	private void initWidget() {
		etType = (NLEditText) findViewById(R.id.etType);
		etTitle = (NLEditText) findViewById(R.id.etTitle);
		etContent = (NLEditText) findViewById(R.id.etContent);
		etPublishOrg = (NLEditText) findViewById(R.id.etPublishOrg);
		mNLMutilImageView = (NLMutilImageView) findViewById(R.id.miv);
		mNLMutilImageView.setClearText(etTitle, etContent);
	}

	private void initData() {
		// A position outside 0..2 leaves the type field blank instead of indexing past the array.
		if (position >= 0 && position < items.length) {
			etType.setText(items[position]);
		}
	}

	/**
	 * check the data valid
	 */
	private boolean checkValid() {
		boolean result = false;
		// Permission is checked before the input, so a user without rights gets only the
		// permission toast and isEmptyShowHint is never called.
		if (!isHavePowerToAdd()) {
			ApplicationUtils.toastMakeTextLong("您没有权限发布公告!");
		}else if(!Tools.isEmptyShowHint(etTitle, etContent)){
			result = true;
		}
		return result;
	}

	/**
	 * is have power to add
	 */
	private boolean isHavePowerToAdd() {
		boolean result = true;
		// Only user type 40 may post at all. After that, school and epidemic notices (positions 0
		// and 2) need isSchoolMaster, the class notice needs the current class's class-master
		// flag, and any other position is refused.
		if (UserInfoService.UserInfo.getUserType() != 40) {
			return false;
		}
		UserInfo userInfo = UserInfoService.UserInfo;
		if ((position == 0 || position == 2) && userInfo.isSchoolMaster) {
			result = true;
		}else if(position == 1 && UserInfoService.CurrentClass.isClassMaster()){
			result = true;
		}else {
			result = false;
		}
		return result;
	}

	private boolean submit() {
		int type;
		long numberId;
		// Maps position to the server's notice type and target id. Position 1 sends type 2 with
		// the current class id, position 2 sends type 11 with the school id, and anything else
		// sends type 1 with the school id.
		if (position == 1) {
			type = 2;
			numberId = UserInfoService.CurrentClassId;
		} else if (position == 2) {
			type = 11;
			numberId = UserInfoService.CurrentSchoolId;
		} else {
			type = 1;
			numberId = UserInfoService.CurrentSchoolId;
		}
		boolean flag = service.add(0L, type, numberId, etTitle.getText(),
				etContent.getText(), etPublishOrg.getText(), false,
				mNLMutilImageView.getFileSet(true));
		ApplicationUtils.toastMakeTextLong(flag?R.string.yxt_sucess:R.string.yxt_bad);
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Image picker results are forwarded so the photos the user picked appear in the image
		// view and are included in the next submit.
		mNLMutilImageView.handleActivityForResult(requestCode, resultCode, data);
	}

	@Override
	public void TbSubmit() {
		// checkValid runs on the UI thread because it shows toasts and hints; only the post moves
		// to the worker thread. The progress dialog is dismissed in finally whether the post
		// succeeds, fails or throws.
		if(checkValid()){
			Utils.showSubmitProgressDialog(this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (submit()) {
							// Result codes are position + 11, so a class notice returns 12, the
							// code the class notice list checks before reloading.
							setResult(position + 11);
							finish();
						}
					} catch (Exception e) {
						Tools.printStackTrace(NoticeAddActivity.this, e);
					}finally{
						Utils.dismissProgressDialog();
					}
				}
			}).start();
		}
	}

	@Override
	public void saveInstanceState(Bundle savedInstanceState) {
		// The keys written here must match the ones restoreInstanceState reads back.
		mNLMutilImageView.saveInstance(savedInstanceState);
		savedInstanceState.putInt("position", position);
		savedInstanceState.putString("publishOrg",etPublishOrg.getText());
		savedInstanceState.putString("title", etTitle.getText());
		savedInstanceState.putString("content", etContent.getText());
	}

	@Override
	public void restoreInstanceState(Bundle savedInstanceState) {
		mNLMutilImageView.restoreInstance(savedInstanceState);
		// The position is restored so a recreated screen posts the same kind of notice and shows
		// the same label.
		position = savedInstanceState.getInt("position");
		if (position >= 0 && position < items.length) {
			etType.setText(items[position]);
		}
		etPublishOrg.setText(savedInstanceState.getString("publishOrg"));
		etTitle.setText(savedInstanceState.getString("title"));
		etContent.setText(savedInstanceState.getString("content"));
	}

	@Override
	public boolean isFinishConfirem() {
		// Returns true, asking for confirmation before leaving, when the title or content has text
		// or images are attached. If the check throws, the error is logged and false lets the
		// screen close without asking.
		boolean result = false;
		try {
			if (!Tools.isAllEmpty(etTitle.getEditText(), etContent.getEditText())) {
				result = true;
			}else {
				if(!mNLMutilImageView.isEmpty()){
					result = true;
				}
			}
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
		return result;
	}
}
