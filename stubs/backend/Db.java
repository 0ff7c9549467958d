package backend;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's in-memory state: named tables of rows (string values, string ids). The
 * seed file (stubs/backend/seed.json, or the file the ola.seed setting names) holds what no screen
 * can create; it is loaded on every reset.
 */
public final class Db {

	private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
	private final Map<String, Integer> ids = new HashMap<>();

	public Db() {
		reset();
	}

	public synchronized void reset() {
		tables.clear();
		ids.clear();
		Path seed = Paths.get(System.getProperty("ola.seed", "stubs/backend/seed.json"));
		try {
			Map<String, List<Map<String, Object>>> data = Backend.GSON.fromJson(
					new String(Files.readAllBytes(seed), StandardCharsets.UTF_8),
					new TypeToken<Map<String, List<LinkedHashMap<String, Object>>>>() {}.getType());
			for (Map.Entry<String, List<Map<String, Object>>> e : data.entrySet()) {
				for (Map<String, Object> row : e.getValue()) {
					insert(e.getKey(), row);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("seed data " + seed.toAbsolutePath(), e);
		}
	}

	/** Adds the row, giving it the table's next id unless it has one; returns the row. */
	public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
		int next = ids.getOrDefault(table, 0) + 1;
		if (row.get("id") == null) {
			row.put("id", String.valueOf(next));
		} else {
			next = Math.max(next, Integer.parseInt(row.get("id").toString()));
		}
		ids.put(table, next);
		all(table).add(row);
		return row;
	}

	/** The table's rows in insertion order (the live list). */
	public synchronized List<Map<String, Object>> all(String table) {
		return tables.computeIfAbsent(table, t -> new ArrayList<>());
	}

	public synchronized Map<String, Object> get(String table, String id) {
		return find(table, "id", id);
	}

	/** The first row whose key equals value, or null. */
	public synchronized Map<String, Object> find(String table, String key, String value) {
		for (Map<String, Object> row : all(table)) {
			if (value != null && value.equals(String.valueOf(row.get(key)))) {
				return row;
			}
		}
		return null;
	}

	/** Every row whose key equals value. */
	public synchronized List<Map<String, Object>> where(String table, String key, String value) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : all(table)) {
			if (value != null && value.equals(String.valueOf(row.get(key)))) {
				out.add(row);
			}
		}
		return out;
	}

	public synchronized boolean delete(String table, String id) {
		return all(table).removeIf(r -> String.valueOf(r.get("id")).equals(id));
	}
}
