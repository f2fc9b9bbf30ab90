/*
 * A mutable transfer record shared by the worker thread that updates it, the database through save
 * and loadAll, and the list adapter that reads it. Only type, url, path, name, progress and state
 * are stored. params and result live in memory only, so tasks read back by loadAll have empty
 * params and a null result. Once a database id is assigned it is the task's identity, which lets
 * the adapter match saved rows to live tasks.
 */
package com.selritia.jxhd.client.yeb.util.fileupload.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.selritia.jxhd.client.yeb.util.fileupload.service.TransferService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One file to send (type 1) or fetch (type 0): its url, local path, form fields, progress and
 * state. Its row in TransferService.database follows it, so finished tasks stay listed.
 */
public class TransferTask implements Serializable {
	/**
	 * These type values are the same numbers TaskListAdapter uses as its mode.
	 */
	public static final int DOWNLOAD = 0, UPLOAD = 1;
	/**
	 * Also the index into the transfer_states string array shown in the list.
	 */
	public static final int WAITING = 0, RUNNING = 1, FINISHED = 2, FAILED = 3;

	/**
	 * Stays 0 until the first save inserts the row; save and equals both treat 0 as unsaved.
	 */
	public long id;
	public int type;
	public String url;
	public String filePath;
	public String fileName;
	/** Form fields sent with an upload. */
	public HashMap<String, String> params = new HashMap<String, String>();
	public int progress;
	public int state = WAITING;
	/** The server's reply to an upload, or the error text. */
	public String result;

	public int getType() {
		return type;
	}

	public int getProgress() {
		return progress;
	}

	/** Writes the task's row: added the first time, updated after. */
	public synchronized void save() {
		// With no database, nothing is stored and id stays 0.
		if (TransferService.database == null)
			return;
		ContentValues v = new ContentValues();
		v.put("type", type);
		v.put("url", url);
		v.put("file_path", filePath);
		v.put("file_name", fileName);
		v.put("progress", progress);
		v.put("state", state);
		// The row id SQLite returns is kept, so every later save updates that same row.
		if (id == 0)
			id = TransferService.database.insert("transfer_task", null, v);
		else
			TransferService.database.update("transfer_task", v, "_id = ?", new String[] { String.valueOf(id) });
	}

	/** The saved tasks of a type, newest first. */
	public static List<TransferTask> loadAll(int type) {
		List<TransferTask> tasks = new ArrayList<TransferTask>();
		if (TransferService.database == null)
			return tasks;
		// _id DESC puts the newest inserted row first, since ids autoincrement.
		Cursor c = TransferService.database.query("transfer_task", null, "type = ?",
				new String[] { String.valueOf(type) }, null, null, "_id DESC");
		try {
			while (c.moveToNext()) {
				TransferTask t = new TransferTask();
				t.id = c.getLong(c.getColumnIndex("_id"));
				t.type = c.getInt(c.getColumnIndex("type"));
				t.url = c.getString(c.getColumnIndex("url"));
				t.filePath = c.getString(c.getColumnIndex("file_path"));
				t.fileName = c.getString(c.getColumnIndex("file_name"));
				t.progress = c.getInt(c.getColumnIndex("progress"));
				t.state = c.getInt(c.getColumnIndex("state"));
				tasks.add(t);
			}
		} finally {
			// The cursor is closed even if reading a column throws.
			c.close();
		}
		return tasks;
	}

	/** Saved tasks are the same task; unsaved ones are the same when type, url and file match. */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TransferTask))
			return false;
		TransferTask t = (TransferTask) o;
		// Once either side has an id, the ids decide, so a saved task never equals an unsaved one.
		if (id != 0 || t.id != 0)
			return id == t.id;
		// String.valueOf keeps a null url or path on this side from throwing.
		return type == t.type && String.valueOf(url).equals(t.url) && String.valueOf(filePath).equals(t.filePath);
	}

	@Override
	public int hashCode() {
		// Matches equals: saved tasks hash by id, and unsaved ones by file path, which equal
		// unsaved tasks share.
		return id != 0 ? (int) id : String.valueOf(filePath).hashCode();
	}
}
