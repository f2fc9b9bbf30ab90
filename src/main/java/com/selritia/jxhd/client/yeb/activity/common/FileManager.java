/*
 * Starts at the external storage directory and redraws one list for each folder the user opens.
 * files and adapter are filled in lockstep, so a tapped position indexes both the label and its
 * File. A folder tap re-lists that folder; a file tap ends the activity with RESULT_OK and the
 * file's absolute path.
 */
package com.selritia.jxhd.client.yeb.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browses the device storage and returns the chosen file's path as "file". The "Filter" extra
 * "video" lists only video files.
 */
public class FileManager extends BaseActivity {
	/**
	 * Matched against the lowercased text after the last dot of a file name.
	 */
	private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "3gp", "avi", "mov", "mkv", "wmv", "flv");
	/**
	 * Parallel to the adapter's labels: entry i here is the File behind label i.
	 */
	private final List<File> files = new ArrayList<File>();
	private ArrayAdapter<String> adapter;
	private TextView pathView;
	private File root;
	private boolean videoOnly;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_manager);
		videoOnly = "video".equals(getIntent().getStringExtra("Filter"));
		pathView = (TextView) findViewById(R.id.tv_path);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.lv_files);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = files.get(position);
				if (file.isDirectory()) {
					show(file);
				} else {
					Intent data = new Intent();
					data.putExtra("file", file.getAbsolutePath());
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
		root = Environment.getExternalStorageDirectory();
		show(root);
	}

	/** Lists dir: ".." first (below the root), then folders, then the files that pass the filter. */
	private void show(File dir) {
		pathView.setText(dir.getAbsolutePath());
		files.clear();
		adapter.clear();
		// No ".." at the storage root, so browsing never goes above it.
		if (!dir.equals(root)) {
			files.add(dir.getParentFile());
			adapter.add("..");
		}
		// listFiles returns null for a folder it cannot read; then only ".." is listed.
		File[] children = dir.listFiles();
		if (children != null) {
			// Sorted by path name; the two passes below then put all folders before all files,
			// each group in name order.
			Arrays.sort(children);
			for (File f : children) {
				if (f.isDirectory()) {
					files.add(f);
					adapter.add(f.getName() + "/");
				}
			}
			for (File f : children) {
				if (f.isFile() && (!videoOnly || isVideo(f))) {
					files.add(f);
					adapter.add(f.getName());
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	private static boolean isVideo(File f) {
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		// dot > 0 rejects names that start with the dot, e.g. ".mp4"; "Clip.MP4" passes after
		// lowercasing.
		return dot > 0 && VIDEO_TYPES.contains(name.substring(dot + 1).toLowerCase());
	}
}
