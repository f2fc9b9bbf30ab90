/*
 * Hosts the class timetable and activity screens as fragments under one top bar, and drives saving
 * the schedule and adding course or holiday tags. Fragments are told apart by tag strings:
 * mainFragmnet, selectFragment, addCommonFragment and addVacationFragment. currentTag tracks the
 * visible fragment, and initTopbar and onBackAction map it to a mode that sets the title, buttons
 * and back behaviour. Shared edit state lives in static CourseTag fields, which this activity
 * reads and sets, and which onDestroy resets. The camera flow opens ImageActivity with request
 * code 22, and when it returns result 22 the main fragment's courses are reloaded.
 */
package com.selritia.jxhd.client.yeb.activity.infantevent_new;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.app.AppConfig;
import com.selritia.jxhd.client.yeb.datamodel.webApi_course.CourseTag;
import com.selritia.jxhd.client.yeb.datasource.api.CourseApi;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.ImagePicker;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 课程表和活动安排
 *
 */
public class InfantEventActivity extends BaseActivity implements ScheduleFragment.Callback {
	// 当前fragment 的标签
	private String currentTag;
	/**
	 * Created on the first camera click, then reused.
	 */
	private ImagePicker imagePicker; // 相机相册
	/** 具体逻辑处理 **/
	private int mode;
	/**
	 * Recomputed by showMainFragment from the class-master or school-master role; the top bar and
	 * back logic read it.
	 */
	private boolean editable = true;// 课表编辑权
	/**
	 * The fragment most recently created by addFragment.
	 */
	private ScheduleFragment currentFragment;
	/** TopBar **/
	public NLTopbar topbar;
	private TextView titleView; // TopBar标题
	private ImageView backView; // 返回
	public Button saveButton;
	public Button cameraButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.schedule);
		showMainFragment();
		initTopbar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CourseTag.isAddState = false;// 保存状态
		CourseTag.getInstance().clear();
		CourseTag.isChange = false;
		CourseTag.isPic = false;
	}

	/**
	 * 生成module信息
	 */
	private CourseApi.CourseCallback createTagCallback(final String name, final int type) {
		return new CourseApi.CourseCallback() {
			@Override
			public void onResult(String data) {
				// Runs on the worker thread started by requestCreateTag, so it only records the
				// tag in CourseTag and leaves UI work to handler message 1.
				CourseTag.add(data, name, type);
				// 将新添加的信息返回到selectFragment
				handler.sendEmptyMessage(1);
			}
		};
	}

	/**
	 * 增加module信息
	 * 
	 * @param schoolId
	 * @param type
	 * @param reason
	 * @param description
	 * @param callback
	 */
	private void requestCreateTag(final String schoolId, final int type,
			final String reason, final String description,
			final CourseApi.CourseCallback callback) {
		// On success the loading dialog stays up until message 1 dismisses it. On a null result or
		// null callback it is dismissed through handler.post, so the dialog is touched on the
		// handler's thread, not the worker.
		DialogUtil.showLoading(this);
		new Thread(new Runnable() {
			@Override
			public void run() {

				CourseApi api = new CourseApi();
				String data = api.createTag(schoolId, type, reason, description);
				if (data != null && callback != null) {
					callback.onResult(data);
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							DialogUtil.dismissProgress();
						}
					});
				}
			}
		}).start();
	}

	// save
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 refreshes the selection fragment's tags after a tag was created; message 2
			// shows the text in obj and rebuilds the main fragment.
			switch (msg.what) {
			case 1:
				DialogUtil.dismissProgress();
				// 将新添加的编辑填充会填充信息到selectFragment中
				SelectFragment selectFragment = (SelectFragment) getFragmentManager()
						.findFragmentByTag("selectFragment");
				// Requires the selectFragment tag to be in the fragment manager.
				selectFragment.refreshTags();
				break;
			case 2:
				Toast.makeText(InfantEventActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				// 发送数据成功，跳转到主界面
				showMainFragment();
				break;
			}
		}
	};

	/**
	 * 天添加Fragment,支持fragment栈
	 */
	private <T> void addFragment(String oldTag, String nowTag, Class<T> clazz) {

		// Creates a fragment of the given class, hides the one under oldTag and adds the new one
		// under nowTag. The old instance stays added, so switchFragment can show it again later.
		FragmentManager manager = this.getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		try {
			currentFragment = (ScheduleFragment) ScheduleFragment.newInstance(clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		currentFragment.setCallback(this);
		// 隐藏旧的fragment
		Fragment currentFragment = manager.findFragmentByTag(oldTag);
		transaction.hide(currentFragment);

		// 添加新的fragment
		transaction.add(R.id.id_content, this.currentFragment, nowTag);
		// add has already given the fragment its tag, so currentTag becomes nowTag before commit.
		this.currentTag = this.currentFragment.getTag();

		// toptbar初始化
		this.initTopbar();

		// 提交事务
		transaction.commit();
	}

	/**
	 * 显示主界面fragment
	 */
	private void showMainFragment() {
		// replace drops whatever is in the content area, so earlier added fragments go and the
		// main fragment starts fresh, with the current edit permission in its isEdit argument.
		FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
		// 维护一个编辑权
		if (AppSession.userInfo.isClassMaster() || AppSession.userRole.isSchoolMaster) {
			editable = true;
		}else {
			editable = false;
		}
		ScheduleFragment fragment = new ScheduleFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isEdit", editable);
		fragment.setArguments(bundle);
		fragment.setCallback(this);
		transaction.replace(R.id.id_content, fragment, "mainFragmnet");
		// replace has already set the tag, so currentTag is mainFragmnet before commit; onCreate
		// relies on this, since initTopbar runs right after.
		this.currentTag = fragment.getTag();
		transaction.commit();
	}

	/**
	 * 描述：backPress时，销毁逻辑
	 */
	private void onBackAction() {
		// These mode numbers differ from initTopbar's: 1 is main, 4 is select, and 2 and 3 are the
		// two add screens. An unknown tag keeps the previous mode.
		if (currentTag.equals("mainFragmnet")) {
			mode = 1;
		}else if (currentTag.equals("selectFragment")) {
			mode = 4;
		}else if (currentTag.equals("addCommonFragment")) {
			mode = 2;
		}else if (currentTag.equals("addVacationFragment")) {
			mode = 3;
		}
		switch (mode) {
		case 1: {
			// Non-editors and unchanged schedules leave at once; otherwise the activity finishes
			// only if the user confirms.
			if (!editable) {
				finish();
				break;
			}
			if (!CourseTag.isChange) {
				finish();
				break;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", "\u5173\u95ed\u63d0\u793a");
			map.put("content", "\u60a8\u6392\u8bfe\u4fe1\u606f\u5c1a\u672a\u4fdd\u5b58,\n\u786e\u5b9a\u8981\u653e\u5f03\u5417?");
			ErrorHandler.showConfirmDialog(this, new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, null, map);

			break;
		}
		case 2:
		case 3:
			backToSelect();
			break;
		case 4:
			SelectFragment selectFragment = (SelectFragment) getFragmentManager().findFragmentByTag("selectFragment");
			// Edit states 1 and 2 block leaving with a hint toast, and 3 asks for confirmation;
			// any other state goes straight back to the main fragment and calls onShown.
			switch(selectFragment.getEditState()){
				case 1:
					DialogUtil.showToast("\u8bf7\u786e\u5b9a\u3010\u5b8c\u6210\u3011\u5e38\u7528\u8bfe\u7a0b\u7f16\u8f91");
					break;
				case 2:
					DialogUtil.showToast("\u8bf7\u786e\u5b9a\u3010\u5b8c\u6210\u3011\u5047\u65e5\u7f16\u8f91");
					break;
				case 3:
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("title", "\u5173\u95ed\u63d0\u793a");
					map.put("content", "\u60a8\u9009\u8bfe\u4fe1\u606f\u5c1a\u672a\u4fdd\u5b58,\n\u786e\u5b9a\u8981\u653e\u5f03\u5417?");
					ErrorHandler.showConfirmDialog(this, new Runnable() {
						@Override
						public void run() {
							switchFragment(currentTag, "mainFragmnet").onShown();
						}
					}, null, map);
					break;
				default:
					switchFragment(currentTag, "mainFragmnet").onShown();
					break;
			}
			break;
		default:
		}
	}

	/**
	 * 描述：返回 selectFragment
	 */
	private void backToSelect() {
		// With no pending new tag it goes straight back; otherwise confirming clears isAddNewTag
		// before switching.
		if (!CourseTag.isAddNewTag) {
			switchFragment(currentTag, "selectFragment");
		}else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", "\u5173\u95ed\u63d0\u793a");
			map.put("content", "\u60a8\u586b\u5199\u7684\u4fe1\u606f\u5c06\u4e22\u5931,\n\u786e\u5b9a\u8981\u653e\u5f03\u5417?");

			ErrorHandler.showConfirmDialog(this, new Runnable() {
				@Override
				public void run() {
					CourseTag.isAddNewTag = false;
					switchFragment(currentTag, "selectFragment");
				}
			}, null, map);
		}
	}

	/**
	 * 切换Fragment,不支持栈嵌套
	 */
	protected ScheduleFragment switchFragment(String oldTag, String nowTag) {
		FragmentManager manager = this.getFragmentManager();
		// Both tags must already be in the fragment manager: oldTag is hidden, nowTag is shown,
		// and the shown instance is returned so callers can chain onShown.
		ScheduleFragment fragmentNew = (ScheduleFragment) manager.findFragmentByTag(nowTag);
		FragmentTransaction transaction = manager.beginTransaction();
		// 隐藏旧的fragment
		Fragment currentFragment = manager.findFragmentByTag(oldTag);
		transaction.hide(currentFragment);
		// 显示新的fragment
		this.currentTag = nowTag;
		transaction.show(fragmentNew);
		// 提交事务
		transaction.commit();
		// 重设topbar
		this.initTopbar();
		return fragmentNew;
	}

	/**
	 * 对外接口，open 一个新的 fragment
	 */
	@Override
	public <T> void openFragment(String oldTag, String nowTag,
			Class<T> newClass) {
		// 描述：添加Fragment,支持Fragment任意管理
		this.addFragment(oldTag, nowTag, newClass);
	}

	/**
	 * 初始化topbar
	 */
	public void initTopbar() {
		// Called on every fragment change: each call hides both buttons, then sets the title,
		// labels and click listeners again for the current mode.
		topbar = (NLTopbar) this.findViewById(R.id.infantevent_topbar);
		// 标题
		titleView = (TextView) findViewById(R.id.tv_title_left);
		titleView.setVisibility(View.VISIBLE);
		// 返回
		backView = (ImageView) findViewById(R.id.iv_topbar_back);
		backView.setImageResource(R.drawable.back_icon);
		/**设置返回按钮**/
		topbar.setClickListener(backView, new NLTopbar.TopbarClickListener() {
					@Override
					public void onClick() {
						onBackAction();
					}
				});
		topbar.setBackgroundColor(Color.parseColor("#75B721"));
		// 拍照按钮
		cameraButton = (Button) findViewById(R.id.iv_topbar_submit);
		// 保存按钮
		saveButton = (Button) findViewById(R.id.iv_topbar_submit_2);
		// 设置camera
		cameraButton.setBackgroundResource(R.drawable.schedule_camera);
		// 设置样式
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 1, 20, 3);
		saveButton.setBackgroundResource(R.drawable.btn_topbar_selector);
		saveButton.setTextColor((Color.parseColor("#BDDC96")));
		saveButton.setLayoutParams(params);
		params.setMargins(5, 1, 15, 3);
		cameraButton.setLayoutParams(params);
		saveButton.setVisibility(View.GONE);
		cameraButton.setVisibility(View.GONE);
		// 判断模式
		if (currentTag.equals("mainFragmnet")) {
			mode = 1;
		} else if (currentTag.equals("selectFragment")) {
			mode = 2;
		} else if (currentTag.equals("addCommonFragment")) {
			mode = 3;
		} else if (currentTag.equals("addVacationFragment")) {
			mode = 4;
		}
		switch (mode) {
		case 1: // 课程表及活动安排
			titleView.setText("\u8bfe\u7a0b\u8868\u53ca\u6d3b\u52a8\u5b89\u6392");
			// 拍照
			topbar.setClickListener(cameraButton, new NLTopbar.TopbarClickListener() {
						@Override
						public void onClick() {
							if (imagePicker == null) {
								initImagePicker();
							}
							imagePicker.show();
						}
					});
			// 修改
			if (!editable) {
				cameraButton.setVisibility(View.GONE);
				saveButton.setVisibility(View.GONE);
				break;
			}
			// The label follows CourseTag.isAddState: in add state a press saves, otherwise it
			// enters editing.
			if (CourseTag.isAddState) {
				saveButton.setText("\u4fdd\u5b58");
			} else {
				saveButton.setText("\u7f16\u8f91");
			}
			topbar.setClickListener(saveButton, new NLTopbar.TopbarClickListener() {
						@Override
						public void onClick() {
							final ScheduleFragment fragment = (ScheduleFragment) getFragmentManager()
									.findFragmentByTag("mainFragmnet");
							if (CourseTag.isPic) {// 有图片修改，删除按钮才能出来
								fragment.showImageDelete();
							}
							// 当为保存状态，点击选点保存按钮
							if (CourseTag.isAddState) {
								// 提交数据，保存按钮颜色变化，删除按钮去除
								new Thread(new Runnable() {
									@Override
									public void run() {
										// 更新editAdapter
										fragment.updateEditData();
										String schoolClassId = AppConfig.schoolId
												+ "-" + AppSession.classId;
										CourseApi api = new CourseApi();
										String message;
										// The whole CourseTag schedule for this school-class id is
										// sent. The outcome picks one of two texts, and message 2
										// shows it and rebuilds the main fragment.
										if (api.updateSchedule(CourseTag.toCourseUpdateBean(schoolClassId))) {
											message = "\u6392\u8bfe\u6210\u529f";
										} else {
											message = "\u6392\u8bfe\u5931\u8d25";
										}
										handler.sendMessage(handler
												.obtainMessage(2, message));
									}
								}).start();
								// 改编辑状态
								CourseTag.isAddState = false;
								// State and label switch back at once, without waiting for the
								// request to finish.
								saveButton.setText("\u7f16\u8f91");
							} else { // 编辑模式
								CourseTag.isAddState = true;
								saveButton.setText("\u4fdd\u5b58");
							}
							// 刷新
							fragment.refreshList();
							// Every press clears the change flag, so backing out afterwards skips
							// the unsaved-changes prompt.
							CourseTag.isChange = false;
						}
					});

			break;
		case 2: // 选择课程
			titleView.setText("\u9009\u62e9\u8bfe\u7a0b");
			saveButton.setText("\u4fdd\u5b58");
			topbar.setClickListener(saveButton, new NLTopbar.TopbarClickListener() {
						@Override
						public void onClick() {
							SelectFragment selectFragment = (SelectFragment) getFragmentManager().findFragmentByTag("selectFragment");
							// Same edit-state guard as onBackAction. Otherwise the selection is
							// saved, the main fragment is shown and the bar is rebuilt.
							switch(selectFragment.getEditState()){
								case 1:
									DialogUtil.showToast("\u8bf7\u786e\u5b9a\u3010\u5b8c\u6210\u3011\u5e38\u7528\u8bfe\u7a0b\u7f16\u8f91");
									break;
								case 2:
									DialogUtil.showToast("\u8bf7\u786e\u5b9a\u3010\u5b8c\u6210\u3011\u5047\u65e5\u7f16\u8f91");
									break;
								default:
									selectFragment.saveSelection();
									switchFragment("selectFragment", "mainFragmnet").onShown();
									initTopbar();
									break;
							}
						}
					});
			break;
		case 3:// 添加课表
			titleView.setText("\u6dfb\u52a0\u8bfe\u7a0b");
			saveButton.setText("\u4fdd\u5b58");
			topbar.setClickListener(saveButton, new NLTopbar.TopbarClickListener() {
						@Override
						public void onClick() {
							// Both add screens share saveNewCourse, which branches on currentTag.
							saveNewCourse();
						}
					});
			break;
		case 4:// 添加假期
			titleView.setText("\u6dfb\u52a0\u5047\u671f");
			saveButton.setText("\u4fdd\u5b58");
			topbar.setClickListener(saveButton, new NLTopbar.TopbarClickListener() {
						@Override
						public void onClick() {
							saveNewCourse();
						}
					});
			break;
		default:
		}
	}

	protected void saveNewCourse() {
		// Cleared before validation, so backing out later gives no discard prompt even when the
		// name below is rejected.
		CourseTag.isAddNewTag = false;
		// 保存
		FragmentManager manager = this.getFragmentManager();
		if (currentTag.equals("addCommonFragment")) {
			CommonFragment fragment = (CommonFragment) manager.findFragmentByTag(currentTag);
			String result = fragment.getInputName();
			// Names must be 2 to 10 characters long: 1 or 11 characters shows a toast and stays on
			// the screen. 5 characters switches to the selection screen, then creates a type 1 tag
			// with reason "0".
			if (result != null && result.length() >= 2 ) {
				if (result.length() > 10) {
					DialogUtil.showToast("\u8bfe\u7a0b\u540d\u4e0d\u80fd\u8d85\u8fc7\u5341\u4e2a\u5b57\u7b26");
				}else {
					switchFragment(currentTag, "selectFragment");
					// 提交数据
					requestCreateTag(AppConfig.schoolId + "-" + AppSession.classId, 1, "0", result,
							createTagCallback(result, 1));
				}
			} else {
				DialogUtil.showToast("\u8bfe\u7a0b\u540d\u4e0d\u80fd\u5c11\u4e8e\u4e24\u4e2a\u5b57\u7b26\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
			}
		}else {
			// Any other tag is handled as the holiday screen, creating type 2 tags with the same
			// length limits.
			VacationFragment fragment = (VacationFragment) manager.findFragmentByTag(currentTag);
			String result = fragment.getInputName();
			if (result != null && result.length() >= 2 ) {
				if (result.length() > 10) {
					DialogUtil.showToast("\u5047\u671f\u540d\u4e0d\u80fd\u8d85\u8fc7\u5341\u4e2a\u5b57\u7b26");
				}else {
					
					switchFragment(currentTag, "selectFragment");
					// 提交数据
					requestCreateTag(AppConfig.schoolId + "-" + AppSession.classId, 2, "0", result,
							createTagCallback(result, 2));
				}
			} else {
				DialogUtil.showToast("\u5047\u671f\u540d\u4e0d\u80fd\u5c11\u4e8e\u4e24\u4e2a\u5b57\u7b26\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
			}

		}
	}

	/**
	 * 初始化ImagePicker取值方式是完成按钮
	 */
	public void initImagePicker() {
		// 创建相机相册
		imagePicker = new ImagePicker(this, 1);
		// 选择之后
		imagePicker.setCallback(new ImagePicker.Callback() {
			@Override
			public void onConfirm() {
				String path = imagePicker.images.get(0).imagePath;
				ScheduleFragment fragment = (ScheduleFragment) InfantEventActivity.this.getFragmentManager().findFragmentByTag("mainFragmnet");
				// Runs before CourseTag.strTime and teach_targert are read for the bundle.
				fragment.updateEditData();
				Bundle bundle = new Bundle();
				bundle.putString("path", path);
				bundle.putString("time", CourseTag.strTime);
				bundle.putString("teaching", CourseTag.teach_targert);
				// 获取当前选择日期的日期毫秒数
				if (CourseTag.date == null) {
					CourseTag.date = Calendar.getInstance().getTime();
				}
				bundle.putLong("date", CourseTag.date.getTime());
				DialogUtil.openForResult(InfantEventActivity.this, ImageActivity.class, bundle, 22);
				// 关闭弹出框
				imagePicker.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 相机相册必须调用此方法：
		if (imagePicker != null && requestCode != 0) {
			this.imagePicker.onActivityResult(requestCode, resultCode, data);
		}
		// 22 as both request and result code means ImageActivity saved an image timetable: the
		// flags are reset, the bar is rebuilt, and courses for CourseTag.currentDate are reloaded
		// into the main fragment.
		if (requestCode == 22 && resultCode == 22) {
			CourseTag.isAddState = false;
			CourseTag.isChange = false;
			this.initTopbar();
			// 拿到当前fragement 刷新 adpter
			final ScheduleFragment fragment = (ScheduleFragment) getFragmentManager().findFragmentByTag("mainFragmnet");

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// Formatted as yyyy-MM-dd, the same form ImageActivity uses for its dateString.
			String dateString = format.format(CourseTag.currentDate);
			fragment.selectedDate = CourseTag.currentDate;
			fragment.loadCourses(dateString, AppConfig.schoolId + "-" + AppSession.classId,
					new CourseApi.CourseCallback() {
						@Override
						public void onResult(String data) {
							fragment.showCourses(data);
						}
					});
		}
	}

	@Override
	public void onBackPressed() {
		// The hardware back key uses the same logic as the top bar's back button.
		this.onBackAction();
	}
	
}
