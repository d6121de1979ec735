// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {
	public static String translateAlternateColorCodes(char alt, String text) {
		return Pattern.compile(Pattern.quote("" + alt) + "([0-9a-fk-or])", Pattern.CASE_INSENSITIVE).matcher(text)
				.replaceAll(code -> "\u00a7" + code.group(1).toLowerCase());
	}
}
