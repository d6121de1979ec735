/*
 * Runs a repeating Bukkit timer that, on each run, sends every line of one entry under the
 * config's "messages" section to all online players, optionally playing a sound first. The
 * randomizer flag picks a random entry or rotates through them in order. The flags and sound name
 * are read once when the class loads, while the message keys and text are reread on every run. The
 * started timer is kept in task so it can be cancelled elsewhere.
 */
package spigot.mrfantasy.broadcaster.task;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

import spigot.mrfantasy.broadcaster.Main;

public class BroadcastTask {
	public static final Random random = new Random();
	public static boolean randommessage = Main.getPlugin().getConfig().getBoolean("randomizer");
	public static boolean playsound = Main.getPlugin().getConfig().getBoolean("play-sound");
	public static String sound = Main.getPlugin().getConfig().getString("sound");
	public static BukkitTask task;

	public static void startTask(long delay, long period) {

		// Refilled on every run, so each run chooses among the keys the current config holds.
		final List<String> keys = new ArrayList<String>();

		task = new BukkitRunnable() {

			// Persists between runs of this runnable; a restart builds a new one starting at 0.
			int position = 0;

			@Override
			public void run() {

				keys.clear();
				// Only top-level keys of "messages", in config order.
				for (final String key : Main.getPlugin().getConfig()
						.getConfigurationSection("messages").getKeys(false))
					keys.add(key);

				if ((playsound == true)
						&& (Bukkit.getOnlinePlayers().size() != 0)) {
					// A failure stops the loop, so players after the failing one hear nothing.
					try {
						for (Player each : Bukkit.getOnlinePlayers())
							each.playSound(each.getLocation(), sound, 10.0F,
									10.0F);
					} catch (Exception e) {
						Bukkit.getLogger().warning(
								"Warning! The sound " + sound
										+ " doesn't exist or is not compatible " + "with this minecraft version.");
					}
				}

				if (randommessage == true) {
					// nextInt(size) yields an index from 0 to size - 1.
					final String randomkey = keys.get(random.nextInt(keys
							.size()));
					final List<String> message = Main
							.getPlugin()
							.getConfig()
							.getStringList(
									"messages." + randomkey + ".message");
					for (String m : message)
						for (Player each : Bukkit.getOnlinePlayers())
							each.sendMessage(change(m));
					return;
				} else {

					// Wraps at the end or when the key list has shrunk; with 3 keys the order is
					// 0, 1, 2, 0.
					if (position >= keys.size())
						position = 0;
					final String select = keys.get(position);
					++position;
					final List<String> message = Main.getPlugin().getConfig().getStringList("messages." + select + ".message");
					for (String m : message)
						for (Player each : Bukkit.getOnlinePlayers())
							each.sendMessage(change(m));
				}
			}
		}.runTaskTimer(Main.getPlugin(), delay, period);
	}

	private static final String change(String msg) {
		return ChatColor.translateAlternateColorCodes('&', msg);
	}
}
