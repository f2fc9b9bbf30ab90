/*
 * A blocking download to the path Utils.getpath derives from the url. Bytes go to a .tmp file
 * beside the target, which replaces the target by rename only after the whole body is read, so a
 * failed transfer leaves any earlier copy in place.
 */
package com.selritia.jxhd.client.yeb.util.io;

import com.selritia.jxhd.client.yeb.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把网络文件下载到本地缓存目录Utils.getpath(url)
 */
public class URLConnectionDownloader {

	private static final int TIMEOUT = 20000;

	/**
	 * 下载文件，已有的本地文件会被覆盖
	 */
	public static void download(String url) throws IOException {
		File file = new File(Utils.getpath(url));
		file.getParentFile().mkdirs();
		File temp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		// renameTo returns false instead of throwing, so the failure is turned into an IOException
		// for the caller.
		if (!temp.renameTo(file)) {
			throw new IOException("cannot save " + file);
		}
	}
}
