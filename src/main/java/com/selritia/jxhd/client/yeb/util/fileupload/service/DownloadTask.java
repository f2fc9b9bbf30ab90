/*
 * A Runnable that saves the task when it is created and marks it running when run. It then streams
 * the response into the file, saves the final state and calls onFinished once, whether or not the
 * download worked.
 */
package com.selritia.jxhd.client.yeb.util.fileupload.service;

import android.util.Log;

import com.selritia.jxhd.client.yeb.util.fileupload.bean.TransferCallback;
import com.selritia.jxhd.client.yeb.util.fileupload.bean.TransferTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the task's url into its file path, keeping its progress.
 */
public class DownloadTask implements Runnable {
	private final TransferTask task;
	private final TransferCallback callback;

	public DownloadTask(TransferTask task, TransferCallback callback) {
		this.task = task;
		this.callback = callback;
		// Saving in the constructor gives the task an id before it runs, so the list can show it
		// as waiting.
		task.save();
	}

	@Override
	public void run() {
		task.state = TransferTask.RUNNING;
		task.save();
		boolean ok = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(task.url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// getContentLength is -1 when the server sends no length; progress then stays where it
			// was until the end sets 100.
			long total = conn.getContentLength();
			File file = new File(task.filePath);
			// The path must have a parent directory; otherwise the NullPointerException thrown
			// here is caught below and the task ends FAILED.
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
					done += n;
					// Example: 2500 of 10000 bytes gives 25, and the callback fires only when that
					// integer changes.
					if (total > 0 && task.progress != (int) (done * 100 / total)) {
						task.progress = (int) (done * 100 / total);
						if (callback != null)
							callback.onProgress(task);
					}
				}
			} finally {
				// out closes before in and the connection, on success or error.
				out.close();
				in.close();
				conn.disconnect();
			}
			task.progress = 100;
			ok = true;
		} catch (Exception e) {
			Log.e("DownloadTask", "download failed: " + task.url, e);
			task.result = String.valueOf(e.getMessage());
		}
		task.state = ok ? TransferTask.FINISHED : TransferTask.FAILED;
		// The state is saved before the callback, so a listener that reloads from the database
		// sees the end state.
		task.save();
		if (callback != null)
			callback.onFinished(task, ok);
	}
}
