/*
 * Holds the app's device settings and swing-card cache, and issues the server requests for login,
 * temperature upload, card swipes, statistics, banner, version check and heartbeat. Each execute
 * method reports a progress message on the given Task, builds an action from Store values or live
 * fields, passes it to Application.performStringAction, and returns the same Task. Settings live
 * in the serializable Store that newStore creates. Login state, the handheld serial and the
 * service-started flags are plain fields outside the store. Successful card swipes are written
 * into the store's cache, which findSwingCardFromCache reads.
 */
package com.selritia.timecard;

import android.widget.Toast;

import com.selritia.timecard.action.GetBannerAction;
import com.selritia.timecard.action.GetVersionAction;
import com.selritia.timecard.action.KeepAliveAction;
import com.selritia.timecard.action.LoginAction;
import com.selritia.timecard.action.SchoolStatisticsAction;
import com.selritia.timecard.action.SwingCardAction;
import com.selritia.timecard.action.UpdateTemperatureAction;
import com.selritia.timecard.constant.ThermometerType;
import com.selritia.timecard.model.response.LoginResponse;
import com.selritia.timecard.model.response.SwingCardResponse;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.zenbenia.framework.callback.Task;
import org.zenbenia.framework.Config;

/**
 * Singleton scope means one Environment, and so one store and cache, is shared by every injection
 * point.
 */
@EBean(scope = EBean.Scope.Singleton)
public class Environment extends org.zenbenia.framework.Environment<Environment.Store> {

	@App
	Application application;

	/**
	 * The field initialisers are the defaults of a freshly created store; speakItems holds two
	 * flags, both on by default.
	 */
	public static class Store implements Serializable {
		public String serialPort = "/dev/ttyS2";
		public int baudrate = 115200;
		public int cameraId = 1;
		public String thermometerName = "BF4030";
		public String handheldDeviceName = "HF-BL100-CU";
		public String baseUrl = Config.host("http://203.0.113.16/jxpt_alpha");
		public String deviceNo;
		public String password;
		public boolean[] speakItems = new boolean[] { true, true };
		public ThermometerType thermometerType = ThermometerType.NEW_THERMOMETER;
		public boolean uploadCapture = true;
		/**
		 * Keyed by organization id and card number; Pair compares by value, so a lookup with equal
		 * values finds the entry.
		 */
		public Map<Pair<Long, String>, SwingCardResponse> swingCardCache = new HashMap<Pair<Long, String>, SwingCardResponse>();

		/**
		 * Only code inside Environment can construct a Store, as newStore does.
		 */
		private Store() {
		}
	}

	public LoginResponse loginResponse;
	/**
	 * Used as the device identifier whenever store.deviceNo is null.
	 */
	public String handheldDeviceSerial;
	public boolean swingCardServiceStarted = false;
	public boolean thermometerServiceStarted = false;
	public boolean handheldDeviceServiceStarted = false;

	@Override
	protected Store newStore() {
		return new Store();
	}

	@Override
	protected void onAfterInject() {
		super.onAfterInject();
	}

	public Task executeLogin(Task task) {
		task.process("正在登录...");
		application.performStringAction(new LoginAction(store.deviceNo, store.password, task));
		return task;
	}

	public Task executeUpdateTemperature(Long classId, Long childId, Float temperatureValue, Integer weightValue,
			Integer heightValue, Integer headCircumferenceValue, Integer chestCircumferenceValue,
			Integer shoulderCircumferenceValue, Integer footLengthValue, Date testingTime, Task task) {
		task.process("正在上传幼儿体温...");
		// The testing time is cut to minutes, so 08:05:30 is sent as 08:05. The device id falls
		// back to handheldDeviceSerial when deviceNo is null.
		application.performStringAction(new UpdateTemperatureAction(
			0L,
			classId, 
			childId,
			DateFormatUtils.format(testingTime, "yyyy-MM-dd HH:mm"),
			temperatureValue, 
			1, 
			ObjectUtils.defaultIfNull(store.deviceNo, handheldDeviceSerial),
			weightValue, 
			heightValue, 
			headCircumferenceValue, 
			chestCircumferenceValue,
			shoulderCircumferenceValue, 
			footLengthValue, 
			task));
		return task;
	}

	public Task executeSwingCard(final Long organizationId, final String cardNo, File cardImage,
			Date swingCardTime, boolean testTemperature, Task task) {
		// The toast shows the card number on every call. The progress message is posted only when
		// testTemperature is true.
		Toast.makeText(application, "卡号：" + cardNo, Toast.LENGTH_SHORT).show();
		if (testTemperature) {
			task.process("正在获取幼儿信息...");
		}
		application.performStringAction(new SwingCardAction(organizationId, cardNo, true,
			ObjectUtils.defaultIfNull(store.deviceNo, handheldDeviceSerial),
			DateFormatUtils.format(swingCardTime, "yyyy-MM-dd HH:mm:ss"), 0, cardImage, task) {

			// Runs the base success handling first, then caches the response under the
			// organization and card number that were sent, replacing any earlier entry for that
			// pair.
			@Override
			protected void onSucceed(SwingCardResponse response) {
				super.onSucceed(response);
				cacheSwingCardResponse(organizationId, cardNo, response);
			}
		});
		return task;
	}

	public Task executeSchoolStatistics(Long schoolId, Date scanDate, Task task) {
		task.process("正在获取打卡统计...");
		// The scan date is sent as a day only, without a time.
		application.performStringAction(new SchoolStatisticsAction(schoolId, DateFormatUtils.format(scanDate,
			"yyyy-MM-dd"), task));
		return task;
	}

	public Task executeGetBanner(Task task) {
		task.process("正在获取广告内容...");
		// Banner and version requests use fixed arguments; no store values go into them.
		application.performStringAction(new GetBannerAction(110, "AD1", task));
		return task;
	}

	public Task executeGetVersion(Task task) {
		task.process("正在获取最新版本...");
		application.performStringAction(new GetVersionAction(110, 200, task));
		return task;
	}

	public Task executeKeepAlive(Long organizationId, Task task) {
		task.process("正在发送心跳包...");
		application.performStringAction(new KeepAliveAction(organizationId, ObjectUtils.defaultIfNull(
			store.deviceNo, handheldDeviceSerial), task));
		return task;
	}

	/**
	 * saveStore is called after every put, so each successful swipe triggers it once.
	 */
	public void cacheSwingCardResponse(Long organizationId, String cardNo, SwingCardResponse swingCardResponse) {
		store.swingCardCache.put(Pair.of(organizationId, cardNo), swingCardResponse);
		saveStore();
	}

	/**
	 * Returns null when no response has been cached for this pair.
	 */
	public SwingCardResponse findSwingCardFromCache(Long organizationId, String cardNo) {
		return store.swingCardCache.get(Pair.of(organizationId, cardNo));
	}

}
