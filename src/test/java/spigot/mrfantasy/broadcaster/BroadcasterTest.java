/*
 * Runs the plugin on the stub server and checks everything it prints. Each test writes an optional
 * config.yml into a temporary server folder and sends System.out into a shared buffer. It then
 * starts the server, which enables the plugin, and feeds it ticks and typed lines. Alex joins
 * first as an operator and Bob second without permissions, so each broadcast line appears for
 * Alex, then Bob. The assertions expect the timer to fire first 20 ticks after it starts, then
 * every interval×20 ticks (here 40).
 */
package spigot.mrfantasy.broadcaster;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BroadcasterTest {
	@TempDir
	Path dir;
	ByteArrayOutputStream out = new ByteArrayOutputStream();

	/**
	 * A null settings value writes no file, so the plugin starts from its bundled default config.
	 */
	String start(String settings, String... messages) throws Exception {
		if (settings != null)
			write(settings, messages);
		// Output is redirected before the server starts so that warnings printed on enable are
		// captured.
		System.setOut(new PrintStream(out, true, UTF_8));
		Bukkit.start(new File("target/classes"), dir.toFile());
		return run("op Alex", "Bob");
	}

	/** Messages read "key: &eline|line". */
	void write(String settings, String... messages) throws IOException {
		String yml = settings + "\ninterval: 2\nsound: PLING\nno-permission: denied\nbroadcast: {prefix: '&c[B] ', no-permission: refused}\nmessages:\n";
		for (String m : messages)
			yml += "  " + m.replace(": ", ": {message: ['").replace("|", "', '") + "']}\n";
		Files.writeString(Files.createDirectories(dir.resolve("plugins/Broadcaster")).resolve("config.yml"), yml);
	}

	/**
	 * Integer steps advance that many ticks and strings are typed as console or player lines. The
	 * buffer is cleared afterwards, so each call returns only its own output.
	 */
	String run(Object... steps) {
		for (Object step : steps)
			if (step instanceof Integer ticks)
				Bukkit.tick(ticks);
			else
				Bukkit.type((String) step);
		String printed = out.toString(UTF_8);
		out.reset();
		return printed;
	}

	/**
	 * Example: both("A") gives "[Alex] A\n[Bob] A\n".
	 */
	static String both(String... lines) {
		String text = "";
		for (String line : lines)
			text += "[Alex] " + line + "\n[Bob] " + line + "\n";
		return text;
	}

	@Test
	void enableSavesConfigWarnsAndStartsTimer() throws Exception {
		assertTrue(start(null).contains("WARNING: If you wish to use placeholders"));
		assertTrue(Files.exists(dir.resolve("plugins/Broadcaster/config.yml")));
		// With the default config the first firing comes at tick 20, which is inside run(1200);
		// the next comes 1200 ticks later, at tick 1220.
		assertEquals("", run(19));
		assertEquals(both("§7Welcome to the server!"), run(1200));
		assertNotEquals("", run(1));
	}

	@Test
	void sequentialSendsMessagesInFileOrderAndWrapsWithSound() throws Exception {
		start("play-sound: true", "a: &eA|A2", "b: B");
		// Firings at ticks 20, 60 and 100 send a, b and then a again, each preceded by the sound.
		assertEquals(both("hears PLING", "§eA", "A2", "hears PLING", "B", "hears PLING", "§eA", "A2"), run(100));
	}

	@Test
	void reloadAppliesChangedMessagesAndKeys() throws Exception {
		start("", "a: A", "b: B");
		run(20);
		write("", "a: A", "b: New", "c: C");
		// Message a was sent at tick 20, so after the reload the firings at ticks 60, 100 and 140
		// continue with b (now "New"), the new key c, and then wrap to a.
		assertEquals("[Alex] §c[Broadcaster] §7The configuration file has been reloaded.\n" + both("New", "C", "A"),
				run("Alex /broadcaster reload", 120));
		write("", "a: A");
		// Once only a is left, every firing repeats it; the reload notice comes first, hence
		// endsWith.
		assertTrue(run("Alex /broadcaster reload", 120).endsWith(both("A", "A", "A")));
	}

	@Test
	void randomSendsOneConfiguredMessage() throws Exception {
		start("randomizer: true", "a: A|A2", "b: B");
		for (int i = 0; i < 9; i++)
			assertTrue(Set.of(both("A", "A2"), both("B")).contains(run(40)));
	}

	@Test
	void disableStopsAndEnableRestartsTimer() throws Exception {
		start("", "a: A");
		String disable = "Alex /broadcaster disable", enable = "Alex /broadcaster enable";
		// Each toggle reply reaches only Alex, and nothing fires in the 100 disabled ticks; after
		// re-enabling, 19 ticks stay silent and tick 20 fires.
		assertTrue(run(disable, disable, 100, enable, enable, 19)
				.matches(String.format("\\[Alex] .*%s.*\n".repeat(4), "been §c§ndis", "already §cdis", "been §a§nen", "already §aen")));
		assertEquals(both("A"), run(1));
	}

	@Test
	void permittedPlayerGetsHelpBroadcastOrUsage() throws Exception {
		start("");
		assertTrue(run("Alex /broadcaster").matches("(\\[Alex] §.*(-{50}|reload|broadcast).*\n){4}"));
		// The broadcast reaches both players and the server log, with the configured '&c[B] '
		// prefix colour-translated.
		assertEquals(both("§c[B] hello world") + "INFO: §c[B] hello world\n[Alex] §c[Broadcaster] §7/broadcast §c[message]\n",
				run("Alex /broadcast hello world", "Alex /broadcast"));
	}

	@Test
	void refusesPlayersWithoutPermissionAndTheConsole() throws Exception {
		start("", "a: A");
		// Bob is not an operator, so he gets the top-level no-permission text for /broadcaster and
		// broadcast.no-permission for /broadcast. Console senders are refused with a warning, and
		// the timer keeps running.
		assertEquals("[Bob] denied\n[Bob] refused\n" + "WARNING: This command can only be used in-game.\n".repeat(2) + both("A"),
				run("Bob /broadcaster disable", "Bob /broadcast hi", "/broadcaster disable", "/broadcast hi", 20));
	}
}
