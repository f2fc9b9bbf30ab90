/*
 * Screen for entering a new album's name and description. The topbar's submit button calls
 * TbSubmit, which checks the name and then runs AlbumService.updateAlbum on a background thread.
 * The outcome is reported to updateHandler as message 1 (success) or 2 (failure or exception). The
 * handler, created on the main thread, closes the progress dialog and shows a toast; on success it
 * also clears the cache and finishes with RESULT_OK.
 */
package com.selritia.jxhd.client.yeb.activity.album;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.album.Album;
import com.selritia.jxhd.client.yeb.service.AlbumService;
import com.selritia.jxhd.client.yeb.util.SystemUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLEditText;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

/**
 * 功能：相册_类添加Activity
 */
public class AlbumAddActivity extends BaseActivity implements NLTopbar.OnSubmitListener {
	private NLEditText etName;
	private NLEditText etContent;
	private SystemUtils systemUtils = new SystemUtils(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidgetEvent();
	}

	private void initView() {
		setContentView(R.layout.album_album_add);
		mNLTopbar.setSubmitListener("提交", this);
	}

	private void initWidgetEvent() {
		etName = (NLEditText) findViewById(R.id.etName);
		etContent = (NLEditText) findViewById(R.id.etContent);
	}

	public void TbSubmit() {
		// Proceeds only when isEmptyShowHint reports the name field as non-empty.
		if (!Tools.isEmptyShowHint(etName)) {
			final Album item = new Album();
			item.setName(etName.getText());
			item.setDescn(etContent.getText());
			final long beginTime = System.currentTimeMillis();
			Utils.showSubmitProgressDialog(this);
			new Thread(new Runnable() {
				public void run() {
					try {
						if (service.updateAlbum(item)) {
							// The delay is 2000 ms minus the elapsed time, so the dialog stays up
							// for at least 2 s. For example, a 500 ms call waits 1500 ms more,
							// while a 2500 ms call gives -500, which Handler treats as 0.
							updateHandler.sendEmptyMessageDelayed(1, 2000 - (System.currentTimeMillis() - beginTime));
						} else {
							updateHandler.sendEmptyMessageDelayed(2, 2000 - (System.currentTimeMillis() - beginTime));
						}
					} catch (Exception e) {
						Tools.printStackTrace(AlbumAddActivity.this, e);
						updateHandler.sendEmptyMessageDelayed(2, 2000 - (System.currentTimeMillis() - beginTime));
					}
				}
			}).start();
		}
	}

	AlbumService service = new AlbumService();
	protected Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Utils.dismissProgressDialog();
				Utils.showToast(AlbumAddActivity.this, R.string.yxt_sucess);
				systemUtils.cleanCache();
				setResult(RESULT_OK);
				finish();
			} else if (msg.what == 2) {
				// On failure the screen stays open with its input, so the user can submit again.
				Utils.dismissProgressDialog();
				Utils.showToast(AlbumAddActivity.this, R.string.yxt_bad);
			}
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
