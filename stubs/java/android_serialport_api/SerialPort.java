// Stand-in for android_serialport_api.SerialPort (a native serial device): what is read from a
// device path is the bytes fed for that path, one feed per read.
package android_serialport_api;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class SerialPort {

	private static final Map<String, BlockingQueue<byte[]>> devices = new HashMap<String, BlockingQueue<byte[]>>();

	private final BlockingQueue<byte[]> input;

	/**
	 * Baudrate and flags are ignored and no device is opened, unlike the library, which opens the
	 * path through native code at that baud rate and throws IOException when it cannot.
	 */
	public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
		input = device(device.getPath());
	}

	/** Sends bytes from the device at this path, as it would send a card number or a reading. */
	public static void feed(String path, byte[] bytes) {
		device(path).add(bytes);
	}

	private static synchronized BlockingQueue<byte[]> device(String path) {
		BlockingQueue<byte[]> queue = devices.get(path);
		if (queue == null) {
			devices.put(path, queue = new LinkedBlockingQueue<byte[]>());
		}
		return queue;
	}

	/** Blocks until the device sends; one read returns at most one feed. */
	public InputStream getInputStream() {
		return new InputStream() {
			private byte[] rest = new byte[0];

			@Override
			public int read() throws IOException {
				byte[] one = new byte[1];
				return read(one, 0, 1) == 1 ? one[0] & 0xff : -1;
			}

			@Override
			public int read(byte[] buffer, int offset, int length) throws IOException {
				try {
					if (rest.length == 0) {
						rest = input.take();
					}
				} catch (InterruptedException e) {
					throw new InterruptedIOException();
				}
				int count = Math.min(length, rest.length);
				System.arraycopy(rest, 0, buffer, offset, count);
				rest = Arrays.copyOfRange(rest, count, rest.length);
				return count;
			}
		};
	}
}
