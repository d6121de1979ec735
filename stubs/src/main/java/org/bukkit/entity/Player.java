// Stand-in for the Minecraft server's Bukkit API; prints what the player gets.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	public boolean op; // ops have every permission

	public Player(String name) {
		this.name = name;
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public boolean hasPermission(String permission) {
		return op;
	}

	public Location getLocation() {
		return new Location();
	}

	public void playSound(Location location, String sound, float volume, float pitch) {
		sendMessage("hears " + sound);
	}
}
