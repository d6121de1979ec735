// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.command.*;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
	private final Path file = Bukkit.dataFolder.toPath().resolve("config.yml");
	private Configuration config;

	{
		reloadConfig();
	}

	public Configuration getConfig() {
		return config;
	}

	public void saveDefaultConfig() {
		try {
			Files.createDirectories(file.getParent());
			if (Files.notExists(file))
				Files.copy(bundled(), file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void reloadConfig() {
		try {
			// No bundled defaults are merged behind the file, unlike Bukkit.
			config = new Configuration(new Yaml().load(Files.exists(file) ? Files.readString(file) : new String(bundled().readAllBytes())));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private InputStream bundled() {
		return getClass().getClassLoader().getResourceAsStream("config.yml");
	}

	public Logger getLogger() {
		return Bukkit.getLogger();
	}

	public abstract void onEnable();

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		return false;
	}

	public record Configuration(Map<String, ?> map) {
		private Object get(String path) {
			Object value = map;
			for (String key : path.split("\\."))
				value = value instanceof Map<?, ?> section ? section.get(key) : null;
			return value;
		}

		public int getInt(String path) {
			return (int) get(path);
		}

		public String getString(String path) {
			return (String) get(path);
		}

		public boolean getBoolean(String path) {
			return Boolean.TRUE.equals(get(path));
		}

		public List<String> getStringList(String path) {
			return get(path) instanceof List lines ? lines : List.of();
		}

		public Configuration getConfigurationSection(String path) {
			return get(path) instanceof Map section ? new Configuration(section) : null;
		}

		public Set<String> getKeys(boolean deep) {
			// The deep flag is ignored, so nested keys never appear, unlike Bukkit.
			return map.keySet();
		}
	}
}
