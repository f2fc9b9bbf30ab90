// Part of the school server stand-in: the in-memory store, tables of JSON rows seeded from a
// JSON-lines file where each line is one row and "t" names its table.
package com.selritia.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {

	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final Map<String, Long> nextId = new HashMap<String, Long>();

	private final File seed;

	public Store(File seed) throws IOException {
		this.seed = seed;
		load();
	}

	/** Empties every table and reads the seed again. */
	public synchronized void load() throws IOException {
		tables.clear();
		nextId.clear();
		for (String line : Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().startsWith("{")) {
				JSONObject row = JSON.parseObject(line);
				rows(row.getString("t")).add(row);
				row.remove("t");
			}
		}
	}

	public List<JSONObject> rows(String table) {
		List<JSONObject> rows = tables.get(table);
		if (rows == null) {
			tables.put(table, rows = new ArrayList<JSONObject>());
		}
		return rows;
	}

	public List<JSONObject> where(String table, Predicate<JSONObject> test) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows(table)) {
			if (test.test(row)) {
				out.add(row);
			}
		}
		return out;
	}

	/** Rows whose key equals value (numbers and their text compare equal). */
	public List<JSONObject> where(String table, String key, Object value) {
		return where(table, r -> same(r.get(key), value));
	}

	public JSONObject find(String table, String key, Object value) {
		List<JSONObject> rows = where(table, key, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Adds a row; when idKey is absent or 0 it gets the next free id of that table. */
	public JSONObject insert(String table, String idKey, JSONObject row) {
		if (row.getLongValue(idKey) == 0) {
			long max = nextId.containsKey(table) ? nextId.get(table) : 0;
			for (JSONObject r : rows(table)) {
				max = Math.max(max, r.getLongValue(idKey));
			}
			row.put(idKey, max + 1);
			nextId.put(table, max + 1);
		}
		rows(table).add(row);
		return row;
	}

	public boolean delete(String table, String key, Object value) {
		return rows(table).removeIf(r -> same(r.get(key), value));
	}

	public static boolean same(Object a, Object b) {
		return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
	}

	/** Newest first by a "yyyy-MM-dd HH:mm:ss" field. */
	public static List<JSONObject> newestFirst(List<JSONObject> rows, String timeKey) {
		rows.sort(Comparator.comparing((JSONObject r) -> String.valueOf(r.get(timeKey))).reversed());
		return rows;
	}
}
