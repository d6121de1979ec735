// Stand-in for the Minecraft server's Bukkit API; run as a program, the stand-in server console.
package org.bukkit;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.logging.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public final class Bukkit {
	private static final Map<String, Player> players = new LinkedHashMap<>();
	private static final List<Runnable> timers = new ArrayList<>();
	private static Map<String, Object> yml;
	private static JavaPlugin plugin;
	public static File dataFolder;

	public static void start(File jar, File dir) throws Exception {
		players.clear();
		timers.clear();
		ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Bukkit.class.getClassLoader());
		yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		dataFolder = new File(dir, "plugins/" + yml.get("name"));
		plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getConstructor().newInstance();
		plugin.onEnable();
	}

	/**
	 * Timers run synchronously on the caller's thread, with no real time passing, unlike Bukkit's
	 * 50 ms server ticks.
	 */
	public static void tick(int ticks) {
		for (; ticks > 0; ticks--)
			new ArrayList<>(timers).forEach(Runnable::run);
	}

	public static BukkitTask schedule(Runnable task, long delay, long period) {
		long[] wait = { delay };
		Runnable timer = () -> {
			if (--wait[0] == 0) {
				wait[0] = period;
				task.run();
			}
		};
		timers.add(timer);
		return () -> timers.remove(timer);
	}

	public static void type(String line) {
		String[] words = line.split(" ", 2);
		if (line.startsWith("/"))
			dispatch(new CommandSender() {}, line);
		else if (words[0].equals("op"))
			players.computeIfAbsent(words[1], Player::new).op = true;
		else {
			Player player = players.computeIfAbsent(words[0], Player::new);
			if (words.length > 1)
				dispatch(player, words[1]);
		}
	}

	private static void dispatch(CommandSender sender, String typed) {
		String[] words = typed.substring(1).split(" ");
		String name = words[0].toLowerCase();
		if (((Map<?, ?>) yml.get("commands")).containsKey(name))
			plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
		else
			System.out.println("Unknown command");
	}

	public static Bukkit getPluginManager() {
		return new Bukkit();
	}

	/**
	 * Only the loaded plugin's own name counts as enabled, whereas Bukkit reports any installed,
	 * enabled plugin.
	 */
	public boolean isPluginEnabled(String name) {
		return name.equals(yml.get("name"));
	}

	public static Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	private static final Logger logger = new Logger("Minecraft", null) {
		public void log(LogRecord record) {
			System.out.println(record.getLevel() + ": " + record.getMessage());
		}
	};

	public static Logger getLogger() {
		return logger;
	}

	/**
	 * Messages go to every joined player, whatever their permissions.
	 */
	public static void broadcastMessage(String message) {
		players.values().forEach(player -> player.sendMessage(message));
		getLogger().info(message);
	}

	public static void main(String[] args) throws Exception {
		start(new File(args[0]), new File("."));
		ScheduledExecutorService server = Executors.newSingleThreadScheduledExecutor();
		server.scheduleAtFixedRate(() -> tick(1), 50, 50, TimeUnit.MILLISECONDS);
		new BufferedReader(new InputStreamReader(System.in)).lines().filter(line -> !line.isBlank())
				.forEach(line -> server.execute(() -> type(line)));
		server.shutdown();
	}
}
