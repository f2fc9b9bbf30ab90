/*
 * Lists albums awaiting review and lets the user mark several and approve or reject them in one
 * request, then reloads. loadData fetches the pending page on a worker thread and posts message 2,
 * which toggles the empty-state image. submitAudit posts message 1 after the server call, and the
 * handler clears selections and reloads only if auditSuccess is true. getSelectedAlbums turns the
 * marked rows into the JSON that submitAudit sends. On destroy, a broadcast tells other screens
 * whether any audit succeeded.
 */
package com.selritia.jxhd.client.yeb.activity.album_new.audit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.app.AppConfig;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.datasource.api.AlbumWebApi;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Album;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.ui.ListHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相册审核管理
 */
public class WaitAuditPhotoAlbumHomeActivity extends BaseActivity implements View.OnClickListener {
	private ListHelper listHelper;
	private AlbumWebApi api = new AlbumWebApi();
	private AlbumAuditAdapter adapter;

	/**
	 * auditSuccess holds the last audit result from the worker thread. published becomes true
	 * after any successful audit and picks the broadcast in onDestroy.
	 */
	private boolean auditSuccess = false;
	private boolean published = false;

	private PageData pageData;

	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (auditSuccess) {

					DialogUtil.showToast("审核成功!");
					// Clearing isSelect on every row keeps the just-audited albums from being sent
					// again by the next button press.
					int allAlbumSize = listHelper.getPageData().getList().size();
					for (int i = 0; i < allAlbumSize; i++) {
						((Album) listHelper.getPageData().getList().get(i)).isSelect = false;
					}
					listHelper.notifyDataChanged();
					published = true;
					listHelper.refresh();
					loadData();
				}
			}
			if (msg.what == 2) {
				// pageData is used here only for the empty-state image; the rows themselves come
				// through listHelper.
				if (pageData != null) {
					if (pageData.getList().size() <= 0) {
						findViewById(R.id.iv_no_audit).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.iv_no_audit).setVisibility(View.GONE);
					}
				}
			}

		}
	};

	private void submitAudit(final JSONArray audits) {
		DialogUtil.showLoading(this, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					auditSuccess = api.audit(audits);
					// Message 1 is sent whether or not the audit succeeded; the handler reads
					// auditSuccess to decide what to do.
					handler.sendEmptyMessage(1);

				} catch (Exception e) {
					ErrorHandler.handleError(WaitAuditPhotoAlbumHomeActivity.this, e);
				} finally {
					DialogUtil.dismissLoading();
				}
			}
		}).start();
	}

	private void initViews() {
		ImageView iv_no_audit = (ImageView) findViewById(R.id.iv_no_audit);
		adapter = new AlbumAuditAdapter(this,1);
		listHelper = new ListHelper(this, R.layout.album_audit_list_item, (ListView) findViewById(R.id.listview), adapter);
		// The adapter gets a back-reference to listHelper once both exist.
		adapter.listHelper = listHelper;
		listHelper.setRefreshEnabled(false);
		listHelper.setup();
		listHelper.setLoadMoreEnabled(true);

		topbar.setMenuView(R.layout.album_audit_pop_list, null);
		adapter.listHelper.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				return false;
			}
		});
	}

	// 获取待审核相册列表
	private void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String schoolId = "" + AppConfig.schoolId;
					String userId = "" + AppSession.currentUser.getUserId();
					// Unlike submitAudit, this shows no loading dialog. On error only ErrorHandler
					// runs and no message is posted, so the empty-state image keeps its previous
					// state.
					pageData = api.getPendingAlbums(schoolId, userId, 9, 1, 9);
					handler.sendEmptyMessage(2);
				} catch (Exception e) {
					ErrorHandler.handleError(WaitAuditPhotoAlbumHomeActivity.this, e);
				}
			}
		}).start();
	}

	/** 获取选中的相册id及审核状态 */
	public JSONArray getSelectedAlbums(int auditStatus) {
		JSONArray jsonArray = new JSONArray();
		try {
			// Each row with isSelect true becomes {photoAlbumId, auditStatus}; with nothing
			// selected the array is empty, which onClick checks before asking for confirmation. A
			// JSON error stops the loop and returns what was built so far.
			for (int i = 0; i < listHelper.getPageData().getList().size(); i++) {
				Album album = (Album) listHelper.getPageData().getList().get(i);
				if (album.isSelect == true) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("photoAlbumId", album.photoAlbumId);
					jsonObject.put("auditStatus", auditStatus);
					jsonArray.put(jsonObject);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == R.id.rlayout_pass) {
			// The pass button sends status 2 and the reject button status 3. Each first requires a
			// selection, then runs submitAudit only after the user confirms.
			final JSONArray submitAudits = getSelectedAlbums(2);
			if (submitAudits.length() <= 0) {
				DialogUtil.showToast("请选中相册");
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", "提示");
				map.put("btn_yes", "确定");
				map.put("btn_no", "取消");
				map.put("content", "相册审核通过后班级所有人都会看到哦,确定审核通过吗?");

				ErrorHandler.showConfirm(this, new Runnable() {
					@Override
					public void run() {
						submitAudit(submitAudits);
					}
				}, null, map);
			}
		} else if (id == R.id.rl_unpass) {
			final JSONArray submitAudits = getSelectedAlbums(3);
			if (submitAudits.length() <= 0) {
				DialogUtil.showToast("请选中相册");
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", "提示");
				map.put("btn_yes", "确定");
				map.put("btn_no", "取消");
				map.put("content", "审核不通过.");

				ErrorHandler.showConfirm(this, new Runnable() {
					@Override
					public void run() {
						submitAudit(submitAudits);
					}
				}, null, map);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wait_audit_photo_album_home_activity);
		initViews();
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Sends "publish_class" if any audit succeeded while this screen was open, otherwise
		// "audit_entry".
		if (published) {
			Intent i = new Intent();
			i.setAction("publish_class");
			sendBroadcast(i);
		} else {
			Intent i = new Intent();
			i.setAction("audit_entry");
			sendBroadcast(i);
		}
	}
}
