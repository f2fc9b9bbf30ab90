/*
 * Conversation screen for one contact. It reads the "item" SysMsg and the "userName" title from
 * the intent, builds a RecordListener around the mRecordOperate callbacks, attaches a
 * ListViewHelper to the list, and then wires the buttons to that listener. mRecordOperate links
 * the listener to the services: it supplies a template message and the list data, and it runs send
 * and delete off the main thread before refreshing the list on the UI thread. Refresh from the top
 * bar, activity results, teardown and instance-state saving are all passed to the same listener.
 */
package com.selritia.jxhd.client.yeb.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.system.SysMsg;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yeb.service.MessageService;
import com.selritia.jxhd.client.yeb.service.PanelService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.transport.TransportHttp;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

/**
 * 信息回复
 */
public class SmsDialogActity extends BaseActivity implements
		NLTopbar.OnSubmitListener, BaseActivity.SaveInstance,
		NLTopbar.OnFinishConfiremListener {
	private SysMsg curItem;// 获取上个界面的item
	private MessageService service = new MessageService();
	private UserInfo userInfo;// 登录用户
	private ListViewHelper listViewHelper;// listview加载器
	private RecordListener mRecordListener;// 录音监听器

	private Button btnAddImage;// 添加图片按钮
	private Button btnSure;// 确定按钮
	private Button btnPressRecord;// 录音按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passes this activity as its BaseActivity.SaveInstance implementation, through which
		// saveInstanceState and restoreInstanceState are reached.
		super.onCreate(savedInstanceState,this);
		initView();
		// Must run before initWidget, which registers mRecordListener as a click and touch
		// listener; if the order were swapped, null listeners would be set.
		iniMessageList();
		initWidget();
	}

	/**
	 * 界面初始化
	 */
	private void initView() {
		setContentView(R.layout.sms_dialog);

		Bundle bundle = getIntent().getExtras();
		// curItem must be present, because every later callback reads its userId, groupKey, msgKey
		// or title.
		curItem = (SysMsg) bundle.getSerializable("item");
		userInfo = UserInfoService.UserInfo;

		mNLTopbar.setTitle(bundle.getString("userName"));
		mNLTopbar.setSubmitListener(R.drawable.topbar_refresh_btn, this);
	}

	/**
	 * 设置控件
	 */
	private void initWidget() {

		btnAddImage = (Button) findViewById(R.id.btn_add_picture);
		btnSure = (Button) findViewById(R.id.btn_sure);
		btnPressRecord = (Button) findViewById(R.id.btn_press_record);

		btnAddImage.setOnClickListener(mRecordListener);
		btnSure.setOnClickListener(mRecordListener);
		btnPressRecord.setOnTouchListener(mRecordListener);
		findViewById(R.id.listview).setOnTouchListener(mRecordListener);

		btnSure.setText("发送");

	}

	/**
	 * 消息数据列表
	 */
	private void iniMessageList() {
		// mRecordOperate is a field initializer, so it is already non-null when onCreate reaches
		// this point.
		mRecordListener = new RecordListener(this, mRecordOperate);
		listViewHelper = new ListViewHelper(this,
				R.layout.sms_dialog_listview_item,
				(ListView) findViewById(R.id.listview), mRecordListener);
		// The listener is built before the helper exists, so the helper is assigned back into it
		// afterwards to complete the two-way link.
		mRecordListener.listViewHelper = listViewHelper;
		listViewHelper.setDivider(false);
		listViewHelper.goBottom = true;
		listViewHelper.bindData();
		// 空的返回值显示
		listViewHelper.isShowNoData = false;
	}

	// 录音监听类操作
	public RecordListener.RecordOperate mRecordOperate = new RecordListener.RecordOperate() {

		@Override
		public SysMsg getMessageInstance() {

			// Builds an empty text template for this conversation: msgKey, title and groupKey are
			// copied from curItem, relationId is set to the contact's userId, and attrType and the
			// audio length start at 0.
			SysMsg item = new SysMsg();
			item.msgKey = curItem.msgKey;
			// 文本
			item.content = "";
			item.title = curItem.title;
			item.attrType = 0;
			// 用户id
			item.relationId = curItem.userId;
			// 分组
			item.groupKey = curItem.groupKey;
			item.attrAudioLength = 0;
			item.sendTime = Tools.getLocalDateTime();

			return item;
		}

		@Override
		public void sendMessage(final SysMsg item) {
			// The dialog is shown before the thread starts, and the finally block dismisses it
			// whether the send succeeds, fails or throws.
			Utils.showSubmitProgressDialog(SmsDialogActity.this);
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// On success the passed item is updated in place: it is marked neither new
						// nor deleted, restamped with the local time, and given the logged-in
						// user's photo URL.
						if (service.updateSysMsg(item)) {
							item.isNew = false;
							item.isDelete = false;
							item.content = item.content;
							item.sendTime = Tools.getLocalDateTime();
							item.userFace = userInfo.getPhotoUrl();
							ApplicationUtils.toastMakeTextLong("发送成功!");
						} else {
							ApplicationUtils.toastMakeTextLong("发送失败!");
						}
						// Cleared after either a success or a failure, but skipped when
						// updateSysMsg throws, because control then jumps to the catch.
						item.isSending = false;
						Tools.hideSoftInput(SmsDialogActity.this);
						// The list refresh is posted to the UI thread because this code runs on
						// the worker thread; the null check covers a helper that is not yet set.
						Utils.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (listViewHelper != null) {
									listViewHelper.refreshList();
								}
							}
						});
					} catch (Exception e) {
						Tools.printStackTrace(SmsDialogActity.this, e);
					} finally {
						Utils.dismissProgressDialog();
					}
				}
			}).start();
		}

		@Override
		public void deleteMessage(final SysMsg item) {
			Utils.showSubmitProgressDialog(SmsDialogActity.this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// This local service shadows the outer MessageService field; deletion uses
						// PanelService and is keyed by message id, group key, msg key and user id.
						PanelService service = new PanelService();
						if (service.deleteMessage(item.messageId,
								item.groupKey, item.msgKey, item.userId)) {
							ApplicationUtils.toastMakeTextLong("操作成功!");
							Utils.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (listViewHelper != null) {
										listViewHelper.refreshList();
									}
								}
							});
						} else {
							// On failure only a toast appears and the list is not refreshed; an
							// exception is only printed.
							Utils.showToast("操作失败,请重试");
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						Utils.dismissProgressDialog();
					}
				}
			}).start();

		}

		@Override
		public PageData getList() {
			// 获取列表
			return service.getMsgList(curItem.userId, curItem.groupKey, "sms");
		}
	};

	/**
	 * 控件点击事件
	 */
	@Override
	public void TbSubmit() {
		// The refresh button sets the transport's pull-to-refresh flag before asking the helper to
		// reload.
		TransportHttp.setPullToRefresh();
		listViewHelper.refreshData(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (mRecordListener != null) {
			mRecordListener.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Assumes onCreate completed, since mRecordListener is only assigned in iniMessageList.
		mRecordListener.stopPlayer();
	}

	@Override
	public void saveInstanceState(Bundle savedInstanceState) {
		mRecordListener.obtainPicturesCall.saveInstance(savedInstanceState);
	}

	@Override
	public void restoreInstanceState(Bundle savedInstanceState) {
		mRecordListener.obtainPicturesCall.restoreInstance(savedInstanceState);
	}

	@Override
	public boolean isFinishConfirem() {
		// Asks for confirmation before finishing only when the listener exists and holds unsent
		// content.
		return mRecordListener != null && !mRecordListener.isContentEmpty();

	}

}
