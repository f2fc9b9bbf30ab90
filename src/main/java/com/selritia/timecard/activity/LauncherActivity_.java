/*
 * Adds view binding, click wiring and Environment injection to LauncherActivity through
 * AndroidAnnotations' runtime. onCreate injects the environment and then runs the parent's
 * onCreate under this instance's view-change notifier. Each setContentView call then triggers
 * onViewChanged, which looks up the widgets, builds the checkbox and radio lists, attaches click
 * listeners and finally calls onAfterViews. The nested IntentBuilder_ is what
 * LauncherActivity_.intent returns for starting this screen from an activity, a context or either
 * kind of fragment.
 */
package com.selritia.timecard.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selritia.timecard.Environment_;
import com.selritia.timecard.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LauncherActivity_ extends LauncherActivity implements HasViews, OnViewChangedListener {

	/**
	 * Holds only this activity's listener, so view-change notices from other screens never reach
	 * onViewChanged here.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The returned notifier is kept so it can be restored once creation is done, leaving the
		// process-wide notifier as it was before this activity was created.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Must come before super.onCreate, because LauncherActivity.onCreate dereferences
		// environment.store. Registering the listener here is also what lets the setContentView
		// inside super.onCreate reach onViewChanged.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		environment = Environment_.getInstance_(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Binding runs after every layout change, not just the first one. Each call re-finds the
		// widgets and calls onAfterViews again.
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

	/**
	 * Plain delegation that gives the class the findViewById it needs to serve as the HasViews
	 * passed to onViewChanged.
	 */
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		_version = ((TextView) hasViews.findViewById(R.id._version));
		_serialPort = ((EditText) hasViews.findViewById(R.id._serialPort));
		_baudRate = ((EditText) hasViews.findViewById(R.id._baudRate));
		_cameraId = ((EditText) hasViews.findViewById(R.id._cameraId));
		_thermometerName = ((EditText) hasViews.findViewById(R.id._thermometerName));
		_handheldDeviceName = ((EditText) hasViews.findViewById(R.id._handheldDeviceName));
		_baseUrl = ((EditText) hasViews.findViewById(R.id._baseUrl));
		_deviceNo = ((EditText) hasViews.findViewById(R.id._deviceNo));
		_password = ((EditText) hasViews.findViewById(R.id._password));
		_uploadCapture = ((CheckBox) hasViews.findViewById(R.id._uploadCapture));

		// Views are added to each list in a fixed order and skipped when absent. With both views
		// present, speakUnits is [className, userName] and thermometers is [thermometer,
		// handheldDevice].
		List<CheckBox> cache1 = new ArrayList<CheckBox>();
		CheckBox _speakClassName = (CheckBox) hasViews.findViewById(R.id._speakClassName);
		CheckBox _speakUserName = (CheckBox) hasViews.findViewById(R.id._speakUserName);
		List<RadioButton> cache2 = new ArrayList<RadioButton>();
		RadioButton _thermometer = (RadioButton) hasViews.findViewById(R.id._thermometer);
		RadioButton _handheldDevice = (RadioButton) hasViews.findViewById(R.id._handheldDevice);
		View _saveAndLaunch = hasViews.findViewById(R.id._saveAndLaunch);
		View _testCamera = hasViews.findViewById(R.id._testCamera);

		if (_speakClassName != null)
			cache1.add(_speakClassName);
		if (_speakUserName != null)
			cache1.add(_speakUserName);
		speakUnits = cache1;

		if (_thermometer != null)
			cache2.add(_thermometer);
		if (_handheldDevice != null)
			cache2.add(_handheldDevice);
		thermometers = cache2;

		// A listener is attached only when the button exists in the current layout, so a layout
		// without it simply has no such action.
		if (_saveAndLaunch != null) {
			_saveAndLaunch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					_saveAndLaunch();
				}
			});
		}

		if (_testCamera != null) {
			_testCamera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					_testCamera();
				}
			});
		}

		// Runs last, because onAfterViews reads every field and list assigned above.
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

	/**
	 * Builds the intent that targets LauncherActivity_, and remembers a source fragment so the
	 * result can be sent back to that fragment.
	 */
	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

		private android.support.v4.app.Fragment fragmentSupport_;
		private android.app.Fragment fragment_;

		public IntentBuilder_(Context context) {
			super(context, LauncherActivity_.class);
		}

		/**
		 * The fragment's host activity serves as the context. That activity must exist, since
		 * getActivity() is used without a check.
		 */
		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), LauncherActivity_.class);
			fragmentSupport_ = fragment;
		}

		public IntentBuilder_(android.app.Fragment fragment) {
			super(fragment.getActivity(), LauncherActivity_.class);
			fragment_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// The support fragment is checked first, then the platform fragment, then an Activity
			// context. Only the support-fragment path leaves out lastOptions.
			if (fragmentSupport_ != null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else if (fragment_ != null) {
				fragment_.startActivityForResult(intent, requestCode, lastOptions);
			} else if (context instanceof Activity) {
				Activity activity = (Activity) context;
				ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
			} else {
				// A context that is not an Activity cannot receive results, so requestCode is
				// dropped and a plain start is made.
				context.startActivity(intent, lastOptions);
			}
			return new PostActivityStarter(context);
		}

	}

}
