/*
 * Connects to a handheld Bluetooth LE device and exchanges checksummed frames with it. Startup
 * scans at once or first enables the adapter, and the scan callback connects to the device whose
 * name matches the stored one. GATT callbacks are forwarded to methods that run on the main
 * thread. Service discovery enables notifications, picks the write characteristic and sends a time
 * frame. Incoming notifications are reassembled into frames that either answer a card lookup or
 * are rebroadcast locally. send writes outgoing frames from a serial background queue, and a
 * disconnect resets state and rescans while the service runs.
 */
package com.selritia.timecard.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.selritia.timecard.Environment;
import com.selritia.timecard.constant.SwingCardAndThermometerState;
import com.selritia.timecard.model.response.SwingCardResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.apache.commons.lang3.ArrayUtils;

@EService
public class HandheldDeviceService extends Service {
  @Bean Environment environment;

  /**
   * Taken once when the service is constructed; every scan, enable and stopLeScan call in this
   * class goes through it.
   */
  private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
  /**
   * Set when the scan callback finds a matching device; closed in the disconnected branch and
   * disconnected from onDestroy.
   */
  private BluetoothGatt gatt;
  /**
   * Write target for send. It is null until onServicesDiscovered finishes and again after a
   * disconnect, and send drops frames while it is null.
   */
  private BluetoothGattCharacteristic characteristic;
  private LocalBroadcastManager localBroadcastManager;
  /**
   * Replaced for each descriptor write in onServicesDiscovered and counted down by
   * onDescriptorWrite, so it only matters during that loop.
   */
  private CountDownLatch latch;
  /**
   * Holds the bytes of a frame that has arrived only partly across notifications; only
   * onCharacteristicChanged uses it, and that method runs on the main thread.
   */
  private ByteArrayOutputStream stream = new ByteArrayOutputStream();
  /**
   * Allows one characteristic write at a time. onCharacteristicWrite, a rejected write or a
   * disconnect releases the permit.
   */
  private Semaphore semaphore = new Semaphore(1);

  @AfterInject
  void onAfterInject() {
    // onConnectionStateChange rescans after a disconnect only while this stays true, and onDestroy
    // clears it.
    environment.handheldDeviceServiceStarted = true;
    localBroadcastManager = LocalBroadcastManager.getInstance(this);

    // When Bluetooth is already on, no STATE_CHANGED broadcast will come, so the scan starts here.
    // Otherwise enable() leads to that broadcast, and onBluetoothStateChanged starts the scan on
    // STATE_ON.
    if (adapter.isEnabled()) {
      onBluetoothStateChanged(BluetoothAdapter.STATE_ON);
    }
    else {
      adapter.enable();
    }
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Receiver(actions = BluetoothAdapter.ACTION_STATE_CHANGED)
  void onBluetoothStateChanged(@Receiver.Extra(BluetoothAdapter.EXTRA_STATE) Integer state) {
    if (state == BluetoothAdapter.STATE_ON) {
      // Any classic discovery in progress is cancelled before the LE scan starts; every state
      // other than STATE_ON is ignored.
      adapter.cancelDiscovery();
      adapter.startLeScan(callback);
    }
  }

  @UiThread(propagation = UiThread.Propagation.REUSE)
  void onCharacteristicChanged(byte[] value, int offset, int count) {
    try {
      // New bytes are appended to whatever earlier notifications left, and the whole buffer is
      // then examined from its start.
      stream.write(value, offset, count);

      value = stream.toByteArray();

      // Only a buffer that begins 0xfd 0x01 is kept. Any other start, including an empty buffer,
      // falls through to the reset at the end and is discarded.
      if (value.length != 0 && value[0] == (byte) 0xfd) {
        if (value.length < 2 || value[1] == (byte) 0x01) {
          // wait for the rest of the frame: 4 header bytes, body, xor byte and '\n'
          if (value.length < 4 || value.length < (value[3] & 0xff) + 6) {
            return;
          }

          // Byte 3 is the body length, so a 12-byte body gives an 18-byte frame: 4 header bytes,
          // 12 body bytes, the xor byte and the newline.
          int frameLength = (value[3] & 0xff) + 6;

          // The buffer is cleared before the check. Bytes past this frame come back only through
          // the recursive call below, so a frame that fails the xor or newline check is dropped
          // together with anything after it.
          stream.reset();

          // The xor covers every byte before the checksum, header included, the same way send
          // builds outgoing frames.
          byte xor = 0x00;
          for (int index = 0; index < frameLength - 2; index++) {
            xor ^= value[index];
          }

          if (value[frameLength - 2] == xor && value[frameLength - 1] == (byte) 0xa) {
            switch (value[2]) {
              case 0x3:
                switch (value[4]) {
                  case 1: {
                    // card number occupies bytes 5..8
                    if (environment.loginResponse != null && frameLength >= 11) {
                      // Bytes 5..8 are read little-endian as an unsigned 32-bit number and
                      // zero-padded to ten digits: 0x78 0x56 0x34 0x12 gives 0x12345678, which is
                      // "0305419896".
                      String cardNo = String.format("%010d", (long) value[5] & 0xffL | ((long) value[6] & 0xffL) << 8 | ((long) value[7] & 0xffL) << 16 | ((long) value[8] & 0xffL) << 24);
                      SwingCardResponse response = environment.findSwingCardFromCache(environment.loginResponse.organizationId, cardNo);

                      // Unknown cards get no reply, and so does any frame that arrives while no
                      // user is logged in.
                      if (response != null) {
                        // The reply is built in its own local buffer, so the reassembly buffer in
                        // the field is left alone.
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();

                        // Reply body: the byte 1, the four raw card bytes, then class and user
                        // name in GB2312, cut or zero-padded to exactly 16 bytes, for 21 bytes in
                        // all.
                        stream.write(1);
                        stream.write(value, 5, 4);
                        stream.write(Arrays.copyOf((response.className + " " + response.userName).getBytes("GB2312"), 16));

                        send((byte) 0x3, stream.toByteArray());
                      }
                    }

                    break;
                  }

                  default: {
                    break;
                  }
                }

                break;

              case 4: {
                // body fields extend up to byte 16
                if (frameLength < 19) {
                  break;
                }

                // When byte 11 equals 2, cardNo is null and date falls back to the current time.
                // Otherwise the card number comes from bytes 5..8 and the date from bytes 13..16,
                // read as little-endian Unix seconds.
                String cardNo = (value[11] != 2) ? String.format("%010d", (long) value[5] & 0xffL | ((long) value[6] & 0xffL) << 8 | ((long) value[7] & 0xffL) << 16 | ((long) value[8] & 0xffL) << 24) : null;
                // Byte 9 gives the whole units. Only the tens digit of byte 10 adds tenths,
                // because the division by 10 is integer division: 36 and 57 give 36 + 5 / 10.0 =
                // 36.5.
                float temperature = (float) (value[9] & 0xff) + (float) ((value[10] & 0xff) / 10) / 10.0F;
                // flag1 to flag6 are bits 0 through 5 of byte 12, each masked down to 0 or 1.
                int flag1 = value[12] & 1;
                int flag2 = value[12] >> 1 & 1;
                int flag3 = value[12] >> 2 & 1;
                int flag4 = value[12] >> 3 & 1;
                int flag5 = value[12] >> 4 & 1;
                int flag6 = value[12] >> 5 & 1;
                Date date = (value[11] != (byte) 0x2) ? new Date(((long) value[13] & 0xffL | ((long) value[14] & 0xffL) << 8 | ((long) value[15] & 0xffL) << 16 | ((long) value[16] & 0xffL) << 24) * 1000) : new Date();
                // Listeners receive the parsed values as extras on a local broadcast. The device
                // is answered later, when onSwingCardAndThermometerAck sends command 4.
                Intent intent = new Intent("SWING_CARD_AND_THERMOMETER");

                intent.putExtra("cardNo", cardNo);
                intent.putExtra("temperature", temperature);
                intent.putExtra("flag1", flag1);
                intent.putExtra("flag2", flag2);
                intent.putExtra("flag3", flag3);
                intent.putExtra("flag4", flag4);
                intent.putExtra("flag5", flag5);
                intent.putExtra("flag6", flag6);
                intent.putExtra("date", date);

                localBroadcastManager.sendBroadcast(intent);
                break;
              }

              default:
                break;
            }

            // Bytes after this frame are fed back through this method. It writes them into the now
            // empty buffer and may parse further frames.
            onCharacteristicChanged(value, frameLength, value.length - frameLength);
          }

          return;
        }
      }

      stream.reset();
    }
    catch (IOException exception) {
      throw new RuntimeException(exception);
    }
  }

  @UiThread(propagation = UiThread.Propagation.REUSE)
  public void onConnectionStateChange(int state) {
    switch (state) {
      case BluetoothProfile.STATE_CONNECTED: {
        // The serial is the lowercase hardware address with the colons removed, minus its first
        // six hex digits, which leaves the last six.
        environment.handheldDeviceSerial = gatt.getDevice().getAddress().toLowerCase().replace(":", "").substring(6);

        // The result arrives through onServicesDiscovered, which sets up notifications and the
        // write characteristic.
        gatt.discoverServices();

        break;
      }

      case BluetoothProfile.STATE_DISCONNECTED: {
        environment.handheldDeviceSerial = null;
        // With characteristic null, send returns early until a new connection finishes discovery.
        characteristic = null;
        // Draining and then releasing leaves exactly one permit. A send that waits for a write
        // callback that will never come can then go on, and the next connection starts with one
        // permit.
        semaphore.drainPermits();
        semaphore.release();

        gatt.close();

        // onDestroy clears the flag before disconnecting, so a disconnect caused by stopping the
        // service does not restart the scan.
        if (environment.handheldDeviceServiceStarted) {
          adapter.startLeScan(callback);
        }

        break;
      }

      default: {
        break;
      }
    }

    // Every state, including states the switch ignores, is broadcast locally as BLUETOOTH with the
    // raw state value.
    Intent intent = new Intent("BLUETOOTH");
    intent.putExtra("bluetoothState", state);
    localBroadcastManager.sendBroadcast(intent);

    return;
  }

  @Override
  public void onDestroy() {
    // Scanning stops first so no new connection starts during shutdown. The disconnect then
    // reaches the disconnected branch, which closes the GATT.
    adapter.stopLeScan(callback);

    environment.handheldDeviceServiceStarted = false;

    if (gatt != null) {
      gatt.disconnect();
    }
  }

  @UiThread(propagation = UiThread.Propagation.REUSE)
  public void onServicesDiscovered(int status) {
    if (status == BluetoothGatt.GATT_SUCCESS) {
      BluetoothGattService service;
      BluetoothGattCharacteristic characteristic;
      int timestamp;

      try {
        // If this service is absent, nothing is set up and characteristic stays null, so send
        // ignores every frame on this connection.
        service = gatt.getService(UUID.fromString("00002B00-0000-1000-8000-00805F9B34FB"));

        if (service != null) {
          characteristic = service.getCharacteristic(UUID.fromString("00002B10-0000-1000-8000-00805F9B34FB"));

          // Notifications are enabled locally here and on the device by writing
          // ENABLE_NOTIFICATION_VALUE to each descriptor below.
          gatt.setCharacteristicNotification(characteristic, true);

          List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();

          // The descriptors are written one at a time. onDescriptorWrite counts down on the GATT
          // callback thread, not the main thread, so each wait can finish; a refused write counts
          // down at once.
          for (BluetoothGattDescriptor descriptor : descriptors) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            latch = new CountDownLatch(1);

            if (!gatt.writeDescriptor(descriptor)) {
              latch.countDown();
            }

            latch.await();
          }

          // Frames are written to a different characteristic from the one that notifies. Setting
          // it only now keeps send idle until notifications are on.
          this.characteristic = service.getCharacteristic(UUID.fromString("00002B11-0000-1000-8000-00805F9B34FB"));

          // The current time as Unix seconds goes little-endian into body bytes 4..7. The 12-byte
          // body makes an 18-byte frame, which is one write.
          timestamp = (int) (System.currentTimeMillis() / 1000);

          send((byte) 0x2, new byte[]{8, 0, 0, 0, (byte) timestamp, (byte) (timestamp >> 8), (byte) (timestamp >> 16), (byte) (timestamp >> 24), 0, 0, 0, 0});
        }
      }
      catch (InterruptedException exception) {
        throw new RuntimeException(exception);
      }
    }
  }

  @Receiver(actions = "SWING_CARD_AND_THERMOMETER_ACK", local = true)
  void onSwingCardAndThermometerAck(@Receiver.Extra SwingCardAndThermometerState state) {
    // The state extra is not read; every acknowledgement sends command 4 with the single body byte
    // 1.
    send((byte) 0x4, new byte[]{1});
  }

  private BluetoothAdapter.LeScanCallback callback = new BluetoothAdapter.LeScanCallback() {
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
      // The first advertisement whose name equals the stored handheld name stops the scan and
      // connects with autoConnect false. Under Objects.equals, a null device name matches only a
      // null setting.
      if (Objects.equals(device.getName(), environment.store.handheldDeviceName)) {
        adapter.stopLeScan(this);

        gatt = device.connectGatt(HandheldDeviceService.this, false, new BluetoothGattCallback() {
          @Override
          public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Each notification's bytes are passed on whole; onCharacteristicChanged splits and
            // joins them into frames.
            byte[] value = characteristic.getValue();

            HandheldDeviceService.this.onCharacteristicChanged(value, 0, value.length);
          }

          @Override
          public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The permit is released whatever the status, so a failed write still lets the next
            // chunk in send go ahead.
            semaphore.release();
          }

          @Override
          public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            HandheldDeviceService.this.onConnectionStateChange(newState);
          }

          @Override
          public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Ends the wait in onServicesDiscovered for the descriptor that was just written.
            latch.countDown();
          }

          @Override
          public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            HandheldDeviceService.this.onServicesDiscovered(status);
          }
        });
      }
    }
  };

  /**
   * Runs on the serial background queue named send, so frames go out in call order and the
   * semaphore waits never block the main thread.
   */
  @Background(serial = "send")
  void send(byte command, byte[] body) {
    try {
      // Read once into a local, so a disconnect that clears the field in the middle of a frame
      // doesn't change the target of the remaining chunks.
      BluetoothGattCharacteristic characteristic = this.characteristic;

      if (characteristic == null) {
        return;
      }

      ByteArrayOutputStream stream = new ByteArrayOutputStream();

      // Layout: 0xfd, 0x01, command, body length, body, xor slot and newline. The xor slot starts
      // at 0 and is filled below.
      stream.write((byte) 0xfd);
      stream.write((byte) 0x1);
      stream.write(command);
      stream.write(body.length);
      stream.write(body);
      stream.write((byte) 0x0);
      stream.write((byte) '\n');

      byte[] value = stream.toByteArray();

      // Xoring every earlier byte into the zeroed slot gives the checksum that
      // onCharacteristicChanged checks on incoming frames.
      for (int index = 0; index < value.length - 2; index++) {
        value[value.length - 2] ^= value[index];
      }

      // The frame is written in 20-byte pieces, and subarray clamps the last piece. A 21-byte card
      // reply makes a 27-byte frame, so it takes two writes of 20 and 7 bytes.
      for (int index = 0; index < value.length; index += 20) {
        // Each piece waits until the previous write's onCharacteristicWrite runs. A refused write
        // returns its permit at once, because no callback will come for it.
        semaphore.acquire();

        characteristic.setValue(ArrayUtils.subarray(value, index, index + 20));

        if (!gatt.writeCharacteristic(characteristic)) {
          semaphore.release();
        }
      }
    }
    catch (IOException | InterruptedException exception) {
      throw new RuntimeException(exception);
    }
  }
}
