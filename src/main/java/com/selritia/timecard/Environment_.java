/*
 * Creates and holds the single Environment instance and wires in its persistence and the running
 * Application. It moves task waiting onto a background executor and task cancellation onto the
 * main thread.
 */
package com.selritia.timecard;

import android.content.Context;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.zenbenia.framework.Persistent_;
import org.zenbenia.framework.callback.Task;

public final class Environment_ extends Environment {

	private Context context;

	private static Environment_ instance;

	private Environment_(Context context) {
		this.context = context;
	}

	/**
	 * Built lazily on the first call from the application context, so the singleton keeps no
	 * reference to the caller's own context. The view-change notifier is cleared during init and
	 * restored afterwards.
	 */
	public static Environment_ getInstance_(Context context) {
		if (instance == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance = new Environment_(context.getApplicationContext());
			instance.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance;
	}

	private void init_() {
		persistent = new Persistent_(context);
		// Takes whatever Application_.getInstance() returns at this moment; Application_.onCreate
		// or MyApplication.onCreate sets it.
		application = Application_.getInstance();
		onAfterInject();
	}

	@Override
	public void waitForTasks(final Set<? extends Task> tasks, final CountDownLatch signal, final Task notifyTask) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					// Runs off the calling thread, so the wait on the latch does not block the
					// caller.
					Environment_.super.waitForTasks(tasks, signal, notifyTask);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void cancelTasks(final Set<? extends Task> tasks) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.cancelTasks(tasks);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					Environment_.super.cancelTasks(tasks);
				}
			}, 0L);
		}
	}

}
