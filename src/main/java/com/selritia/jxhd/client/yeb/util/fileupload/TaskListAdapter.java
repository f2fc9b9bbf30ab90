/*
 * The adapter behind the transfer list screen. loadTasks reads the saved rows of one type and
 * swaps in the service's live task objects where they are equal, so running tasks show their
 * in-memory progress rather than the last saved value. refresh reloads and redraws, and while any
 * task is waiting or running it schedules itself again through a Handler bound to the thread that
 * created the adapter. Polling stops once no task is active or the activity is finishing.
 */
package com.selritia.jxhd.client.yeb.util.fileupload;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.util.fileupload.bean.TransferTask;
import com.selritia.jxhd.client.yeb.util.fileupload.service.TransferService;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the transfer tasks of one type (mode: 0 downloads, 1 uploads): the saved tasks, with
 * the running ones as the service holds them. While a task runs the rows refresh every second.
 */
public class TaskListAdapter extends BaseAdapter {
	private final Activity activity;
	private final MyApp app;
	private final int mode;
	private final Handler handler = new Handler();
	/**
	 * Replaced as a whole on each load and never edited in place.
	 */
	private List<TransferTask> tasks = new ArrayList<TransferTask>();

	private final Runnable refresher = new Runnable() {
		public void run() {
			if (!activity.isFinishing())
				refresh();
		}
	};

	public TaskListAdapter(Activity activity, MyApp app, int mode) {
		this.activity = activity;
		this.app = app;
		this.mode = mode;
	}

	public void bindListView(ListView listView) {
		listView.setAdapter(this);
	}

	public void loadTasks() {
		List<TransferTask> list = TransferTask.loadAll(mode);
		TransferService service = app.getTransferService();
		if (service != null) {
			// Copied so indexOf runs over a snapshot. Matching uses TransferTask.equals, which
			// compares ids once tasks are saved.
			List<TransferTask> live = new ArrayList<TransferTask>(
					mode == TransferTask.UPLOAD ? service.getUploadTasks() : service.getDownloadTasks());
			for (int i = 0; i < list.size(); i++) {
				// Example: a saved row with id 7 at index 0 and a live task with id 7 at live
				// index 2 puts the live object at index 0.
				int at = live.indexOf(list.get(i));
				if (at >= 0)
					list.set(i, live.get(at));
			}
		}
		tasks = list;
	}

	public void refresh() {
		// Removing any pending callback first keeps a single polling loop, even when refresh is
		// also called from outside.
		handler.removeCallbacks(refresher);
		loadTasks();
		notifyDataSetChanged();
		for (TransferTask t : tasks) {
			if (t.state == TransferTask.WAITING || t.state == TransferTask.RUNNING) {
				// break, so only one callback is posted however many tasks are active.
				handler.postDelayed(refresher, 1000);
				break;
			}
		}
	}

	public int getCount() {
		return tasks.size();
	}

	public Object getItem(int position) {
		return tasks.get(position);
	}

	public long getItemId(int position) {
		// The row id is the database _id, which stays stable across reloads.
		return tasks.get(position).id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(activity).inflate(R.layout.trans_list_item, parent, false);
		TransferTask task = tasks.get(position);
		((TextView) convertView.findViewById(R.id.tv_file_name)).setText(task.fileName);
		((ProgressBar) convertView.findViewById(R.id.pb_progress)).setProgress(task.progress);
		// The state names are indexed by the state constant, so the array's order must follow
		// WAITING, RUNNING, FINISHED, FAILED.
		String[] states = activity.getResources().getStringArray(R.array.transfer_states);
		((TextView) convertView.findViewById(R.id.tv_state)).setText(
				task.state == TransferTask.RUNNING ? task.progress + "%" : states[task.state]);
		return convertView;
	}
}
