/*
 * Drives the kiosk app and the handheld thermometer service through Robolectric. The serial port
 * stub is fed bytes, and the Bluetooth shadows play the handheld. boot sends the boot broadcast,
 * fills in the setup screen and builds MainActivity_ from the intent that screen started. Services
 * are created from the intents the app started, and connect and deviceSends stand in for the
 * handheld over GATT. Each test checks both the screen and the rows the server stored. Row counts
 * captured before each test let the rows it added be removed afterwards, and static singletons are
 * reset so no saved settings carry over.
 */
package com.selritia.timecard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import android_serialport_api.SerialPort;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.activity.system.MoreActivity;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.stub.Store;
import com.selritia.timecard.Environment_;
import com.selritia.timecard.R;
import com.selritia.timecard.service.HandheldDeviceService_;
import com.selritia.timecard.service.SwingCardService_;
import com.selritia.timecard.service.ThermometerService_;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The school-gate kiosk (boot, login, counts, swipes, temperatures) and the handheld service of the app. */
public class KioskTest extends AppTest {

	/**
	 * Sizes of the swipe and temperature tables when the test began; tests compare against them
	 * and stopAndForget trims back to them.
	 */
	private int swipes, temperatures;
	/**
	 * The kiosk built by boot and destroyed after the test. It stays null in tests that never
	 * boot, since JUnit makes a new instance per test.
	 */
	private ActivityController<MainActivity_> kiosk;

	/** A fresh process: no kiosk settings, no local receivers of earlier tests. */
	@Before
	public void freshProcess() {
		// Nulling these static fields makes the next lookup create new instances, so nothing
		// stored or registered by an earlier test is reused.
		ReflectionHelpers.setStaticField(Environment_.class, "instance", null);
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		ReflectionHelpers.setStaticField(MoreActivity.class, "receiver", null);
		swipes = server.store.rows("swipe").size();
		temperatures = server.store.rows("temperature").size();
	}

	/** The kiosk and its serial readers stop (freeing the pool threads they block); the rows a test added go. */
	@After
	public void stopAndForget() {
		if (kiosk != null) {
			kiosk.destroy();
		}
		// A thread counts as a reader when any frame on its stack belongs to SerialPort or a
		// nested class of it, since the match is by class-name prefix.
		for (Thread reader : Thread.getAllStackTraces().keySet()) {
			if (Arrays.stream(reader.getStackTrace()).anyMatch(e -> e.getClassName().startsWith(SerialPort.class.getName()))) {
				reader.interrupt();
			}
		}
		// Only rows past the sizes captured before the test are cleared, so rows the store held
		// earlier remain; the trim holds the store's monitor.
		synchronized (server.store) {
			server.store.rows("swipe").subList(swipes, server.store.rows("swipe").size()).clear();
			server.store.rows("temperature").subList(temperatures, server.store.rows("temperature").size()).clear();
		}
	}

	@Test
	public void afterBootTheKioskLogsInAndShowsTheDaysCounts() {
		MainActivity_ screen = boot("gate1", R.id._handheldDevice);
		// Both counts on screen must equal what count derives from today's stored swipes.
		waitFor(() -> text(screen, R.id._arrival).equals("" + count(1)) && text(screen, R.id._departure).equals("" + count(2)));
		assertTrue(count(1) > 0);
		// The login stored a session id on the GATE-1 device row.
		assertTrue(server.store.find("device_kiosk", "DeviceNo", "GATE-1").getString("SessionId") != null);
		assertEquals("未连接", text(screen, R.id._state));
		ViewPager banners = (ViewPager) screen.findViewById(R.id._advertisements);
		waitFor(() -> banners.getAdapter() != null);
		// The banner pager has one page per advertise row at position AD1.
		assertEquals(server.store.where("advertise", "Position", "AD1").size(), banners.getAdapter().getCount());
		// Set up once, the device goes straight to the kiosk screen at the next boot.
		LauncherActivity_ again = launcher();
		assertTrue(again.isFinishing());
		assertEquals(MainActivity_.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCardSwipeShowsTheChildAndParentsAndTheCountRises() {
		MainActivity_ screen = boot("gate1", R.id._handheldDevice);
		// Taken after boot, so the expected rise is one above the count already shown.
		int arrived = count(1);
		waitFor(() -> text(screen, R.id._arrival).equals("" + arrived));
		startService(SwingCardService_.class);
		// The card number arrives on the reader port with a CR LF ending.
		SerialPort.feed("/dev/ttyS2", "0001234569\r\n".getBytes());
		waitFor(() -> text(screen, R.id._swingCardTime).length() > 0);
		assertEquals(View.VISIBLE, screen.findViewById(R.id._swingCardPanel).getVisibility());
		assertEquals("Sunflower Class  Zhou Le", text(screen, R.id._userSummary));
		assertTrue(texts(screen.findViewById(R.id._parentImagePanel)).contains("Zhou Hua"));
		assertEquals("到校时间 :", text(screen, R.id._swingCardType));
		// The spoken greeting joins class and name with a full-width comma, unlike the two spaces
		// of the on-screen summary.
		assertEquals("Sunflower Class，Zhou Le", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		// The swipe row carries the pupil's id, InOutType 1 (the arrival that count(1) counts) and
		// the kiosk's own number.
		assertEquals("3003 1 GATE-1", values(last("swipe"), "UserId", "InOutType", "DeviceNo"));
		// The screen shows characters 11 to 15 of the stored swipe time.
		assertEquals(last("swipe").getString("SwingCardTime").substring(11, 16), text(screen, R.id._swingCardTime));
		// The arrival count refreshes after the swipe and rises by exactly one.
		waitFor(() -> text(screen, R.id._arrival).equals("" + (arrived + 1)));
	}

	@Test
	public void aReadingFromTheHandheldIsPostedWithTheSwipe() {
		MainActivity_ screen = boot("gate1", R.id._handheldDevice);
		BluetoothGatt gatt = connect(startService(HandheldDeviceService_.class));
		// Once connected, the kiosk state shows ddeeff, which matches the last three octets of the
		// handheld's address in lower case.
		waitFor(() -> text(screen, R.id._state).equals("ddeeff"));
		// Chen Xiaoyu's card 0001234567 (0x12d687) and 36.5 degrees
		deviceSends(gatt, new byte[] { 0, (byte) 0x87, (byte) 0xd6, 0x12, 0, 36, 50, 1, 0 });
		waitFor(() -> text(screen, R.id._temperature).equals("36.5℃ 正常"));
		assertEquals("Sunflower Class  Chen Xiaoyu", text(screen, R.id._userSummary));
		// Waits for the temperature row before reading both tables.
		waitFor(() -> server.store.rows("temperature").size() > temperatures);
		// On the kiosk, both rows carry the kiosk's device number GATE-1.
		assertEquals("3001 GATE-1", values(last("swipe"), "UserId", "DeviceNo"));
		assertEquals("3001 36.5 GATE-1", values(last("temperature"), "UserId", "Temperature", "MachineCode"));
		// The service answers on the write characteristic with a command-4 frame whose body is the
		// single byte 1.
		waitFor(() -> Arrays.equals(frame(4, new byte[] { 1 }), shadowOf(gatt).getLatestWrittenBytes()));
	}

	@Test
	public void anUnknownCardShowsTheInvalidCardMessage() {
		MainActivity_ screen = boot("gate1", R.id._handheldDevice);
		startService(SwingCardService_.class);
		// No line ending is needed for the number to be read as one card.
		SerialPort.feed("/dev/ttyS2", "0009999999".getBytes());
		waitFor(() -> ShadowToast.showedToast("无效卡号"));
		assertEquals("无效卡号", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		// The statistics panel stays in view, and no swipe row is added for a card the server does
		// not know.
		assertEquals(View.VISIBLE, screen.findViewById(R.id._statisticsPanel).getVisibility());
		assertEquals(swipes, server.store.rows("swipe").size());
	}

	@Test
	public void aTeacherSwitchesTheHandheldServiceOnFromTheMorePage() {
		MoreActivity more = more();
		View row = more.findViewById(R.id.timecard);
		// The handheld row on the More page is shown to a teacher.
		assertEquals(View.VISIBLE, row.getVisibility());
		row.performClick();
		TextView state = (TextView) more.findViewById(R.id.tv_state);
		// The click shows the connecting state at once, before the service is even created.
		assertEquals("正在连接", state.getText().toString());
		BluetoothGatt gatt = connect(startService(HandheldDeviceService_.class));
		// Once connected, the state shows the connected label followed by ddeeff.
		waitFor(() -> state.getText().toString().equals("已连接ddeeff"));
		// Zhou Le's card 0001234569 and 38.6 degrees
		deviceSends(gatt, new byte[] { 0, (byte) 0x89, (byte) 0xd6, 0x12, 0, 38, 60, 1, 0 });
		waitFor(() -> server.store.rows("temperature").size() > temperatures);
		assertEquals("3003 38.6", values(last("temperature"), "UserId", "Temperature"));
		// When the service runs from the More page, the swipe carries ddeeff as its device number
		// instead of a kiosk number.
		assertEquals("3003 ddeeff", values(last("swipe"), "UserId", "DeviceNo"));
		waitFor(() -> Arrays.equals(frame(4, new byte[] { 1 }), shadowOf(gatt).getLatestWrittenBytes()));
	}

	@Test
	public void aWrongDevicePasswordSendsTheKioskBackToItsSetup() {
		MainActivity_ screen = boot("wrong", R.id._handheldDevice);
		// A failed device login finishes the kiosk screen.
		waitFor(screen::isFinishing);
		assertEquals("设备编号或密码错误", ShadowToast.getTextOfLatestToast());
		LauncherActivity_ setup = next(screen);
		// The setup screen reopens with the device number filled in, but no password is saved.
		assertEquals("GATE-1", ((EditText) setup.findViewById(R.id._deviceNo)).getText().toString());
		assertNull(Environment_.getInstance_(setup).store.password);
	}

	@Test
	public void theThermometerWaitsForASwipeAndTheSameCardTwiceIsOnlyTold() {
		MainActivity_ screen = boot("gate1", R.id._thermometer);
		startService(SwingCardService_.class);
		startService(ThermometerService_.class);
		// A reading before any swipe only produces a toast; the final count check shows it was
		// never posted.
		SerialPort.feed("/dev/BF4030", "36.8".getBytes());
		waitFor(() -> ShadowToast.showedToast("请刷卡成功后再测量体温"));
		SerialPort.feed("/dev/ttyS2", "0001234569".getBytes());
		waitFor(() -> text(screen, R.id._userSummary).equals("Sunflower Class  Zhou Le"));
		// The same card again only shows a toast, so the swipe table grows by one, not two.
		SerialPort.feed("/dev/ttyS2", "0001234569".getBytes());
		waitFor(() -> ShadowToast.showedToast("已打卡"));
		assertEquals(swipes + 1, server.store.rows("swipe").size());
		SerialPort.feed("/dev/BF4030", "38.6".getBytes());
		waitFor(() -> text(screen, R.id._temperature).equals("38.6℃ 高烧"));
		// The reading after the swipe is posted for that pupil, and exactly one temperature row is
		// added.
		waitFor(() -> server.store.rows("temperature").size() == temperatures + 1);
		assertEquals("3003 38.6", values(last("temperature"), "UserId", "Temperature"));
	}

	@Test
	public void anEmptyBaudRateKeepsTheSetupScreenOpenAndSavesNothing() {
		LauncherActivity_ setup = launcher();
		((EditText) setup.findViewById(R.id._password)).setText("gate1");
		((EditText) setup.findViewById(R.id._baudRate)).setText("");
		// An empty baud rate blocks saving: the setup screen stays open and no password is stored.
		setup.findViewById(R.id._saveAndLaunch).performClick();
		assertFalse(setup.isFinishing());
		assertNull(Environment_.getInstance_(setup).store.password);
	}

	@Test
	public void anUnreadableThermometerReadingIsSkippedAndTheNextOneIsRead() {
		boot("gate1", R.id._thermometer);
		startService(ThermometerService_.class);
		// The unreadable value is skipped. The toast appears only once a reading parses, here 36.8
		// arriving with no swipe before it.
		SerialPort.feed("/dev/BF4030", "--".getBytes());
		SerialPort.feed("/dev/BF4030", "36.8".getBytes());
		waitFor(() -> ShadowToast.showedToast("请刷卡成功后再测量体温"));
	}

	@Test
	public void closingTheMainPanelStopsTheHandheldService() {
		MoreActivity more = more();
		// Starts the handheld service from the More page, then leaves that page so the main panel
		// is in front.
		more.findViewById(R.id.timecard).performClick();
		more.finish();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only warns with a toast; the second one stops the handheld service.
		panel.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		waitFor(() -> ShadowToast.showedToast("再按一次退出程序"));
		panel.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(HandheldDeviceService_.class.getName(), stopped.getComponent().getClassName());
		// A reading from the device reaches no one now: the app's swipe would first show the card number.
		LocalBroadcastManager.getInstance(panel).sendBroadcastSync(new Intent("SWING_CARD_AND_THERMOMETER")
				.putExtra("cardNo", "0001234569").putExtra("temperature", 36.6f).putExtra("date", new java.util.Date()));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The main panel after sign-in, set by more and used by the back-key test.
	 */
	private Activity panel;

	/** A teacher signs in and opens the More page from the main panel. */
	private MoreActivity more() {
		panel = signIn("13800000001", "teacher1");
		panel.findViewById(R.id.img_setting).performClick();
		return next(panel);
	}

	/** Boots the GATE-1 device and sets it up on the setup screen as its installer does; returns the kiosk screen. */
	private MainActivity_ boot(String password, int temperatureDevice) {
		LauncherActivity_ setup = launcher();
		((EditText) setup.findViewById(R.id._deviceNo)).setText("GATE-1");
		((EditText) setup.findViewById(R.id._password)).setText(password);
		// The clicked option chooses the temperature source, either the handheld or the
		// thermometer.
		setup.findViewById(temperatureDevice).performClick();
		setup.findViewById(R.id._saveAndLaunch).performClick();
		// The kiosk is built from the intent the setup screen started on saving, so the save must
		// have gone through.
		kiosk = Robolectric.buildActivity(MainActivity_.class, shadowOf(setup).getNextStartedActivity()).setup();
		waitFor(() -> kiosk.get().findViewById(R.id._arrival) != null);
		// Returns either once the kiosk has finished, as after a wrong password, or once the
		// settings singleton holds a login response.
		waitFor(() -> kiosk.get().isFinishing() || Environment_.getInstance_(setup).loginResponse != null);
		return kiosk.get();
	}

	/** The device has booted: the launcher screen the boot receiver starts. */
	private static LauncherActivity_ launcher() {
		Application app = RuntimeEnvironment.getApplication();
		// The boot-completed broadcast is what starts the launcher, which is then built from the
		// intent it caused.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(LauncherActivity_.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	/** Creates the service the app started, as Android does. */
	private static <T extends android.app.Service> T startService(Class<T> service) {
		Intent intent;
		// Started-service intents are consumed in order, and those of other services are skipped
		// and lost. The app must already have asked for this service, or the queue runs out.
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!intent.getComponent().getClassName().equals(service.getName()));
		return Robolectric.buildService(service, intent).create().get();
	}

	/** Bluetooth was off: the service switched it on; then the handheld (AA:BB:CC:DD:EE:FF) is found and connects. */
	private static BluetoothGatt connect(HandheldDeviceService_ service) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The service must already have enabled the adapter; the state broadcast then reports
		// Bluetooth on, which starts the LE scan.
		assertTrue(adapter.isEnabled());
		service.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
		BluetoothDevice device = ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:FF");
		shadowOf(device).setName("HF-BL100-CU");
		// The device is reported through the single scan callback, and the GATT the service then
		// opened is taken as the device's first.
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -40, new byte[0]);
		BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
		// A primary service with a notify characteristic carrying a writable descriptor and a
		// write characteristic, offered to the service for discovery.
		BluetoothGattService gattService = new BluetoothGattService(uuid("2B00"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(uuid("2B10"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		notify.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
		gattService.addCharacteristic(notify);
		gattService.addCharacteristic(new BluetoothGattCharacteristic(uuid("2B11"), BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
		shadowOf(gatt).addDiscoverableService(gattService);
		shadowOf(gatt).notifyConnection("AA:BB:CC:DD:EE:FF");
		return gatt;
	}

	/** The device notifies a swipe-and-temperature frame (command 4): the body, then the time now. */
	private static void deviceSends(BluetoothGatt gatt, byte[] body) {
		// Seconds since the epoch are appended low byte first: for now = 0x12345678 the tail is 78
		// 56 34 12.
		int now = (int) (System.currentTimeMillis() / 1000);
		byte[] timed = Arrays.copyOf(body, body.length + 4);
		for (int i = 0; i < 4; i++) {
			timed[body.length + i] = (byte) (now >> 8 * i);
		}
		// The frame is delivered as a change of the notify characteristic, the way the device
		// pushes data.
		BluetoothGattCharacteristic notify = gatt.getService(uuid("2B00")).getCharacteristic(uuid("2B10"));
		notify.setValue(frame(4, timed));
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
	}

	private static byte[] frame(int command, byte[] body) {
		// Layout: 0xfd, 1, the command, the body length, the body, an XOR of all the preceding
		// bytes, then a newline, so the frame is six bytes longer than the body.
		byte[] frame = new byte[body.length + 6];
		frame[0] = (byte) 0xfd;
		frame[1] = 1;
		frame[2] = (byte) command;
		frame[3] = (byte) body.length;
		System.arraycopy(body, 0, frame, 4, body.length);
		// The checksum slot starts at 0 and XORs every byte before it; for frame(4, {1}) that is
		// fd^01^04^01^01 = f8, giving fd 01 04 01 01 f8 0a.
		for (int i = 0; i < frame.length - 2; i++) {
			frame[frame.length - 2] ^= frame[i];
		}
		frame[frame.length - 1] = '\n';
		return frame;
	}

	/**
	 * Expands a 16-bit id onto the Bluetooth base UUID; for example 2B00 becomes
	 * 00002B00-0000-1000-8000-00805F9B34FB.
	 */
	private static UUID uuid(String shortId) {
		return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805F9B34FB");
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * The most recently stored row of a table; the table must not be empty.
	 */
	private static JSONObject last(String table) {
		List<JSONObject> rows = server.store.rows(table);
		return rows.get(rows.size() - 1);
	}

	/**
	 * Joins the named fields of a row with spaces, so one assertion checks several columns.
	 */
	private static String values(JSONObject row, String... keys) {
		return String.join(" ", Arrays.stream(keys).map(row::getString).toArray(String[]::new));
	}

	/** The school's pupils with an arrival (1) or a departure (2) today, as the server counts them. */
	private static int count(int inOut) {
		// A pupil counts once however many matching swipes they have, and only swipes whose time
		// begins with today's local date are considered.
		String today = Tools.getLocalDate();
		return (int) server.store.where("user", p -> p.getIntValue("UserType") == 20).stream()
				.filter(p -> !server.store.where("swipe", s -> Store.same(s.get("UserId"), p.get("UserId"))
						&& s.getIntValue("InOutType") == inOut && s.getString("SwingCardTime").startsWith(today)).isEmpty())
				.count();
	}
}
