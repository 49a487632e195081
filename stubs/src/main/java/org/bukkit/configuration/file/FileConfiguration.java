// Stand-in for the Bukkit API: a plug-in's settings, kept in a YAML file with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults;
	private final File file;
	
	public FileConfiguration(File file, InputStream defaults) throws IOException {
		this.file = file;
		this.defaults = new Yaml().load(defaults);
		if(file.exists()) {
			values.putAll(new Yaml().load(Files.readString(file.toPath())));
		}
	}
	
	public Options options() {
		return new Options();
	}
	
	/**
	 * Only stored values are searched here, whereas Bukkit falls back to the defaults when a path
	 * is missing.
	 */
	public String getString(String path) {
		Object value = values;
		for(String key : path.split("\\.")) {
			value = value instanceof Map<?, ?> map ? map.get(key) : null;
		}
		return value == null ? null : value.toString();
	}
	
	public void save() throws IOException {
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Files.writeString(file.toPath(), new Yaml(options).dump(values));
	}
	
	public class Options {
		public void copyDefaults(boolean copy) {
			if(copy) {
				defaults.forEach(values::putIfAbsent);
			}
		}
	}
}
