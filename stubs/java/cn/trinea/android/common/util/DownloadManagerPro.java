// Stand-in for cn.trinea's DownloadManagerPro: reads a finished download's file from DownloadManager.
package cn.trinea.android.common.util;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

public class DownloadManagerPro {

	private final DownloadManager downloadManager;

	public DownloadManagerPro(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	/** The local path of the download, or null when it is unknown. */
	public String getFileName(long downloadId) {
		Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
		try {
			if (c == null || !c.moveToFirst()) {
				return null;
			}
			String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			return uri == null ? null : Uri.parse(uri).getPath();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
