/*
 * Edits a photo's name, description and sharing permission. The photo arrives in the "photo"
 * extra, and initData fills the fields and binds an NLShareDialog to the permission field. The
 * topbar's submit button calls TbSubmit, which copies the text back into the photo and sends it on
 * a worker thread. On success it returns the updated photo with result code 11. If initData
 * throws, the topbar shows an error reload that calls errorReload, which runs initData again.
 */
package com.selritia.jxhd.client.yeb.activity.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.album.Photo;
import com.selritia.jxhd.client.yeb.service.AlbumService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.NLShareDialog;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLEditText;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

public class EditActivity extends BaseActivity implements NLTopbar.OnSubmitListener, NLTopbar.OnReloadListener {
	private AlbumService service = new AlbumService();
	private NLEditText etTitle, etContent, etPermission;
	private Photo photo;
	private NLShareDialog mNLShareDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
		initData();
	}

	private void initView() {
		setContentView(R.layout.album_edit);
		// Registers this activity so the topbar's submit button calls TbSubmit.
		mNLTopbar.setSubmitListener("提交", this);
	}

	private void initWidget() {
		etTitle = (NLEditText) findViewById(R.id.etTitle);
		etContent = (NLEditText) findViewById(R.id.etContent);
		etPermission = (NLEditText) findViewById(R.id.etPermission);
	}

	private void initData() {
		try {
			photo = (Photo) getIntent().getSerializableExtra("photo");
			etTitle.setText(photo.getPhotoName());
			etContent.setText(photo.getDescribe());
			
			etPermission.isShowClear = false;
			mNLShareDialog = new NLShareDialog(this, etPermission.getEditText(), photo.getId(), 1);
			// Square sharing starts switched on only when the photo's permission equals 64.
			mNLShareDialog.setShareSquareState(photo.getPermission() == 64 ? true : false);
			etPermission.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mNLShareDialog.show();
				}
			});
		} catch (Exception e) {
			// Any failure here, such as a missing "photo" extra leaving photo null, goes to the
			// topbar, whose reload comes back through errorReload.
			mNLTopbar.doErrorReload(e);
		}
	}

	@Override
	public void TbSubmit() {
		// An empty title shows a hint and returns before the photo is changed.
		if (Tools.isEmptyShowHint(etTitle))
			return;
		// The photo is edited in place before the server call, so a failed update still leaves the
		// local object changed.
		photo.setPhotoName(etTitle.getText());
		photo.setDescribe(etContent.getText());
		final long beginTime = System.currentTimeMillis();
		Utils.showSubmitProgressDialog(EditActivity.this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// After update returns, the sleep pads the total to 2 seconds. For example, an
					// update taking 600 ms is followed by a 1400 ms sleep.
					boolean result = service.update(photo, NLShareDialog.getValue(mNLShareDialog));
					// 保证提交过程至少持续2秒
					Tools.threadSleep(2000L
							- (System.currentTimeMillis() - beginTime));
					if (!result) {
						ApplicationUtils.toastMakeTextLong(R.string.yxt_bad);
					} else {
						ApplicationUtils.toastMakeTextLong(R.string.yxt_sucess);
						Intent intent = new Intent();
						intent.putExtra("photo", photo);
						// Result code 11 plus the edited photo lets the caller replace its copy.
						setResult(11, intent);
						finish();
					}
				} catch (Exception e) {
					Tools.printStackTrace(EditActivity.this, e);
				}finally{
					Utils.dismissProgressDialog();	
				}
			}
		}).start();
	}

	@Override
	public void errorReload() {
		initData();
	}
}
