// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
	public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
		return Bukkit.schedule(this, delay, period);
	}
}
