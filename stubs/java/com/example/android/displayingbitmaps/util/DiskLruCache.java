// Stand-in for the displaying-bitmaps utility classes, written from this project's callers.
package com.example.android.displayingbitmaps.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A size-bounded file cache: entry (key, index) is the file "key.index" in the directory; the
 * least recently used entries are deleted when the entries pass maxSize bytes.
 */
public final class DiskLruCache {

	public interface Writer {
		void write(OutputStream out) throws IOException;
	}

	private final File directory;
	private final long maxSize;

	private DiskLruCache(File directory, long maxSize) {
		this.directory = directory;
		this.maxSize = maxSize;
	}

	/**
	 * appVersion and valueCount are ignored and no journal is written; the library records both in
	 * a journal and rejects non-positive maxSize or valueCount.
	 */
	public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
		if (!directory.isDirectory() && !directory.mkdirs())
			throw new IOException("cannot create " + directory);
		return new DiskLruCache(directory, maxSize);
	}

	/**
	 * The entry's file, or null when there is none; a hit counts as a use.
	 */
	public synchronized File get(String key, int index) {
		File file = new File(directory, key + "." + index);
		if (!file.isFile())
			return null;
		// Recency is the file's modification time; the library tracks it in its journal.
		file.setLastModified(System.currentTimeMillis());
		return file;
	}

	/**
	 * Writes the entry through a temporary file, so readers never see half an entry.
	 */
	public boolean put(String key, int index, Writer writer) {
		File tmp = new File(directory, key + "." + index + "." + Thread.currentThread().getId() + ".tmp");
		try {
			OutputStream out = new BufferedOutputStream(new FileOutputStream(tmp));
			try {
				writer.write(out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			tmp.delete();
			return false;
		}
		synchronized (this) {
			File file = new File(directory, key + "." + index);
			file.delete();
			if (!tmp.renameTo(file)) {
				tmp.delete();
				return false;
			}
			trimToSize();
			return true;
		}
	}

	private void trimToSize() {
		List<File> entries = new ArrayList<File>();
		long size = 0;
		File[] files = directory.listFiles();
		for (File file : files == null ? new File[0] : files) {
			if (file.getName().matches(".+\\.\\d+")) {
				entries.add(file);
				size += file.length();
			}
		}
		Collections.sort(entries, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (int i = 0; size > maxSize && i < entries.size(); i++) {
			size -= entries.get(i).length();
			entries.get(i).delete();
		}
	}
}
