/*
 * Opens transfer.db at schema version 1 and creates the single table that TransferTask.save and
 * loadAll read and write.
 */
package com.selritia.jxhd.client.yeb.util.fileupload.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of transfer tasks (table transfer_task).
 */
public class DownloadDatabaseHelper extends SQLiteOpenHelper {

	public DownloadDatabaseHelper(Context context) {
		super(context, "transfer.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column names must match those used in TransferTask. AUTOINCREMENT keeps ids from
		// being reused, which the newest-first ordering relies on.
		db.execSQL("CREATE TABLE transfer_task (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, url TEXT,"
				+ " file_path TEXT, file_name TEXT, progress INTEGER, state INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops every saved task and starts with an empty table.
		db.execSQL("DROP TABLE IF EXISTS transfer_task");
		onCreate(db);
	}
}
