/*
 * onAfterInject marks the service as started in the shared Environment, opens the serial port
 * named in the environment's store at its baud rate, and hands the port to listenThermometer. That
 * method, marked @Background, loops reading off the calling thread. Each chunk read is parsed as a
 * float and sent as a local broadcast with the temperature and its arrival time. onDestroy clears
 * the started flag; the read loop ends only when the stream ends or throws.
 */
package com.selritia.timecard.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import android_serialport_api.SerialPort;

import com.selritia.timecard.Environment;
import com.selritia.timecard.constant.BroadcastAction;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;

/**
 * Reads temperatures from the old thermometer, the serial device /dev/&lt;thermometerName&gt;, and
 * broadcasts each one locally as "THERMOMETER". The old thermometer takes no acknowledgement.
 */
@EService
public class ThermometerService extends Service {
  @Bean Environment environment;

  private LocalBroadcastManager localBroadcastManager;

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Background
  void listenThermometer(SerialPort port) {
    try {
      InputStream stream = port.getInputStream();

      // Each read is one reading in degrees Celsius as text, for example "36.5".
      byte[] buffer = new byte[1024];

      // Each read is taken as one whole reading; -1 means the stream has ended and stops the loop.
      int count = stream.read(buffer);

      while (count != -1) {
        Intent intent = new Intent(BroadcastAction.THERMOMETER);

        try {
          // Bytes are decoded with the platform default charset and trimmed of surrounding
          // whitespace, such as line ends, before parsing.
          intent.putExtra("temperature", Float.valueOf(new String(buffer, 0, count).trim()));
          // The timestamp is taken when the read returns, not supplied by the thermometer.
          intent.putExtra("date", new Date());

          // Delivered only within this process, to receivers registered for
          // BroadcastAction.THERMOMETER.
          localBroadcastManager.sendBroadcast(intent);
        }
        catch (NumberFormatException exception) {
          // A partial or merged reading cannot be parsed; it is skipped.
          Log.w("ThermometerService", "Unparsable thermometer reading", exception);
        }

        count = stream.read(buffer);
      }
    }
    catch (IOException exception) {
      // A read error ends listening; the started flag stays true until onDestroy.
      Log.e("ThermometerService", "Thermometer read failed", exception);
    }
  }

  @AfterInject
  public void onAfterInject() {
    try {
      // Set before the port is opened, so it is true even if opening fails below.
      environment.thermometerServiceStarted = true;
      // Set before listenThermometer is called, so the loop has a manager to send with.
      localBroadcastManager = LocalBroadcastManager.getInstance(this);
      listenThermometer(new SerialPort(new File("/dev", environment.store.thermometerName), environment.store.baudrate, 0));
    }
    catch (Exception exception) {
      // Any failure in setting up the port is only shown as a long toast, and no listening starts.
      Toast.makeText(this, "温度计连接错误", Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onDestroy() {
    environment.thermometerServiceStarted = false;
    super.onDestroy();
  }
}
