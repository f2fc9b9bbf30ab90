/*
 * Has two upload paths. The static upload methods build one TransferTask per file with the album
 * form fields and hand it either to the bound TransferService or to the single-thread TaskExecutor
 * as an UploadTask. The instance method upload posts synchronously on the caller's thread. Both
 * end in post, which writes a hand-built multipart body over a streamed HttpURLConnection and
 * returns the reply text. Failures of queued tasks reach the user only through REPORT_FAILURE.
 */
package com.selritia.jxhd.client.yeb.util.fileupload;

import android.util.Log;

import com.selritia.jxhd.client.yeb.util.ToastUtil;
import com.selritia.jxhd.client.yeb.util.fileupload.bean.TransferCallback;
import com.selritia.jxhd.client.yeb.util.fileupload.bean.TransferTask;
import com.selritia.jxhd.client.yeb.util.fileupload.service.TaskExecutor;
import com.selritia.jxhd.client.yeb.util.fileupload.service.TransferService;
import com.selritia.jxhd.client.yeb.util.fileupload.service.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

/**
 * Sends files as multipart posts: album photos and videos through the transfer queue, growth-file
 * attachments at once.
 */
public class FileUploader {
	/** photoType of the album files: 1 image, 2 video. */
	public static final int IMAGE = 1, VIDEO = 2;

	/**
	 * One instance is shared by every queued task. Progress is ignored, and only a failed finish
	 * raises a toast naming the file.
	 */
	private static final TransferCallback REPORT_FAILURE = new TransferCallback() {
		public void onProgress(TransferTask task) {
		}

		public void onFinished(TransferTask task, boolean success) {
			if (!success)
				ToastUtil.show("上传失败: " + task.fileName);
		}
	};

	/**
	 * Queues the files as images, exactly as uploadImages does.
	 */
	public static void uploadFiles(HashSet<File> files, String url, String appId, String userId, String albumId,
			String method, String desc, TransferService service) {
		queue(files, url, appId, userId, albumId, method, desc, service, IMAGE);
	}

	public static void uploadImages(HashSet<File> files, String url, String appId, String userId, String albumId,
			String method, String desc, TransferService service) {
		queue(files, url, appId, userId, albumId, method, desc, service, IMAGE);
	}

	/**
	 * Sends the same form fields as the image path, with photoType 2.
	 */
	public static void uploadVideo(HashSet<File> files, String url, String appId, String userId, String albumId,
			String method, String desc, TransferService service) {
		queue(files, url, appId, userId, albumId, method, desc, service, VIDEO);
	}

	/**
	 * One upload task per file, each adding the file to the album. Without a bound service the
	 * task runs on the executor alone and is not listed.
	 */
	private static void queue(HashSet<File> files, String url, String appId, String userId, String albumId,
			String method, String desc, TransferService service, int photoType) {
		// HashSet iteration order is unspecified, so the files are queued in no set order; an
		// empty set queues nothing.
		for (File file : files) {
			TransferTask task = new TransferTask();
			task.type = TransferTask.UPLOAD;
			task.url = url;
			task.filePath = file.getAbsolutePath();
			task.fileName = file.getName();
			task.params.put("dbId", appId);
			task.params.put("userId", userId);
			task.params.put("photoAlbumId", albumId);
			task.params.put("method", method);
			task.params.put("description", desc);
			// photoType is sent as text like every other field, e.g. "2" for VIDEO.
			task.params.put("photoType", String.valueOf(photoType));
			// Both branches pass the same REPORT_FAILURE callback. UploadTask's constructor saves
			// the task row before it is queued.
			if (service != null)
				service.dispatchTask(task, REPORT_FAILURE);
			else
				TaskExecutor.getInstance().addTask(new UploadTask(task, REPORT_FAILURE));
		}
	}

	/** Sends one growth-file attachment now; false when it failed. */
	public boolean upload(String url, File file, int attachType, int recordType, long departmentId, String updateId,
			long userId, String apiKey) {
		// Every value is sent as a string. A null updateId or apiKey goes out as an empty field,
		// because post writes null as empty.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("attachType", String.valueOf(attachType));
		params.put("recordType", String.valueOf(recordType));
		params.put("departmentId", String.valueOf(departmentId));
		params.put("updateId", updateId);
		params.put("userId", String.valueOf(userId));
		params.put("apiKey", apiKey);
		try {
			// No task or callback is passed, so no progress is tracked. The reply body is
			// discarded, and only a non-200 status or an I/O error counts as failure, unlike
			// UploadTask, which checks the reply.
			post(url, params, file, "file", null, null);
			return true;
		} catch (IOException e) {
			Log.e("FileUploader", "upload failed: " + file, e);
			return false;
		}
	}

	/**
	 * Posts the fields and the file (part fileField) and returns the reply; the task's progress
	 * follows the bytes sent when a task is given.
	 */
	public static String post(String url, Map<String, String> params, File file, String fileField, TransferTask task,
			TransferCallback callback) throws IOException {
		// A fresh random UUID gives each request its own separator line.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(60000);
		conn.setDoOutput(true);
		// Chunked streaming sends the body as it is written, so the whole file need not be
		// buffered in memory to learn its length first.
		conn.setChunkedStreamingMode(8192);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try {
			OutputStream out = conn.getOutputStream();
			// Each field is one part: boundary line, Content-Disposition with its name, a blank
			// line, the value, then CRLF.
			for (Map.Entry<String, String> p : params.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey() + "\"\r\n\r\n"
						+ (p.getValue() == null ? "" : p.getValue()) + "\r\n").getBytes("UTF-8"));
			}
			// The file part carries the file's own name and a generic binary type. Its closing
			// CRLF is written together with the final boundary below.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				// total is at least 1, so an empty file does not divide by zero. Progress tops out
				// at 99 here, leaving 100 for the caller once the reply is accepted. Example: 4096
				// of 10000 bytes sent gives 4096*99/10000 = 40.
				long total = Math.max(1, file.length()), sent = 0;
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
					sent += n;
					// The callback fires only when the integer percent changes, not on every
					// buffer.
					if (task != null && task.progress != (int) (sent * 99 / total)) {
						task.progress = (int) (sent * 99 / total);
						if (callback != null)
							callback.onProgress(task);
					}
				}
			} finally {
				in.close();
			}
			// Closing the stream ends the chunked body; the response code is read only after that.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			// Any status other than 200, other 2xx codes included, throws.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode());
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			InputStream body = conn.getInputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = body.read(buf)) > 0;)
				reply.write(buf, 0, n);
			body.close();
			// The whole reply is buffered and then decoded as UTF-8.
			return reply.toString("UTF-8");
		} finally {
			// disconnect runs whether the post returned or threw.
			conn.disconnect();
		}
	}
}
