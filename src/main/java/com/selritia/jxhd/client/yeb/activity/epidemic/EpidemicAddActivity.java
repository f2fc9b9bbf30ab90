/*
 * Form for publishing an epidemic notice. It reads "type" from the launching intent and checks the
 * school-master flag and that title and content are filled. It then calls NoticeService.add on a
 * background thread with the current school id and attached image files. On success it sets result
 * 11 and finishes, which the list screen uses to refresh. Field text and images are saved and
 * restored through the SaveInstance callbacks, and isFinishConfirem reports whether any input has
 * been entered.
 */
package com.selritia.jxhd.client.yeb.activity.epidemic;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.service.NoticeService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLEditText;
import com.selritia.jxhd.client.yeb.util.ui.NLMutilImageView;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

/**
 * 发布疫情公告
 */
public class EpidemicAddActivity extends BaseActivity implements
		NLTopbar.OnSubmitListener, NLTopbar.OnFinishConfiremListener,
		BaseActivity.SaveInstance {
	/**
	 * Taken from the intent extra "type" (default 0) and passed unchanged as the second argument
	 * of service.add; EpidemicActivity sends 0 or 11.
	 */
	private int type;

	private NoticeService service = new NoticeService();

	private NLEditText etType;

	private NLEditText etPublishOrg;

	private NLEditText etTitle;

	private NLEditText etContent;

	private NLMutilImageView mNLMutilImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passes this activity to BaseActivity as the SaveInstance callback, which is how
		// saveInstanceState and restoreInstanceState below get used.
		super.onCreate(savedInstanceState, this);

		initView();

		initWidget();

		initData();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		type = getIntent().getIntExtra("type", 0);
		setContentView(R.layout.notice_add);
		Button btnSave = (Button) findViewById(R.id.iv_topbar_submit);

		mNLTopbar.setTitle("发布疫情");
		mNLTopbar.setListener(btnSave, this);

	}

	/**
	 * 初始化组件
	 */
	private void initWidget() {
		etType = (NLEditText) findViewById(R.id.etType);

		etTitle = (NLEditText) findViewById(R.id.etTitle);

		etContent = (NLEditText) findViewById(R.id.etContent);

		etPublishOrg = (NLEditText) findViewById(R.id.etPublishOrg);

		mNLMutilImageView = (NLMutilImageView) findViewById(R.id.miv);
		mNLMutilImageView.setClearText(etTitle, etContent);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// A fixed label only; submit never reads etType, so editing it changes nothing that is
		// sent.
		etType.setText("疫情公告");
	}

	/**
	 * 检查提交数据
	 */
	private boolean checkValid() {
		// Returns true only when the user is a school master and Tools.isEmptyShowHint reports
		// neither title nor content empty; a permission failure toasts and returns false.
		boolean result = false;
		if (!isHavePowerToAdd()) {
			ApplicationUtils.toastMakeTextLong("您没有权限发布公告!");
		} else if (!Tools.isEmptyShowHint(etTitle, etContent)) {
			result = true;
		}
		return result;
	}

	/**
	 * 当前用户下是否有权限发布
	 */
	private boolean isHavePowerToAdd() {
		if (UserInfoService.UserInfo.isSchoolMaster) {
			return true;
		} else {
			return false;
		}
	}

	private boolean submit() {
		// Runs on the worker thread started in TbSubmit, so it must not touch the views except to
		// read their text.
		long numberid = UserInfoService.CurrentSchoolId;

		/** 提交服务 */
		boolean result = service.add(0, type, numberid, etTitle.getText(),
				etContent.getText(), etPublishOrg.getText(), false,
				mNLMutilImageView.getFileSet(true));
		// The toast shows in both outcomes; only the returned boolean decides whether the screen
		// closes.
		ApplicationUtils.toastMakeTextLong(result ? R.string.yxt_sucess
				: R.string.yxt_bad);
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result so image-picker results reach the image view; this screen starts
		// no activity of its own that needs handling.
		mNLMutilImageView.handleActivityForResult(requestCode, resultCode, data);
	}

	@Override
	public void TbSubmit() {
		if (checkValid()) {
			Utils.showSubmitProgressDialog(this);
			// The network call runs off the UI thread. The finally block dismisses the progress
			// dialog after success, false or an exception. On false or an exception the form stays
			// open for another try.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (submit()) {
							// Result 11 is the value EpidemicActivity checks to reload its list.
							setResult(11);
							finish();
						}
					} catch (Exception e) {
						Tools.printStackTrace(EpidemicAddActivity.this, e);
					} finally {
						Utils.dismissProgressDialog();
					}
				}
			}).start();
		}
	}

	@Override
	public void saveInstanceState(Bundle savedInstanceState) {
		mNLMutilImageView.saveInstance(savedInstanceState);
		// Keys must match those read in restoreInstanceState; the type label is not saved because
		// it is constant.
		savedInstanceState.putString("publishOrg", etPublishOrg.getText());
		savedInstanceState.putString("title", etTitle.getText());
		savedInstanceState.putString("content", etContent.getText());
	}

	@Override
	public void restoreInstanceState(Bundle savedInstanceState) {
		mNLMutilImageView.restoreInstance(savedInstanceState);
		// The type label is not part of the saved state, so it is set again here.
		etType.setText("疫情公告");
		etPublishOrg.setText(savedInstanceState.getString("publishOrg"));
		etTitle.setText(savedInstanceState.getString("title"));
		etContent.setText(savedInstanceState.getString("content"));
	}

	@Override
	public boolean isFinishConfirem() {
		boolean result = false;
		try {
			// True when title or content holds text or images are attached; if the check throws,
			// the trace is printed and false is returned.
			if (!Tools.isAllEmpty(etTitle.getEditText(),
					etContent.getEditText())
					|| !mNLMutilImageView.isEmpty())
				result = true;
		} catch (Exception e) {
			Tools.printStackTrace(EpidemicAddActivity.this, e);
		}
		return result;
	}
}
