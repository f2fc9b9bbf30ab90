/*
 * The upload counterpart of DownloadTask. It saves the task, marks it running and posts through
 * FileUploader.post with the task as progress target. Success is decided from the reply's success
 * flag, not from the HTTP status alone.
 */
package com.selritia.jxhd.client.yeb.util.fileupload.service;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import com.selritia.jxhd.client.yeb.util.fileupload.FileUploader;
import com.selritia.jxhd.client.yeb.util.fileupload.bean.TransferCallback;
import com.selritia.jxhd.client.yeb.util.fileupload.bean.TransferTask;

import java.io.File;

/**
 * Sends the task's file with its form fields to the task's url, keeping its progress; the
 * album API answers {"success": true} when it kept the file.
 */
public class UploadTask implements Runnable {
	private final TransferTask task;
	private final TransferCallback callback;

	public UploadTask(TransferTask task, TransferCallback callback) {
		this.task = task;
		this.callback = callback;
		// Saved on construction, so the row exists while the task waits in the queue.
		task.save();
	}

	@Override
	public void run() {
		task.state = TransferTask.RUNNING;
		task.save();
		boolean ok = false;
		try {
			task.result = FileUploader.post(task.url, task.params, new File(task.filePath), "file", task, callback);
			// A reply whose success is false or absent ends FAILED, with the reply kept in result.
			// A reply that is not a JSON object throws, and result then holds the error text
			// instead.
			ok = JSON.parseObject(task.result).getBooleanValue("success");
			if (ok)
				task.progress = 100;
		} catch (Exception e) {
			Log.e("UploadTask", "upload failed: " + task.filePath, e);
			task.result = String.valueOf(e.getMessage());
		}
		task.state = ok ? TransferTask.FINISHED : TransferTask.FAILED;
		task.save();
		if (callback != null)
			callback.onFinished(task, ok);
	}
}
