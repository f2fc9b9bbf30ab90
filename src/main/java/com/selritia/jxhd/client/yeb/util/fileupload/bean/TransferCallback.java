/*
 * The callback contract used by UploadTask, DownloadTask and FileUploader.post: onProgress may
 * repeat many times, while onFinished comes once per run.
 */
package com.selritia.jxhd.client.yeb.util.fileupload.bean;

/**
 * Told of a transfer's progress and end, on the transfer's worker thread.
 */
public interface TransferCallback {
	void onProgress(TransferTask task);

	/** success is false when the transfer failed; task.result then holds the reason. */
	void onFinished(TransferTask task, boolean success);
}
