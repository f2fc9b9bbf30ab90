/*
 * Process-wide event bus. Any thread may call post, which wraps type and data in a DataEvent and
 * queues delivery on the main looper, where every registered listener receives it in the order the
 * listeners were added.
 */
package com.selritia.jxhd.client.yeb.datasource.service;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells the listeners of the app (the panel) that some data has changed, on the main thread. */
public class DataNotifier {
	/** Event type: the unread counts per menu appId (a HashMap<String, Integer>). */
	public static final int FUNCTION_MESSAGES = 901;

	public interface DataListener {
		void onDataChanged(DataEvent event);
	}

	public static class DataEvent {
		public final int type;
		public final Object data;

		public DataEvent(int type, Object data) {
			this.type = type;
			this.data = data;
		}
	}

	private static final DataNotifier instance = new DataNotifier();
	/**
	 * Copy-on-write, so a listener added during delivery neither breaks the loop nor receives the
	 * event already in progress.
	 */
	private final List<DataListener> listeners = new CopyOnWriteArrayList<DataListener>();

	public static DataNotifier getInstance() {
		return instance;
	}

	public void addListener(DataListener listener) {
		listeners.add(listener);
	}

	public void post(int type, Object data) {
		final DataEvent event = new DataEvent(type, data);
		// A new Handler is made for each call, and delivery happens later, so post returns before
		// any listener runs.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (DataListener l : listeners)
					l.onDataChanged(event);
			}
		});
	}
}
