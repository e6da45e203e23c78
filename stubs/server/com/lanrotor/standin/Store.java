package com.lanrotor.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** The stand-in's state: named tables of JSON rows, seeded from the data files in stubs/data. */
public class Store {
	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	/** Values the stand-in hands out that a person would read elsewhere (SMS codes by mobile, ...). */
	public final Map<String, String> sent = new HashMap<String, String>();

	/** Drops every change and loads the seed files again. */
	public synchronized void reset() throws Exception {
		tables.clear();
		sent.clear();
		File[] files = new File(System.getProperty("standin.data", "stubs/data")).listFiles();
		Arrays.sort(files);
		for (File f : files) {
			if (!f.getName().endsWith(".json")) {
				continue;
			}
			JSONObject seed = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			for (Iterator<String> it = seed.keys(); it.hasNext();) {
				String name = it.next();
				JSONArray rows = seed.getJSONArray(name);
				for (int i = 0; i < rows.length(); i++) {
					table(name).add(rows.getJSONObject(i));
				}
			}
		}
	}

	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<JSONObject>();
			tables.put(name, t);
		}
		return t;
	}

	/** The rows whose field key has the given text value. */
	public List<JSONObject> where(String table, String key, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : table(table)) {
			if (row.optString(key).equals(value)) {
				out.add(row);
			}
		}
		return out;
	}

	/** The first row whose field key has the given value, or null. */
	public JSONObject find(String table, String key, String value) {
		List<JSONObject> rows = where(table, key, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Adds a row with the next free numeric id and returns it. */
	public JSONObject insert(String table, JSONObject row) throws Exception {
		long max = 0;
		for (JSONObject r : table(table)) {
			max = Math.max(max, r.optLong("id"));
		}
		row.put("id", String.valueOf(max + 1));
		table(table).add(row);
		return row;
	}

	/** A new JSON object holding only the named fields of row (missing ones as ""), for a reply. */
	public static JSONObject pick(JSONObject row, String... keys) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			o.put(k, row.has(k) ? row.get(k) : "");
		}
		return o;
	}
}
