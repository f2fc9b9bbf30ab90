/*
 * Connects HandheldDeviceService to the platform. onCreate runs init_, which takes the shared
 * Environment instance, calls onAfterInject, and only then registers a system receiver for adapter
 * state and a local receiver for SWING_CARD_AND_THERMOMETER_ACK. onDestroy unregisters both before
 * the base cleanup. The three GATT-facing methods run at once on the main thread or are posted
 * there from other threads. send is queued on the serial background queue named send.
 */
package com.selritia.timecard.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.selritia.timecard.Environment_;
import com.selritia.timecard.constant.SwingCardAndThermometerState;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class HandheldDeviceService_ extends HandheldDeviceService {
  private final IntentFilter intentFilter1_ = new IntentFilter();

  /**
   * Turns adapter state broadcasts into onBluetoothStateChanged calls. A missing extras bundle
   * becomes an empty one, which gives a null state.
   */
  private final BroadcastReceiver onBluetoothStateChangedReceiver_ = new BroadcastReceiver() {
    public static final String ANDROID_BLUETOOTH_ADAPTER_EXTRA_STATE_EXTRA = "android.bluetooth.adapter.extra.STATE";

    @Override
    public void onReceive(Context context, Intent intent) {
      final Bundle extras_ = intent.getExtras() != null ? intent.getExtras() : new Bundle();
      Integer state;
      state = (Integer) extras_.getSerializable(ANDROID_BLUETOOTH_ADAPTER_EXTRA_STATE_EXTRA);
      onBluetoothStateChanged(state);
    }
  };

  private final IntentFilter intentFilter2_ = new IntentFilter();

  /**
   * Reads the state from the swingCardAndThermometerState extra and passes it on, though the
   * handler doesn't use it.
   */
  private final BroadcastReceiver onSwingCardAndThermometerAckReceiver_ = new BroadcastReceiver() {
    public static final String SWING_CARD_AND_THERMOMETER_STATE_EXTRA = "swingCardAndThermometerState";

    @Override
    public void onReceive(Context context, Intent intent) {
      final Bundle extras_ = intent.getExtras() != null ? intent.getExtras() : new Bundle();
      SwingCardAndThermometerState state;
      state = (SwingCardAndThermometerState) extras_.getSerializable(SWING_CARD_AND_THERMOMETER_STATE_EXTRA);
      onSwingCardAndThermometerAck(state);
    }
  };

  private void init_() {
    environment = Environment_.getInstance_(this);
    intentFilter1_.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
    intentFilter2_.addAction("SWING_CARD_AND_THERMOMETER_ACK");
    // onAfterInject runs before either receiver is registered, so a scan it starts directly does
    // not depend on any broadcast.
    onAfterInject();
    registerReceiver(onBluetoothStateChangedReceiver_, intentFilter1_);
    LocalBroadcastManager.getInstance(this).registerReceiver(onSwingCardAndThermometerAckReceiver_, intentFilter2_);
  }

  /**
   * Starting the service has to target this subclass, because injection, receiver registration and
   * thread hopping all happen here.
   */
  public static HandheldDeviceService_.IntentBuilder_ intent(Context context) {
    return new HandheldDeviceService_.IntentBuilder_(context);
  }

  @Override
  void onCharacteristicChanged(final byte[] value, final int offset, final int count) {
    // On the main thread the base method runs at once. From any other thread it is posted to the
    // main looper with no delay, so the reassembly buffer and connection state are only touched on
    // one thread.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.onCharacteristicChanged(value, offset, count);
    }
    else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          HandheldDeviceService_.super.onCharacteristicChanged(value, offset, count);
        }
      }, 0L);
    }
  }

  @Override
  public void onConnectionStateChange(final int state) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.onConnectionStateChange(state);
    }
    else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          HandheldDeviceService_.super.onConnectionStateChange(state);
        }
      }, 0L);
    }
  }

  @Override
  public void onCreate() {
    init_();
    super.onCreate();
  }

  @Override
  public void onDestroy() {
    // Receivers are removed before super.onDestroy, which stops scanning and disconnects the
    // device.
    unregisterReceiver(onBluetoothStateChangedReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(onSwingCardAndThermometerAckReceiver_);
    super.onDestroy();
  }

  @Override
  public void onServicesDiscovered(final int status) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.onServicesDiscovered(status);
    }
    else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          HandheldDeviceService_.super.onServicesDiscovered(status);
        }
      }, 0L);
    }
  }

  @Override
  void send(final byte command, final byte[] body) {
    // Tasks with serial "send" run one after another, so the 20-byte chunks of different frames
    // never interleave. Exceptions, such as the RuntimeException that wraps an interrupt, go to
    // the default uncaught handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "send") {
      @Override
      public void execute() {
        try {
          HandheldDeviceService_.super.send(command, body);
        }
        catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Builder from ServiceIntentBuilder, bound to HandheldDeviceService_.
   */
  public static class IntentBuilder_ extends ServiceIntentBuilder<HandheldDeviceService_.IntentBuilder_> {
    public IntentBuilder_(Context context) {
      super(context, HandheldDeviceService_.class);
    }
  }
}
