// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.scheduler;

public interface BukkitTask {
	void cancel();
}
