/*
 * Injects the shared environment before the base service starts, and moves the base class's
 * thermometer read loop onto AndroidAnnotations' BackgroundExecutor so that the caller's thread is
 * not held. Any Throwable that escapes the loop is passed to the thread's default
 * uncaught-exception handler. intent(context) builds a start intent aimed at this subclass, so
 * that the injection always runs.
 */
package com.selritia.timecard.service;

import android.content.Context;

import android_serialport_api.SerialPort;

import com.selritia.timecard.Environment_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

/**
 * This subclass is the one to start. It injects the environment and moves the thermometer read loop
 * onto the background executor.
 */
public final class ThermometerService_ extends ThermometerService {
  private void init_() {
    environment = Environment_.getInstance_(this);
    onAfterInject();
  }

  public static ThermometerService_.IntentBuilder_ intent(Context context) {
    return new ThermometerService_.IntentBuilder_(context);
  }

  @Override
  public void onCreate() {
    // init_ must come before super.onCreate, so that environment is already set when the base
    // onCreate reads it.
    init_();
    super.onCreate();
  }

  @Override
  void listenThermometer(final SerialPort port) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          // The qualified super call runs the base loop itself; calling listenThermometer here
          // would reach this override again and only queue another task.
          ThermometerService_.super.listenThermometer(port);
        }
        catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public static class IntentBuilder_ extends ServiceIntentBuilder<ThermometerService_.IntentBuilder_> {
    public IntentBuilder_(Context context) {
      super(context, ThermometerService_.class);
    }
  }
}
