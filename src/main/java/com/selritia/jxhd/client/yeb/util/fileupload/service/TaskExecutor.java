/*
 * A lazily created, process-wide singleton around a one-thread executor, so queued transfers run
 * one at a time in the order they were added.
 */
package com.selritia.jxhd.client.yeb.util.fileupload.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs transfer tasks one after another on a background thread.
 */
public class TaskExecutor {
	private static TaskExecutor instance;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * synchronized so two first callers cannot create two executors.
	 */
	public static synchronized TaskExecutor getInstance() {
		if (instance == null)
			instance = new TaskExecutor();
		return instance;
	}

	public void addTask(Runnable task) {
		executor.execute(task);
	}
}
