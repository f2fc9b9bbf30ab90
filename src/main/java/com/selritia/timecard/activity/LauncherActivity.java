/*
 * Shows a settings screen for the serial port, baud rate, camera, thermometer, server address,
 * device number and password, or skips it and opens the main screen once a password is stored. The
 * shared Environment store is both where the form's values come from and where they are saved.
 * onCreate decides which path to take. onAfterViews copies the store into the form and locks
 * fields whose services are already running. _saveAndLaunch writes the form back to the store,
 * persists it with saveStore and moves on to the main screen.
 */
package com.selritia.timecard.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selritia.timecard.Environment;
import com.selritia.timecard.R;
import com.selritia.timecard.constant.ThermometerType;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

@EActivity
public class LauncherActivity extends Activity {
	/**
	 * Filled in by the subclass before this class's onCreate body runs, because onCreate reads
	 * environment.store straight away.
	 */
	@Bean
	Environment environment;

	/**
	 * The list's order sets the index into store.speakItems: position 0 is the class-name box and
	 * position 1 is the user-name box.
	 */
	@ViewsById({ R.id._speakClassName, R.id._speakUserName })
	List<CheckBox> speakUnits;

	/**
	 * Index i must line up with ThermometerType.values()[i], because the form is loaded through
	 * ordinal() and saved through values()[i].
	 */
	@ViewsById({ R.id._thermometer, R.id._handheldDevice })
	List<RadioButton> thermometers;

	@ViewById
	TextView _version;
	@ViewById
	EditText _serialPort;
	@ViewById
	EditText _baudRate;
	@ViewById
	EditText _cameraId;
	@ViewById
	EditText _thermometerName;
	@ViewById
	EditText _handheldDeviceName;
	@ViewById
	EditText _baseUrl;
	@ViewById
	EditText _deviceNo;
	@ViewById
	EditText _password;
	@ViewById
	CheckBox _uploadCapture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any non-null password counts as set, even an empty string saved from a blank field. On
		// that path setContentView is never called, so view binding and onAfterViews do not run
		// for this instance.
		if (environment.store.password != null) {
			MainActivity_.intent(this).start();
			finish();
		} else {
			setContentView(R.layout.tc_activity_launch);
		}
	}

	@AfterViews
	void onAfterViews() {
		try {
			_version.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			_serialPort.setText(environment.store.serialPort);
			_baudRate.setText(String.valueOf(environment.store.baudrate));
			_cameraId.setText(String.valueOf(environment.store.cameraId));
			_thermometerName.setText(environment.store.thermometerName);
			_handheldDeviceName.setText(environment.store.handheldDeviceName);
			_baseUrl.setText(environment.store.baseUrl);
			_deviceNo.setText(environment.store.deviceNo);
			// The loop is bounded by the list, not by speakItems, so a checkbox missing from the
			// layout shifts every later index down by one.
			for (int i = 0; i < speakUnits.size(); i++) {
				speakUnits.get(i).setChecked(environment.store.speakItems[i]);
			}
			// For example, a stored ordinal of 1 checks the second radio button, _handheldDevice.
			thermometers.get(environment.store.thermometerType.ordinal()).setChecked(true);
			_uploadCapture.setChecked(environment.store.uploadCapture);

			// Serial settings are read-only while the card service runs, so the form cannot show
			// values other than those the live service is using.
			if (environment.swingCardServiceStarted) {
				_serialPort.setEnabled(false);
				_baudRate.setEnabled(false);
			}
			if (environment.thermometerServiceStarted || environment.handheldDeviceServiceStarted) {
				_thermometerName.setEnabled(false);
				_handheldDeviceName.setEnabled(false);
				for (RadioButton thermometer : thermometers) {
					thermometer.setEnabled(false);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	@Click
	void _testCamera() {
		try {
			// Any failure, including a non-numeric id or a camera that cannot be opened, falls
			// through to the failure dialog. On success the camera is released at once so it stays
			// free.
			Camera camera = Camera.open(Integer.parseInt(_cameraId.getText().toString()));
			camera.release();
			new AlertDialog.Builder(this).setMessage("摄像头测试成功").show();
		} catch (Exception e) {
			new AlertDialog.Builder(this).setMessage("摄像头测试失败").show();
		}
	}

	@Click
	void _saveAndLaunch() {
		// An empty or non-numeric baud rate or camera id is rejected here, before the store is
		// changed. Nothing is then persisted and the screen stays open.
		int baudrate;
		int cameraId;
		try {
			baudrate = Integer.parseInt(_baudRate.getText().toString());
			cameraId = Integer.parseInt(_cameraId.getText().toString());
		} catch (NumberFormatException e) {
			return;
		}
		environment.store.serialPort = _serialPort.getText().toString();
		environment.store.baudrate = baudrate;
		environment.store.cameraId = cameraId;
		environment.store.thermometerName = _thermometerName.getText().toString();
		environment.store.handheldDeviceName = _handheldDeviceName.getText().toString();
		environment.store.baseUrl = _baseUrl.getText().toString();
		environment.store.deviceNo = _deviceNo.getText().toString();
		environment.store.password = _password.getText().toString();
		for (int i = 0; i < speakUnits.size(); i++) {
			environment.store.speakItems[i] = speakUnits.get(i).isChecked();
		}
		// The first checked button wins. If none is checked, the stored thermometerType keeps its
		// previous value.
		for (int i = 0; i < thermometers.size(); i++) {
			if (thermometers.get(i).isChecked()) {
				environment.store.thermometerType = ThermometerType.values()[i];
				break;
			}
		}
		environment.store.uploadCapture = _uploadCapture.isChecked();
		// The store is persisted before the main screen starts, so that screen and later launches
		// see the new values.
		environment.saveStore();

		MainActivity_.intent(this).start();
		finish();
	}
}
