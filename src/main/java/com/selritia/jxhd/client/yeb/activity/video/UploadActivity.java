/*
 * Lets the user name a video, pick a local file through FileManager and upload it into the
 * category passed in the launching extras. The picked path comes back in onActivityResult; the top
 * bar's submit validates the fields, shows a progress dialog and runs the upload on a worker
 * thread. That thread reports to updateHandler, which either shows a failure toast and stays open
 * or finishes with RESULT_OK so the caller can refresh.
 */
package com.selritia.jxhd.client.yeb.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.common.FileManager;
import com.selritia.jxhd.client.yeb.service.VideoService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

/**
 * 上传界面,新增视频使用
 * 
 */
public class UploadActivity extends BaseActivity implements
		NLTopbar.OnSubmitListener {
	// 自定义的请求码
	public static final int FILE_RESULT_CODE = 1;
	// 存储路径
	private TextView etVideoPath;
	// 视频名称
	private EditText etVideoName;
	// 视频分类
	private TextView tvVideoCategory;
	// 分类ID
	private long categoryId;
	// 分类Name
	private String categoryName;
	// 按钮本地
	private Button btnLocal;
	// 所选文件路径
	private String filePath;
	// 视频Service
	VideoService service = new VideoService();
	// 操作结果Handler
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 is the failure code sent by TbSubmit's worker; any other value, in practice
			// 0, counts as success.
			if (msg.what == 1) {
				Utils.showToast(UploadActivity.this, "上传失败");
				return;
			}
			setResult(RESULT_OK);
			finish();
		};
	};

	/**
	 * 加载后事件
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_upload);
		mNLTopbar.setSubmitListener("提交", this);
		initWidget();
	}

	private void initWidget() {
		Bundle bundle = getIntent().getExtras();
		// Without extras categoryId stays 0 and categoryName stays null.
		if (bundle != null) {
			// These keys match the ones VideoActivity.TbSubmit puts in its bundle.
			categoryId = bundle.getLong("ID");
			categoryName = bundle.getString("CategoryName");
		}

		etVideoName = (EditText) findViewById(R.id.et_video_videoname);
		tvVideoCategory = (TextView) findViewById(R.id.tv_video_videocategory);
		etVideoPath = (TextView) findViewById(R.id.et_video_videopath);
		btnLocal = (Button) findViewById(R.id.btnLocal);
		tvVideoCategory.setText(categoryName);

		btnLocal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// 创建跳转到(FileManager)的Intent
				Intent intent = new Intent(UploadActivity.this,
						FileManager.class);
				Bundle bundle = new Bundle();
				// 启动文件管理器，并传递参数(视频)
				bundle.putString("Filter", "video");
				intent.putExtras(bundle);
				// The picked file comes back in onActivityResult under FILE_RESULT_CODE.
				startActivityForResult(intent, FILE_RESULT_CODE);
			}
		});
	}

	/**
	 * 接收启动其他Activity的返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked; any returned intent whose extras hold a non-null "file"
		// string sets the path.
		if (FILE_RESULT_CODE == requestCode) {
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				filePath = bundle.getString("file");
				if (filePath != null) {
					etVideoPath.setText(filePath);
				}
			}
		}
	}

	/**
	 * 提交事件，上传视频
	 */
	@Override
	public void TbSubmit() {
		final String name = etVideoName.getEditableText().toString().trim();
		// 进行验证，提示用户填写视频名称和视频存储路径
		if (name.equals("") || filePath == null) {
			Utils.showToast(UploadActivity.this, getString(R.string.please_fill_in));
			return;
		}
		// 显示等待对话框
		Utils.showProgressDialog(UploadActivity.this, getString(R.string.please_wait),
				getString(R.string.submit_data));
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// update reports a failure by returning false; only a success finishes the screen
				// with RESULT_OK.
				boolean ok = false;
				try {
					// 执行更新
					ok = service.update(name, filePath, categoryId);
				} catch (Exception e) {
					Tools.printStackTrace(UploadActivity.this, e);
				}
				// The dialog is closed before the result is posted, on both the success and the
				// exception path.
				Utils.dismissProgressDialog();
				updateHandler.sendEmptyMessage(ok ? 0 : 1);
			}
		});
		thread.start();
	}
}
