/*
 * Plugin entry point that starts the repeating broadcast when enabled and handles two player-only
 * commands. The "broadcaster" command shows help, reloads the config, or stops and restarts the
 * timer, using the cancelled flag to track state and BroadcastTask.task to cancel it. The
 * "broadcast" command joins its arguments into one chat line after the configured prefix. The
 * static plugin reference must be set before BroadcastTask is first touched, because that class
 * reads the config through it as soon as it loads.
 */
package spigot.mrfantasy.broadcaster;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

import spigot.mrfantasy.broadcaster.task.BroadcastTask;

public class Main extends JavaPlugin implements Listener {

	public static Main plugin;

	private int interval = getConfig().getInt("interval");

	/**
	 * True only after "disable" stopped the timer; "enable" restarts only in that case, so
	 * repeated enables never start a second timer.
	 */
	private boolean cancelled = false;

	private String prefix = getConfig().getString("broadcast.prefix");

	public void onEnable() {
		this.saveDefaultConfig();
		this.setupPlaceholderAPI();
		// Must come before startTask, since loading BroadcastTask reads the config through
		// getPlugin().
		plugin = this;
		// First run after 20 ticks (one second); the period converts seconds to ticks, e.g.
		// interval 60 gives 1200.
		BroadcastTask.startTask(20L, 20L * interval);
	}

	private void setupPlaceholderAPI() {
		if (!Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
			getLogger()
					.warning("If you wish to use placeholders you will need the PlaceholderAPI.");
		}
	}

	public static Main getPlugin() {
		return plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {

		if (cmd.getName().equalsIgnoreCase("broadcaster")) {
			if (sender instanceof Player) {
				Player player = (Player) sender;
				if (player.hasPermission("broadcaster.use")) {
					if (args.length == 0) {
						player.sendMessage(change("&7&m--------------------------------------------------"));
						player.sendMessage(change("&c[Broadcaster] &7reload &7/ &aenable &7/ &cdisable"));
						player.sendMessage(change("&c[Broadcaster] &7/broadcast &c[message]"));
						player.sendMessage(change("&7&m--------------------------------------------------"));
					} else {

						// These are independent checks, so an unknown subcommand gets no reply at
						// all.
						if (args[0].equalsIgnoreCase("reload")) {
							this.reloadConfig();
							player.sendMessage(change("&c[Broadcaster] &7The configuration file has been reloaded."));
						}

						if (args[0].equalsIgnoreCase("enable")) {
							// The interval is reread from the freshly loaded config here, so a
							// changed value takes effect on restart.
							this.reloadConfig();
							if (cancelled == true) {
								cancelled = false;
								player.sendMessage(change("&c[Broadcaster] &7The broadcaster has been &a&nenabled&7."));
								BroadcastTask.startTask(20L, 20L * getConfig().getInt("interval"));
							} else {
								player.sendMessage(change("&c[Broadcaster] &7The broadcaster is already &aenabled&7."));
							}
						}

						if (args[0].equalsIgnoreCase("disable")) {
							if (cancelled == true) {
								player.sendMessage(change("&c[Broadcaster] &7The broadcaster is already &cdisabled&7."));
							} else {
								cancelled = true;
								// Cancels whichever timer startTask stored most recently.
								BroadcastTask.task.cancel();
								player.sendMessage(change("&c[Broadcaster] &7The broadcaster has been &c&ndisabled&7."));
							}
						}
					}
				} else {
					player.sendMessage(change(this.getConfig().getString("no-permission")));
				}
			} else {
				getLogger().warning("This command can only be used in-game.");
			}
		}

		if (cmd.getName().equalsIgnoreCase("broadcast")) {
			if (sender instanceof Player) {
				Player player = (Player) sender;
				if (player.hasPermission("broadcaster.bc")) {
					if (args.length == 0) {
						player.sendMessage(change("&c[Broadcaster] &7/broadcast &c[message]"));
					} else {
						String message = "";
						// Each argument gets a trailing space that trim removes, e.g. ["Hello",
						// "&aall"] becomes "Hello &aall".
						for (int i = 0; i < args.length; i++) {
							message += args[i] + " ";
						}
						Bukkit.broadcastMessage(change(getConfig().getString("broadcast.prefix") + message.trim()));
						return true;
					}
				} else {
					player.sendMessage(change(this.getConfig().getString("broadcast.no-permission")));
				}
			} else {
				getLogger().warning("This command can only be used in-game.");
			}
		}
		return true;
	}

	/**
	 * Turns '&' colour codes into the section-sign codes Minecraft chat renders.
	 */
	private String change(String msg) {
		return ChatColor.translateAlternateColorCodes('&', msg);

	}
}
