/*
 * Shows a parent the medication request for the current child on the day given by the "ymd" extra,
 * and lets them delete it. initData fetches the Medicine on a worker thread and posts message 1 to
 * updateHandler, which fills the text views on the main thread; initView must therefore run before
 * initData. The topbar delete button asks for confirmation and then deletes by the loaded record's
 * remindId on another thread. On success it closes this screen and opens MedicineActivity.
 */
package com.selritia.jxhd.client.yeb.activity.medicine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.datamodel.medicine.Medicine;
import com.selritia.jxhd.client.yeb.service.MedicineService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

/**
 * 吃药申请详情页
 */
public class MedicineParentDetailActivity extends BaseActivity {

	private MedicineService service = new MedicineService();
	private Activity activity;
	private String remindTime;
	/**
	 * Written by the loading thread and read by the handler and by the delete thread. It stays
	 * null until loading finishes, and also when the service returns null.
	 */
	private Medicine medicine;

	private TextView txt_pathogen;
	private TextView txt_drugname;
	private TextView txt_time;
	private TextView txt_remark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicine_detail);
		activity = this;
		initIntent();
		initTopbar();
		initView();// 绑定入view
		initData();// 绑定数据
	}

	private void initTopbar() {
		// Reuses the topbar's submit button relabeled as delete; mNLTopbar is inherited, since
		// this class does not declare it.
		Button btn_function = (Button) findViewById(R.id.iv_topbar_submit);
		btn_function.setText("删除");
		mNLTopbar.setListener(btn_function, new NLTopbar.OnSubmitListener() {
			public void TbSubmit() {

				deleteRecord();
			}
		});
	}

	/**
	 * 绑定入view
	 */
	private void initView() {

		txt_pathogen = (TextView) this.findViewById(R.id.txt_pathogen);
		txt_drugname = (TextView) this.findViewById(R.id.txt_drugname);
		txt_time = (TextView) this.findViewById(R.id.txt_time);
		txt_remark = (TextView) this.findViewById(R.id.txt_remark);

	}

	private void initIntent() {
		remindTime = getIntent().getStringExtra("ymd");
	}

	private void initData() {

		Utils.showProgressDialog(this, R.string.please_wait,
				R.string.loading_data);

		new Thread(new Runnable() {
			public void run() {
				// 读后台数据
				try {

					long childrenId = UserInfoService.CurrentChildrenId;
					medicine = service.getParentDetailList(childrenId,
							remindTime);

					// Only a message is posted here; the views are written in handleMessage on the
					// main thread.
					updateHandler.sendEmptyMessage(1);

				} catch (Exception e) {
					// 异常错误
					Log.e("AssessActivity", e.getMessage(), e);
					// On failure this worker thread dismisses the dialog and shows the toast
					// itself, and updateHandler receives no message.
					Utils.dismissProgressDialog();
					MyApp.toastMakeTextLong("加载失败！");
				}
			}
		}).start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled on
	 * the UI thread.
	 */
	protected Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				Utils.dismissProgressDialog();
				// The service returns null when the day's record cannot be loaded.
				if (medicine == null) {
					MyApp.toastMakeTextLong("加载失败！");
					break;
				}

				txt_pathogen.setText(medicine.getPathogen());

				txt_drugname.setText(medicine.getDrugName());
				txt_time.setText(medicine.getMedicationTime());
				txt_remark.setText(medicine.getRemark());
				break;
			default:
				break;
			}
		}

	};

	/**
	 * The delete work is the Runnable handed to Utils.showDialog together with the prompt text.
	 */
	private void deleteRecord() {

		Utils.showDialog(activity, "确定删除么?", "温馨提示:", new Runnable() {
			@Override
			public void run() {

				Utils.showProgressDialog(activity, R.string.please_wait,
						R.string.submit_data);

				new Thread(new Runnable() {
					public void run() {
						try {

							// If the record never loaded, medicine is null and this call throws;
							// the catch then shows the same failure toast.
							if (service.deleteMedicine(medicine.getRemindId())) {

								Utils.dismissProgressDialog();
								MyApp.toastMakeTextLong("删除成功！");
								// After a successful delete, this screen is closed and
								// MedicineActivity is started in its place.
								finish();

								startActivity(new Intent(activity, MedicineActivity.class));
							} else {
								Utils.dismissProgressDialog();
								MyApp.toastMakeTextLong("删除失败！");
							}
						} catch (Exception e) {
							e.printStackTrace();
							Utils.dismissProgressDialog();
							MyApp.toastMakeTextLong("删除失败！");
						}
					}
				}).start();
			}
		});

	}

}
