// Stand-in for the Bukkit API: a config.yml read at first use and written back on save, with a
// separate tree of defaults that reads see where the config has no value.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final File file;
	private final Map<String, Object> values;
	private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();
	private boolean copyDefaults;

	/**
	 * Real Bukkit has no FileConfiguration constructor that takes a file; this stub reads the file
	 * here, once, and keeps it for save.
	 */
	public FileConfiguration(final File file) {
		this.file = file;
		Map<String, Object> loaded = null;
		if (file.exists()) {
			try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
				loaded = new Yaml().load(reader);
			} catch (final IOException e) {
				throw new IllegalStateException("Cannot read " + file, e);
			}
		}
		values = loaded != null ? loaded : new LinkedHashMap<String, Object>();
	}

	private static Object find(final Map<String, Object> tree, final String path) {
		Object node = tree;
		for (final String key : path.split("\\.")) {
			if (!(node instanceof Map)) {
				return null;
			}
			node = ((Map<?, ?>) node).get(key);
		}
		return node;
	}

	@SuppressWarnings("unchecked")
	private static void put(final Map<String, Object> tree, final String path, final Object value) {
		final String[] keys = path.split("\\.");
		Map<String, Object> section = tree;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) {
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		section.put(keys[keys.length - 1], value);
	}

	/** The config's own values laid over the defaults, section by section. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> merge(final Map<String, Object> own, final Map<String, Object> base) {
		final Map<String, Object> merged = new LinkedHashMap<String, Object>(base);
		for (final Map.Entry<String, Object> entry : own.entrySet()) {
			final Object under = base.get(entry.getKey());
			merged.put(entry.getKey(), entry.getValue() instanceof Map && under instanceof Map
					? merge((Map<String, Object>) entry.getValue(), (Map<String, Object>) under)
					: entry.getValue());
		}
		return merged;
	}

	public Object get(final String path) {
		final Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	public boolean contains(final String path) {
		return get(path) != null;
	}

	public int getInt(final String path) {
		final Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public List<String> getStringList(final String path) {
		final List<String> list = new ArrayList<String>();
		final Object value = get(path);
		if (value instanceof List) {
			for (final Object item : (List<?>) value) {
				list.add(String.valueOf(item));
			}
		}
		return list;
	}

	public void set(final String path, final Object value) {
		put(values, path, value);
	}

	public void addDefault(final String path, final Object value) {
		put(defaults, path, value);
	}

	public FileConfiguration options() {
		return this;
	}

	public FileConfiguration copyDefaults(final boolean value) {
		copyDefaults = value;
		return this;
	}

	/**
	 * Real Bukkit offers save(File) and save(String) but no save() without arguments; this stub
	 * writes back to the file given at construction.
	 */
	public void save() {
		final DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
			new Yaml(options).dump(copyDefaults ? merge(values, defaults) : values, writer);
		} catch (final IOException e) {
			throw new IllegalStateException("Cannot write " + file, e);
		}
	}
}
