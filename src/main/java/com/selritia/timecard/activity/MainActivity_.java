/*
 * Extends MainActivity with injected services, broadcast receivers, view binding and thread
 * dispatch. At creation it fills in the download manager, application, environment and pager
 * adapter. It registers one system receiver for finished downloads and four in-process receivers
 * for card swipes, temperature readings, combined readings and Bluetooth events, and it removes
 * all five in onDestroy. Each receiver unpacks its intent extras and passes them to the matching
 * MainActivity callback. Overridden methods move the parent's work onto the right thread:
 * switchAdvertisement runs on the UI thread after a delay, three methods run on a background
 * thread, and postSwingCard always runs on the main thread.
 */
package com.selritia.timecard.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.timecard.Application_;
import com.selritia.timecard.Environment_;
import com.selritia.timecard.R;
import com.selritia.timecard.model.response.LoginResponse;

import java.io.File;
import java.util.Date;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.zenbenia.framework.adapter.JavaListFragmentPagerAdapterWrapper_;

public final class MainActivity_ extends MainActivity implements HasViews, OnViewChangedListener {

	/**
	 * Each filter is created empty, gets its action in init_ and is registered right after that.
	 */
	private final IntentFilter intentFilter1_ = new IntentFilter();

	private final BroadcastReceiver onDownloadCompleteReceiver_ = new BroadcastReceiver() {

		// This key is the same text as DownloadManager.EXTRA_DOWNLOAD_ID, where the system stores
		// the finished download's id as a long.
		public final static String EXTRA_DOWNLOAD_ID_EXTRA = "extra_download_id";

		@Override
		public void onReceive(Context context, Intent intent) {
			// An intent without extras is read as an empty Bundle, so every value below becomes
			// null instead of throwing.
			Bundle extras = (intent.getExtras() != null) ? intent.getExtras() : new Bundle();
			// A long stored by the system comes back boxed as a Long, or as null when the key is
			// absent. The callback must therefore accept a null id.
			Long downloadId = (Long) extras.getSerializable(EXTRA_DOWNLOAD_ID_EXTRA);
			onDownloadComplete(downloadId);
		}
	};
	private final IntentFilter intentFilter2_ = new IntentFilter();

	private final BroadcastReceiver onSwingCardReceiver_ = new BroadcastReceiver() {

		public final static String CARD_NO_EXTRA = "cardNo";
		public final static String DATE_EXTRA = "date";

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = (intent.getExtras() != null) ? intent.getExtras() : new Bundle();
			String cardNo = extras.getString(CARD_NO_EXTRA);
			// Read through getSerializable, so the sender must store the date as a Serializable
			// Date under "date".
			Date date = (Date) extras.getSerializable(DATE_EXTRA);
			onSwingCard(cardNo, date);
		}
	};
	private final IntentFilter intentFilter3_ = new IntentFilter();

	private final BroadcastReceiver onThermometerReceiver_ = new BroadcastReceiver() {

		public final static String TEMPERATURE_EXTRA = "temperature";
		public final static String FLAG1_EXTRA = "flag1";
		public final static String FLAG2_EXTRA = "flag2";
		public final static String FLAG3_EXTRA = "flag3";
		public final static String FLAG4_EXTRA = "flag4";
		public final static String FLAG5_EXTRA = "flag5";
		public final static String FLAG6_EXTRA = "flag6";
		public final static String DATE_EXTRA = "date";
		public final static String BROADCAST_EXTRA = "broadcast";

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = (intent.getExtras() != null) ? intent.getExtras() : new Bundle();
			// Each value is read as a boxed Serializable, so an absent key gives null. A value
			// stored under a different type makes the cast throw ClassCastException inside
			// onReceive.
			Float temperature = (Float) extras.getSerializable(TEMPERATURE_EXTRA);
			Integer flag1 = (Integer) extras.getSerializable(FLAG1_EXTRA);
			Integer flag2 = (Integer) extras.getSerializable(FLAG2_EXTRA);
			Integer flag3 = (Integer) extras.getSerializable(FLAG3_EXTRA);
			Integer flag4 = (Integer) extras.getSerializable(FLAG4_EXTRA);
			Integer flag5 = (Integer) extras.getSerializable(FLAG5_EXTRA);
			Integer flag6 = (Integer) extras.getSerializable(FLAG6_EXTRA);
			Date date = (Date) extras.getSerializable(DATE_EXTRA);
			// The Boolean is passed on as is and may be null, which the callback has to handle
			// before unboxing it.
			Boolean broadcast = (Boolean) extras.getSerializable(BROADCAST_EXTRA);
			onThermometer(temperature, flag1, flag2, flag3, flag4, flag5, flag6, date, broadcast);
		}
	};
	private final IntentFilter intentFilter4_ = new IntentFilter();

	private final BroadcastReceiver onSwingCardAndThermometerReceiver_ = new BroadcastReceiver() {

		public final static String CARD_NO_EXTRA = "cardNo";
		public final static String TEMPERATURE_EXTRA = "temperature";
		public final static String FLAG1_EXTRA = "flag1";
		public final static String FLAG2_EXTRA = "flag2";
		public final static String FLAG3_EXTRA = "flag3";
		public final static String FLAG4_EXTRA = "flag4";
		public final static String FLAG5_EXTRA = "flag5";
		public final static String FLAG6_EXTRA = "flag6";
		public final static String DATE_EXTRA = "date";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the same extras as the thermometer receiver plus the card number, but has no
			// "broadcast" flag.
			Bundle extras = (intent.getExtras() != null) ? intent.getExtras() : new Bundle();
			String cardNo = extras.getString(CARD_NO_EXTRA);
			Float temperature = (Float) extras.getSerializable(TEMPERATURE_EXTRA);
			Integer flag1 = (Integer) extras.getSerializable(FLAG1_EXTRA);
			Integer flag2 = (Integer) extras.getSerializable(FLAG2_EXTRA);
			Integer flag3 = (Integer) extras.getSerializable(FLAG3_EXTRA);
			Integer flag4 = (Integer) extras.getSerializable(FLAG4_EXTRA);
			Integer flag5 = (Integer) extras.getSerializable(FLAG5_EXTRA);
			Integer flag6 = (Integer) extras.getSerializable(FLAG6_EXTRA);
			Date date = (Date) extras.getSerializable(DATE_EXTRA);
			onSwingCardAndThermometer(cardNo, temperature, flag1, flag2, flag3, flag4, flag5, flag6, date);
		}
	};
	private final IntentFilter intentFilter5_ = new IntentFilter();

	private final BroadcastReceiver onBluetoothReceiver_ = new BroadcastReceiver() {

		// The intent's extras are ignored; only the arrival of the event matters.
		@Override
		public void onReceive(Context context, Intent intent) {
			onBluetooth();
		}
	};
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swaps in this activity's notifier so the setContentView done inside super.onCreate binds
		// views here. The previous notifier is restored afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Runs before super.onCreate, so MainActivity.onCreate already finds its injected fields
		// filled in and its receivers registered.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		this.downloadManager = ((DownloadManager) getSystemService(android.content.Context.DOWNLOAD_SERVICE));
		application = Application_.getInstance();
		environment = Environment_.getInstance_(this);
		adapter = JavaListFragmentPagerAdapterWrapper_.getInstance_(this);
		// Actions are added before registration. A receiver registered with an empty filter would
		// match no broadcast.
		intentFilter1_.addAction("android.intent.action.DOWNLOAD_COMPLETE");
		intentFilter2_.addAction("SWING_CARD");
		intentFilter3_.addAction("THERMOMETER");
		intentFilter4_.addAction("SWING_CARD_AND_THERMOMETER");
		intentFilter5_.addAction("BLUETOOTH");
		// Download completion is a system broadcast, so it goes through the context. The other
		// four events travel only inside this process through LocalBroadcastManager.
		registerReceiver(onDownloadCompleteReceiver_, intentFilter1_);
		LocalBroadcastManager.getInstance(this).registerReceiver(onSwingCardReceiver_, intentFilter2_);
		LocalBroadcastManager.getInstance(this).registerReceiver(onThermometerReceiver_, intentFilter3_);
		LocalBroadcastManager.getInstance(this).registerReceiver(onSwingCardAndThermometerReceiver_, intentFilter4_);
		LocalBroadcastManager.getInstance(this).registerReceiver(onBluetoothReceiver_, intentFilter5_);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	@Override
	public void onDestroy() {
		// Each of the five receivers registered in init_ is removed here before the parent's
		// teardown. Without this, the callbacks could keep firing into a destroyed activity.
		unregisterReceiver(onDownloadCompleteReceiver_);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(onSwingCardReceiver_);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(onThermometerReceiver_);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(onSwingCardAndThermometerReceiver_);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(onBluetoothReceiver_);
		super.onDestroy();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Widgets that are missing from the layout end up as null fields. Binding finishes before
		// onAfterViews, which may read any of them.
		_version = ((TextView) hasViews.findViewById(R.id._version));
		_state = ((TextView) hasViews.findViewById(R.id._state));
		_statisticsPanel = ((LinearLayout) hasViews.findViewById(R.id._statisticsPanel));
		_swingCardPanel = ((LinearLayout) hasViews.findViewById(R.id._swingCardPanel));
		_advertisementPanel = ((LinearLayout) hasViews.findViewById(R.id._advertisementPanel));
		_advertisements = ((ViewPager) hasViews.findViewById(R.id._advertisements));
		_preview = ((SurfaceView) hasViews.findViewById(R.id._preview));
		_arrival = ((TextView) hasViews.findViewById(R.id._arrival));
		_departure = ((TextView) hasViews.findViewById(R.id._departure));
		_userInfoPanel = ((LinearLayout) hasViews.findViewById(R.id._userInfoPanel));
		_userSummary = ((TextView) hasViews.findViewById(R.id._userSummary));
		_userImage = ((ImageView) hasViews.findViewById(R.id._userImage));
		_parentImagePanel = ((LinearLayout) hasViews.findViewById(R.id._parentImagePanel));
		_temperature = ((TextView) hasViews.findViewById(R.id._temperature));
		_swingCardType = ((TextView) hasViews.findViewById(R.id._swingCardType));
		_swingCardTime = ((TextView) hasViews.findViewById(R.id._swingCardTime));
		onAfterViews();
	}

	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
		return new IntentBuilder_(supportFragment);
	}

	public static IntentBuilder_ intent(android.app.Fragment fragment) {
		return new IntentBuilder_(fragment);
	}

	@Override
	void switchAdvertisement() {
		// Each call schedules exactly one run of the parent's method on the UI thread, 10 * 1000 =
		// 10000 ms later. The caller returns immediately.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				MainActivity_.super.switchAdvertisement();
			}
		}, 10 * 1000L);
	}

	@Override
	void waitForLoginSucceedOnSwingCard(final String cardNo, final File capture, final Date date, final Runnable runAfterSucceed) {
		// The parent's method runs on a background thread with no delay, so the caller returns at
		// once and must not expect the work to be finished.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					MainActivity_.super.waitForLoginSucceedOnSwingCard(cardNo, capture, date, runAfterSucceed);
				} catch (Throwable e) {
					// Any Throwable is handed to the thread's default handler, so a failure does
					// not vanish inside the executor.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	void runAfterLoginSucceed(final LoginResponse response) {
		// Same dispatch as above: the parent's runAfterLoginSucceed runs off the calling thread
		// and returns nothing to the caller.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					MainActivity_.super.runAfterLoginSucceed(response);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	void update(final String filePath) {
		// update with the given file path also runs in the background, so the calling thread is
		// not blocked while it works.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					MainActivity_.super.update(filePath);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	void postSwingCard(final String cardNo, final File capture, final Date date, final Runnable succeedCallbak) {
		// Already on the main thread, the parent's method runs right away and in order. From any
		// other thread it is posted to the UI thread with zero delay and runs later.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			MainActivity_.super.postSwingCard(cardNo, capture, date, succeedCallbak);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					MainActivity_.super.postSwingCard(cardNo, capture, date, succeedCallbak);
				}
			}, 0L);
		}
	}

	/**
	 * Same builder as the launcher's, aimed at MainActivity_. A fragment source makes the result
	 * go back to that fragment.
	 */
	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

		private android.support.v4.app.Fragment fragmentSupport_;
		private android.app.Fragment fragment_;

		public IntentBuilder_(Context context) {
			super(context, MainActivity_.class);
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), MainActivity_.class);
			fragmentSupport_ = fragment;
		}

		public IntentBuilder_(android.app.Fragment fragment) {
			super(fragment.getActivity(), MainActivity_.class);
			fragment_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// The order of preference is the support fragment, then the platform fragment, then an
			// Activity context, then a plain start in which requestCode is lost.
			if (fragmentSupport_ != null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else if (fragment_ != null) {
				fragment_.startActivityForResult(intent, requestCode, lastOptions);
			} else if (context instanceof Activity) {
				Activity activity = (Activity) context;
				ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
			} else {
				context.startActivity(intent, lastOptions);
			}
			return new PostActivityStarter(context);
		}

	}

}
