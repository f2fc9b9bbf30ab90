/*
 * Reads card numbers from a serial card reader and rebroadcasts them locally. onAfterInject marks
 * the service started and opens the port from the stored path and baud rate. It then hands the
 * port to listenSwingCard, which runs in the background and sends one SWING_CARD broadcast per
 * read, with the text and the time it was received.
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

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;

@EService
public class SwingCardService extends Service {
  @Bean Environment environment;

  private LocalBroadcastManager localBroadcastManager;

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Background
  void listenSwingCard(SerialPort port) {
    try {
      InputStream stream = port.getInputStream();

      byte[] buffer = new byte[65536];

      // Each read becomes one broadcast, holding whatever bytes that read returned, decoded with
      // the default charset and trimmed. The loop ends at end of stream (-1), and a read error
      // ends it after logging.
      int count = stream.read(buffer);

      while (count != -1) {
        Intent intent = new Intent("SWING_CARD");

        intent.putExtra("cardNo", new String(buffer, 0, count).trim());
        intent.putExtra("date", new Date());

        localBroadcastManager.sendBroadcast(intent);

        count = stream.read(buffer);
      }
    }
    catch (IOException exception) {
      Log.e("SwingCardService", "Card reader read failed", exception);
    }
  }

  @AfterInject
  public void onAfterInject() {
    try {
      environment.swingCardServiceStarted = true;
      localBroadcastManager = LocalBroadcastManager.getInstance(this);
      listenSwingCard(new SerialPort(new File(environment.store.serialPort), environment.store.baudrate, 0));
    }
    catch (Exception exception) {
      // Any failure while opening the port shows this toast, and listening never starts.
      Toast.makeText(this, "刷卡器连接错误", Toast.LENGTH_LONG).show();
    }
  }
}
