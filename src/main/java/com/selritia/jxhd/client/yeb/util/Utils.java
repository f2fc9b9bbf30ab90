/*
 * Static helpers an Android app calls from its screens: showing and dismissing one shared progress
 * dialog, alert dialogs, toasts and activity starts, plus "yyyy-MM-dd" date pickers and lists of
 * days, cache-file paths and copying, and bitmap decoding and saving. All dialog work goes through
 * runOnUiThread, so the shared progressDialog field is only read and written on the main thread.
 * Cache paths come from getpath and localPath, which map a URL to a file under sdcardCacheDir. The
 * save and load helpers such as saveBitmapToLocal, isFileLocalExist and getBitmapFromLocal
 * therefore agree on the same file for the same URL. Bitmap decoders read the image bounds first,
 * then pick a power-of-two inSampleSize so large images are never decoded at full size.
 */
package com.selritia.jxhd.client.yeb.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.TouchImageActivity;
import com.selritia.jxhd.client.yeb.util.ui.NLEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Activity plumbing (the one progress dialog, toasts, starters, threads), "yyyy-MM-dd" day
 * helpers and bitmap/file helpers.
 */
public class Utils {
	private static final String TAG = "Utils";
	/**
	 * Pattern shared by the day helpers, the date picker and getBeforeOneWeek, so a string one
	 * writes parses back in another.
	 */
	private static final String DATE = "yyyy-MM-dd";
	/**
	 * Bound to the main looper when the class loads, so code on any thread can post UI work
	 * through it.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * The single dialog on screen; showing a new one dismisses this first, and dismiss() always
	 * resets it to null.
	 */
	private static ProgressDialog progressDialog;

	/** App folder on the SD card, ending with "/". */
	public static String sdcardCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jxhd/";

	// ---------------------------------------------------------------- progress dialog

	/** Shows the one global progress dialog, replacing any shown one. */
	public static void showProgressDialog(final Activity activity, final String title, final String message, final boolean cancelable) {
		// dismiss() runs before show, so two quick calls leave one dialog, not a stacked one. When
		// the activity is finishing, the old dialog is still dismissed and no new one is shown,
		// because showing on a dying window would fail.
		runOnUiThread(() -> {
			dismiss();
			if (activity != null && !activity.isFinishing()) progressDialog = ProgressDialog.show(activity, title, message, true, cancelable);
		});
	}

	public static void showProgressDialog(Activity activity, String title, String message) {
		showProgressDialog(activity, title, message, false);
	}

	public static void showProgressDialog(Activity activity, int titleId, int messageId) {
		showProgressDialog(activity, activity.getString(titleId), activity.getString(messageId));
	}

	public static void showProgressDialog(Activity activity, boolean cancelable) {
		showProgressDialog(activity, activity.getString(R.string.please_wait), activity.getString(R.string.loading_data), cancelable);
	}

	public static void showProgressDialog(Activity activity) {
		showProgressDialog(activity, false);
	}

	public static void showSubmitProgressDialog(Activity activity) {
		showProgressDialog(activity, R.string.please_wait, R.string.submit_data);
	}

	/** May be called from any thread. */
	public static void dismissProgressDialog() {
		// A method reference is needed because dismiss() touches the dialog window, which must
		// happen on the main thread.
		runOnUiThread(Utils::dismiss);
	}

	public static void dismissProgressDialog(long delayMillis) {
		// Always posted, even from the main thread, so the dialog stays up at least delayMillis.
		runOnUiThread(Utils::dismiss, delayMillis);
	}

	private static void dismiss() {
		try {
			// isShowing guards a dialog that was already closed, for example by the user when it
			// is cancelable.
			if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
		} catch (IllegalArgumentException e) {
			// Happens when the activity that owned the dialog was destroyed first; the window can
			// no longer be detached.
			Log.e(TAG, "dialog window already gone", e);
		}
		// Reset even after the exception, so a dead dialog is never dismissed again.
		progressDialog = null;
	}

	// ---------------------------------------------------------------- toasts and dialogs

	public static void showToast(String msg) {
		ApplicationUtils.toastMakeText(msg);
	}

	public static void showToast(Context context, String msg) {
		// Context is not used; the toast goes through ApplicationUtils either way.
		ApplicationUtils.toastMakeText(msg);
	}

	public static void showToast(Context context, int resId) {
		ApplicationUtils.toastMakeText(resId);
	}

	/** Message dialog; with onOk it also has a cancel button and runs onOk on confirm. */
	public static void showDialog(final Activity activity, final String message, final String title, final Runnable onOk) {
		runOnUiThread(() -> {
			// A finishing activity cannot host a new window, so the dialog is skipped silently.
			if (activity.isFinishing()) return;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
					.setPositiveButton(R.string.confirm, (dialog, which) -> {
						if (onOk != null) onOk.run();
					});
			// Only a dialog with an action gets a way to back out; a plain message keeps the
			// single confirm button.
			if (onOk != null) builder.setNegativeButton(R.string.cancel, null);
			builder.show();
		});
	}

	public static void showDialog(Activity activity, String message, String title) {
		showDialog(activity, message, title, null);
	}

	public static void showDialog(Activity activity, int messageId) {
		showDialog(activity, activity.getString(messageId), activity.getString(R.string.prompt));
	}

	public static void error(Activity activity, String message) {
		showDialog(activity, message, activity.getString(R.string.prompt));
	}

	/** Short note to the user, e.g. after switching class. */
	public static void showAppMsg(Activity activity, String msg) {
		ApplicationUtils.toastMakeText(msg);
	}

	// ---------------------------------------------------------------- activities and threads

	public static void startActivity(Context context, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(context, cls);
		if (extras != null) intent.putExtras(extras);
		// A Context that is not an Activity has no task to join, and Android refuses the start
		// without this flag.
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void startActivity(Context context, Class<?> cls) {
		startActivity(context, cls, null);
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, Bundle extras, int requestCode) {
		Intent intent = new Intent(activity, cls);
		if (extras != null) intent.putExtras(extras);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
		startActivityForResult(activity, cls, null, requestCode);
	}

	/** Opens the image at url full screen; index is its place in a series (callers view one). */
	public static void lookViewImage(Context context, String url, int index) {
		Bundle bundle = new Bundle();
		bundle.putString("imageUrl", url);
		startActivity(context, TouchImageActivity.class, bundle);
	}

	/** Runs now when on the main thread, otherwise posts to it. */
	public static void runOnUiThread(Runnable r) {
		// Runs inline on the main thread, so the effect happens before the call returns; from a
		// worker thread it runs later.
		if (Looper.myLooper() == Looper.getMainLooper()) r.run();
		else mainHandler.post(r);
	}

	public static void runOnUiThread(Runnable r, long delayMillis) {
		mainHandler.postDelayed(r, delayMillis);
	}

	public static void runOnThread(Runnable r) {
		// A bare thread with no pool or error handling; callers must post results back with
		// runOnUiThread.
		new Thread(r).start();
	}

	// ---------------------------------------------------------------- dates (yyyy-MM-dd)

	public static String getCurrentLocalTime() {
		return Tools.getLocalDate();
	}

	public static String getCurrentTimeyyyyMMdd() {
		return Tools.getLocalDate();
	}

	public static String getSpecifiedDayBefore(String day) {
		return Tools.getSpecifiedDayBefore(day, DATE, 1);
	}

	public static String getSpecifiedDayAfter(String day, int days) {
		return Tools.getSpecifiedDayAfter(day, DATE, days);
	}

	/** Today's place in the week: Monday 0 ... Sunday 6. */
	public static int getLocalWeekDate() {
		// Calendar numbers Sunday 1 through Saturday 7; Monday 2 gives (2+5)%7 = 0 and Sunday 1
		// gives (1+5)%7 = 6.
		return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
	}

	/** The seven days ending with date, oldest first (index 6 is date itself). */
	public static List<String> getBeforeOneWeek(Date date) {
		// A new formatter per call, since SimpleDateFormat keeps mutable state; Locale.US keeps
		// the digits ASCII.
		SimpleDateFormat format = new SimpleDateFormat(DATE, Locale.US);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Stepping back six days then forward one day at a time lets Calendar handle month and
		// year borders. The 3rd gives the 28th or so of the prior month through the 3rd.
		c.add(Calendar.DAY_OF_MONTH, -6);
		List<String> days = new ArrayList<>();
		for (int i = 0; i < 7; i++) {
			days.add(format.format(c.getTime()));
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}

	/** Date picker starting at day (else today) that writes yyyy-MM-dd into target. */
	public static void createDatePicker(Activity activity, String day, final TextView target) {
		final SimpleDateFormat format = new SimpleDateFormat(DATE, Locale.US);
		Calendar c = Calendar.getInstance();
		try {
			// With day null, the field's current text sets the start date, so reopening the picker
			// shows the last choice.
			c.setTime(format.parse(day != null ? day : target.getText().toString()));
		} catch (ParseException e) {
			// starts at today
		}
		new DatePickerDialog(activity, (view, year, month, dayOfMonth) -> {
			// A fresh Calendar only carries the picked date; the time part it holds is dropped by
			// the yyyy-MM-dd format.
			Calendar picked = Calendar.getInstance();
			picked.set(year, month, dayOfMonth);
			target.setText(format.format(picked.getTime()));
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/** Date then time picker writing "yyyy-MM-dd HH:mm" into target; onSet (may be null) runs after. */
	public static void createDateAndTimePicker(final Activity activity, String time, final NLEditText target, final Runnable onSet) {
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		// One Calendar is shared by both dialogs. The date set here stays when the time is set,
		// and the time picker opens at the parsed or current hour and minute.
		final Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(time));
		} catch (ParseException e) {
			// starts now
		}
		new DatePickerDialog(activity, (view, year, month, dayOfMonth) -> {
			c.set(year, month, dayOfMonth);
			// The time dialog is built inside the date callback, so it only appears after a date
			// is confirmed.
			new TimePickerDialog(activity, (v, hour, minute) -> {
				c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, minute);
				target.setContent(format.format(c.getTime()));
				// Runs only after both pickers are confirmed; cancelling either one leaves target
				// unchanged.
				if (onSet != null) onSet.run();
			}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/** Search range fields: empty ones start at a week ago / today; a tap opens a date picker. */
	public static void initSearchDate(final Activity activity, EditText from, EditText to) {
		List<String> week = getBeforeOneWeek(new Date());
		// Index 0 is six days ago and index 6 is today, so the default range covers seven days.
		if (Tools.isEmpty(from)) from.setText(week.get(0));
		if (Tools.isEmpty(to)) to.setText(week.get(6));
		for (final EditText et : new EditText[] { from, to }) {
			// Not focusable, so a tap opens the picker instead of the keyboard and the text stays
			// in the picker's format.
			et.setFocusable(false);
			et.setOnClickListener(v -> createDatePicker(activity, null, et));
		}
	}

	// ---------------------------------------------------------------- files

	/** The file cache: the directory CacheCleanUtils.cleanExternalCache empties. */
	public static String getCachePath() {
		return sdcardCacheDir;
	}

	public static String getBackupPath() {
		return sdcardCacheDir + "backup/";
	}

	/** Local path where the file of url is cached. */
	public static String getpath(String url) {
		// Only the last path segment is used to find the extension; the file name itself comes
		// from the whole URL's hash.
		String name = url.substring(url.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		// The extension, dot included, is kept only when it is at most six characters.
		// "…/photo.jpg" has length 9 and dot 5, and 9-5 = 4 keeps ".jpg". A name with no dot, or
		// with a long suffix, gets no extension.
		String ext = dot < 0 || name.length() - dot > 6 ? "" : name.substring(dot);
		return getCachePath() + Integer.toHexString(url.hashCode()) + ext;
	}

	private static String localPath(String urlOrPath) {
		// Lets callers pass either a remote URL or a path already on disk to the same helper.
		return Tools.isHttpUrl(urlOrPath) ? getpath(urlOrPath) : urlOrPath;
	}

	/** True when the local path, or the cached file of a URL, exists. */
	public static boolean isFileLocalExist(String urlOrPath) {
		return new File(localPath(urlOrPath)).exists();
	}

	/** Deletes a file or a folder with its contents. */
	public static void deleteFile(File file) {
		// listFiles returns null for a plain file, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) deleteFile(child);
		}
		// Children go first because File.delete fails on a folder that still has entries.
		file.delete();
	}

	/** Copies src to dest; note the order, target first, as its caller (SPBackupUtils) passes them. */
	public static void copyFile(File dest, File src) throws IOException {
		// Creates missing parent folders so the copy can land in a new backup tree.
		dest.getParentFile().mkdirs();
		InputStream in = new FileInputStream(src);
		try {
			write(in, dest);
		} finally {
			in.close();
		}
	}

	public static void copyFolder(File src, File dest) throws IOException {
		dest.mkdirs();
		// listFiles returns null when src is not a readable folder.
		for (File f : src.listFiles()) {
			if (f.isDirectory()) copyFolder(f, new File(dest, f.getName()));
			else copyFile(new File(dest, f.getName()), f);
		}
	}

	/**
	 * Closes only the output; the caller opened the input and closes it.
	 */
	private static void write(InputStream in, File dest) throws IOException {
		OutputStream out = new FileOutputStream(dest);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
		} finally {
			out.close();
		}
	}

	/** Writes data to a new file in the app cache, for sending as an upload part. */
	public static File writeDataToFile(byte[] data) throws IOException {
		// createTempFile picks a fresh name each call, so concurrent uploads never share a file;
		// deleting it is left to the caller.
		File file = File.createTempFile("data", ".tmp", ApplicationUtils.getAppInstance().getCacheDir());
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return file;
	}

	/** Downloads url into dir; returns the saved path, or "" when there is no SD card. */
	public static String saveFile(Context context, String url, String dir) {
		if (!Tools.isExistSDCard()) return "";
		// The saved name is the URL's last segment, so an existing file of that name in dir is
		// overwritten.
		File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
		try {
			file.getParentFile().mkdirs();
			InputStream in = new URL(url).openStream();
			try {
				write(in, file);
			} finally {
				in.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			Tools.printStackTrace(context, e);
			// The empty string marks every failure, the same as the no-SD-card case.
			return "";
		}
	}

	// ---------------------------------------------------------------- bitmaps

	public static void imageRecycled(Bitmap bitmap) {
		// Skips null and already recycled bitmaps, so it may be called more than once on the same
		// image.
		if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
	}

	public static void catchOutOfMemoryError(OutOfMemoryError e) {
		Log.e(TAG, "out of memory", e);
		// Only a request to the VM; callers still have to handle the failed decode themselves.
		System.gc();
	}

	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect here.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		// ARGB_8888 keeps an alpha channel, so the cut corners stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// SRC_IN keeps source pixels only where the rounded rectangle was drawn, which masks the
		// corners out.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** Saves bitmap as JPEG at the local path, or as the cached file of a URL. */
	public static void saveBitmapToLocal(String urlOrPath, Bitmap bitmap) {
		File file = new File(localPath(urlOrPath));
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// Overwrites any file already cached for this URL, which getBitmapFromLocal then
				// reads.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Tools.printStackTrace(TAG, e);
		}
	}

	private static BitmapFactory.Options bounds(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Reads only the header into outWidth and outHeight; no pixels are allocated.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		return opts;
	}

	/** Decodes path scaled down by powers of two until its longer side is at most maxSize. */
	private static Bitmap decodeFile(String path, int maxSize) {
		BitmapFactory.Options opts = bounds(path);
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / sample > maxSize) sample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static boolean isImageFile(String path) {
		// A file BitmapFactory cannot parse reports no positive width, which marks it as not an
		// image.
		return bounds(path).outWidth > 0;
	}

	public static boolean isImageFile(File file) {
		return file != null && isImageFile(file.getAbsolutePath());
	}

	public static boolean isImagePortrait(String path) {
		BitmapFactory.Options opts = bounds(path);
		// A square image counts as portrait.
		return opts.outHeight >= opts.outWidth;
	}

	/** The local file of url (or a local path) decoded to at most maxSize; null when absent. */
	public static Bitmap getBitmapFromLocal(String urlOrPath, int maxSize) {
		String path = localPath(urlOrPath);
		return new File(path).exists() ? decodeFile(path, maxSize) : null;
	}

	/** A local image decoded to about the screen width. */
	public static Bitmap getBitmapFormFile(String path) {
		// The screen width caps the longer side, so a tall photo comes out about screen width
		// high.
		return decodeFile(path, ApplicationUtils.getScreenWidth());
	}

	/** Decodes a resource at least reqWidth x reqHeight; 0 sizes keep the full size. */
	public static Bitmap decodeBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, opts);
		int sample = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			while (opts.outWidth / (sample * 2) >= reqWidth && opts.outHeight / (sample * 2) >= reqHeight) sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeResource(res, resId, opts);
	}

	/**
	 * Writes a copy of the image, at most 1280 px and JPEG quality 80, into the temp folder and
	 * returns its path; returns path itself when it cannot be decoded or the copy not written.
	 */
	public static String imageCompress(String path) {
		// A null bitmap means the file could not be decoded, and the original is returned
		// untouched.
		Bitmap bitmap = decodeFile(path, 1280);
		if (bitmap == null) return path;
		File dir = new File(sdcardCacheDir + "temp/");
		dir.mkdirs();
		try {
			// A name of its own for each copy: pictures compressed in the same millisecond stay apart.
			File file = File.createTempFile(String.valueOf(System.currentTimeMillis()), ".jpg", dir);
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			Tools.printStackTrace(TAG, e);
			return path;
		} finally {
			// Runs on every path, including a failed write, so the full-size bitmap never outlives
			// this call.
			bitmap.recycle();
		}
	}

	// ---------------------------------------------------------------- per-screen bitmap caches

	public static Map<String, SoftReference<Bitmap>> getImageCacheInstance() {
		// Each call returns a new, separate map, so every screen owns and clears its own cache.
		return new HashMap<>();
	}

	public static void putBitmapToImageCache(String key, Bitmap bitmap, Map<String, SoftReference<Bitmap>> cache) {
		// A soft reference lets the VM reclaim the bitmap under memory pressure, so a later get()
		// may return null.
		cache.put(key, new SoftReference<>(bitmap));
	}

	public static void clearImageCache(String key, Map<String, SoftReference<Bitmap>> cache) {
		SoftReference<Bitmap> ref = cache.remove(key);
		// Recycles the bitmap, so any view still showing it must be given another image first.
		if (ref != null) imageRecycled(ref.get());
	}

	public static void clearImageCache(Map<String, SoftReference<Bitmap>> cache) {
		// Entries the VM already cleared return null here, which imageRecycled skips.
		for (SoftReference<Bitmap> ref : cache.values()) imageRecycled(ref.get());
		cache.clear();
	}
}
