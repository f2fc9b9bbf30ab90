/*
 * Shows one student's growth statistics card and lets the user change the student's birthday from
 * it. The constructor inflates the layout and caches its child views. showStatistics fills those
 * views from a PersonStatistics and makes the age text open a date picker. Confirming the picker
 * runs submitBirthday on a worker thread; on success it posts message 1 to handler, which calls
 * fetchUserPosition, whose worker thread posts message 2 so handler can refresh the age text and
 * store the new birthday. showStatistics must run before any birthday change, since userId and
 * statistics come from it.
 */
package com.selritia.jxhd.client.yeb.activity.growthfile.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AlbumImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.UserPosition;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.statistics.PersonStatistics;
import com.selritia.jxhd.client.yeb.datasource.BirthdayApi;
import com.selritia.jxhd.client.yeb.datasource.api.GrowthFileApi;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.RoundImageView;
import com.selritia.jxhd.client.yeb.util.ToastUtil;
import com.selritia.jxhd.client.yeb.util.ui.customview.datepicker.DatePickerView;

public class StudentStatisticSimpleInfo extends LinearLayout {
	private PersonStatistics statistics;
	private ImageView sexImage;
	private RoundImageView logoImage;
	private TextView nameText;
	private TextView remarkCountText;
	private TextView languageText;
	private TextView artText;
	private TextView scienceText;
	private TextView societyText;
	private TextView healthText;
	private TextView heightText;
	private TextView weightText;
	private TextView ageText;
	private TextView heightStandardText;
	private TextView weightStandardText;
	private TextView weekTotalText;
	private TextView totalText;
	private BirthdayApi birthdayApi = new BirthdayApi();
	private LinearLayout personRatingLayout;
	private LinearLayout simpleRatingLayout;
	private LinearLayout arrowLayout;
	private Context context;
	/**
	 * Stays 0 until showStatistics copies statistics.userId; it is the id sent with both birthday
	 * requests.
	 */
	private long userId = 0;
	/**
	 * Starts as the session's term and is replaced by the termId passed to showStatistics;
	 * fetchUserPosition reads it.
	 */
	private long termId = AppSession.termId;

	public StudentStatisticSimpleInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The layout is inflated without a parent and then added as this view's only child.
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater
				.inflate(R.layout.student_simple_info, null);
		bindViews(view);
		addView(view);
	}

	/**
	 * Builds a confirm dialog from pop_confirem_date, puts the picker into its ll_content
	 * container and sets its title; only the confirm action is wired, and it submits the trimmed
	 * selected date.
	 */
	private void showBirthdayPicker(Context context, String birthday) {
		final DatePickerView picker = new DatePickerView(context, birthday);
		Dialog dialog = ErrorHandler.createConfirmDialog(context, R.layout.pop_confirem_date,
				new Runnable() {
					public void run() {
						submitBirthday(picker.getSelectedDate().trim());
					}
				}, null);

		LinearLayout layout = (LinearLayout) dialog
				.findViewById(R.id.ll_content);
		layout.addView(picker.getPickerView());

		TextView title = (TextView) dialog
				.findViewById(R.id.tv_title);
		title.setText("请出生选择日期");

		dialog.show();
	}

	private void bindViews(View view) {
		nameText = (TextView) view.findViewById(R.id.tv_name);
		remarkCountText = (TextView) view.findViewById(R.id.tv_total_scode);
		weekTotalText = (TextView) view
				.findViewById(R.id.tv_total_person_scode);
		totalText = (TextView) view.findViewById(R.id.tv_all_total_scode);
		languageText = (TextView) view.findViewById(R.id.tv_yuyan_value);
		artText = (TextView) view.findViewById(R.id.tv_yishu_value);
		scienceText = (TextView) view.findViewById(R.id.tv_kexue_value);
		societyText = (TextView) view.findViewById(R.id.tv_shehui_value);
		healthText = (TextView) view.findViewById(R.id.tv_jiankang_value);
		heightText = (TextView) view.findViewById(R.id.tv_shengao);
		weightText = (TextView) view.findViewById(R.id.tv_tizhong);
		ageText = (TextView) view.findViewById(R.id.tv_age_name);
		sexImage = (ImageView) view.findViewById(R.id.iv_sex);
		logoImage = (RoundImageView) view.findViewById(R.id.iv_user_logo);
		heightStandardText = (TextView) view
				.findViewById(R.id.tv_hight_standard);
		weightStandardText = (TextView) view
				.findViewById(R.id.tv_weight_standard);
		personRatingLayout = (LinearLayout) view
				.findViewById(R.id.ll_biaoxian_person);
		simpleRatingLayout = (LinearLayout) view
				.findViewById(R.id.ll_biaoxian_simple);
		arrowLayout = (LinearLayout) view.findViewById(R.id.ll_arrow);
	}

	public void showStatistics(PersonStatistics statistics, long termId) {
		this.termId = termId;
		this.statistics = statistics;
		nameText.setText(statistics.name);
		remarkCountText.setText("" + statistics.remarkRatingCount);
		languageText.setText(statistics.languageRatingName);
		artText.setText(statistics.artRatingName);
		scienceText.setText(statistics.scienceRatingName);
		societyText.setText(statistics.societyRatingName);
		healthText.setText(statistics.healthRatingName);

		// A birthday of 1900-01-01 shows the 未填写年龄 placeholder instead of ageName; a null birthDay
		// would make equals throw.
		if (statistics.birthDay.equals("1900-01-01")) {
			ageText.setText("未填写年龄");
			ageText.setTextColor(Color.parseColor("#240FE0"));
		} else {
			ageText.setText(statistics.ageName);
			ageText.setTextColor(Color.parseColor("#999999"));
		}

		heightText.setText(statistics.hight + "厘米");
		weightText.setText(statistics.weight + "千克");

		// 身高达标(判断)
		heightStandardText.setText(statistics.hightStandardName);
		// Three colour cases: 正常 gets one colour, 偏瘦 or 偏矮 another, and any other name the third;
		// a null name throws.
		if (statistics.hightStandardName.equals("正常")) {
			heightStandardText.setTextColor(Color.parseColor("#84DB2A"));
		} else if (statistics.hightStandardName.equals("偏瘦")
				|| statistics.hightStandardName.equals("偏矮")) {
			heightStandardText.setTextColor(Color.parseColor("#8A83F3"));
		} else {
			heightStandardText.setTextColor(Color.parseColor("#F67B7E"));
		}

		// 体重达标（判断）
		weightStandardText.setText(statistics.weightStandardName);
		if (statistics.weightStandardName.equals("正常")) {
			weightStandardText.setTextColor(Color.parseColor("#84DB2A"));
		} else if (statistics.weightStandardName.equals("偏瘦")
				|| statistics.weightStandardName.equals("偏矮")) {
			weightStandardText.setTextColor(Color.parseColor("#8A83F3"));
		} else {
			weightStandardText.setTextColor(Color.parseColor("#F67B7E"));
		}

		weekTotalText.setText("本周" + statistics.remarkRatingCount);
		totalText.setText("累计" + statistics.remarkRatingTotalCount);

		// Loads the avatar at half the loader's image size.
		AlbumImageLoader.loadImage(logoImage, statistics.userLogo,
				AlbumImageLoader.imageSize / 2, false);

		// sex 1 and 2 pick the two icons; any other value hides the icon, so an icon from earlier
		// data does not stay visible.
		if (statistics.sex == 1) {
			sexImage.setBackgroundResource(R.drawable.icon_growfile_girl);
			sexImage.setVisibility(VISIBLE);
		} else if (statistics.sex == 2) {
			sexImage.setBackgroundResource(R.drawable.icon_growfile_boy);
			sexImage.setVisibility(VISIBLE);
		} else {
			sexImage.setVisibility(GONE);
		}

		userId = statistics.userId;

		// Replaced on every showStatistics call; the click reads this.statistics when it happens,
		// so the picker opens on the birthday most recently stored by the handler.
		ageText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showBirthdayPicker(context, StudentStatisticSimpleInfo.this.statistics.birthDay);
			}
		});
	}

	/**
	 * context must be an Activity for the loading dialog. On success the dialog stays open while
	 * message 1 carries the date to handler, and fetchUserPosition later dismisses it; on failure
	 * it is dismissed here.
	 */
	public void submitBirthday(final String birthday) {
		DialogUtil.showLoading((Activity) context);
		new Thread(new Runnable() {
			public void run() {
				if (birthdayApi.updateBirthday(userId, birthday)) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = birthday;
					handler.sendMessage(msg);
				} else {
					DialogUtil.dismissLoading();
					ToastUtil.showToast("修改生日失败！");
				}
			}
		}).start();
	}

	/***
	 * 根据生日，获取年龄等信息
	 */

	public void fetchUserPosition(final String brithDay) {
		// Looks up the age data with the current termId, userId and statistics.sex; a null result
		// shows the failure toast, and the finally block closes the loading dialog even if
		// getUserPosition throws.
		new Thread(new Runnable() {
			public void run() {
				try {
					long termId = StudentStatisticSimpleInfo.this.termId;
					UserPosition userPosition = new GrowthFileApi()
							.getUserPosition(termId, userId, brithDay,
									statistics.sex);
					if (userPosition != null) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						msg.obj = userPosition;
						handler.sendMessage(msg);
						ToastUtil.showToast("修改生日成功！");
						handler.sendEmptyMessage(5);
					} else {
						ToastUtil.showToast("修改生日失败！");
					}
				} finally {
					DialogUtil.dismissLoading();
				}

			}
		}).start();
	}

	/**
	 * Created during construction, so it delivers messages on the looper of the thread that built
	 * the view; both worker threads hand their results back through it.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// 生日修改成功后的生日
			if (msg.what == 1) {
				String brithDay = (String) msg.obj;
				// 获取年龄等信息
				fetchUserPosition(brithDay);
			}

			// 显示返回的年龄，并保存生日
			if (msg.what == 2) {
				UserPosition userPosition = (UserPosition) msg.obj;
				// Same 1900-01-01 rule as showStatistics; storing the returned birthDay makes the
				// next picker open on it.
				if (userPosition.birthDay.equals("1900-01-01")) {
					ageText.setText("未填写年龄");
					ageText.setTextColor(Color.parseColor("#240FE0"));
				} else {
					ageText.setText(userPosition.ageName);
					ageText.setTextColor(Color.parseColor("#999999"));
				}

				statistics.birthDay = userPosition.birthDay;
			}

		}
	};

	public void setPersonRatingCountSimpleVisibility(int visibility) {
		simpleRatingLayout.setVisibility(visibility);
	}

	public void setPersonRatingCountVisibility(int visibility) {
		personRatingLayout.setVisibility(visibility);
	}

	/**
	 * 30 shows the simple rating row and the arrow and hides the full row; 31 does the reverse;
	 * any other value changes nothing.
	 */
	public void setShowType(int showType) {
		if (showType == 30) {
			setPersonRatingCountVisibility(View.GONE);
			setPersonRatingCountSimpleVisibility(View.VISIBLE);
			arrowLayout.setVisibility(View.VISIBLE);
		} else if (showType == 31) {
			setPersonRatingCountVisibility(View.VISIBLE);
			setPersonRatingCountSimpleVisibility(View.GONE);
			arrowLayout.setVisibility(View.GONE);
		}
	}

}
