/*
 * Runs the plugin end to end through StandInServer: each test feeds it scripted input lines,
 * captures every message as UTF-8 text, then checks that output and the config.yml left in the
 * temporary folder. Every run inside one test shares that folder, so a later run reads what an
 * earlier one saved. The plugin's static warnings map is read directly; the plugin's class loader
 * asks the test's class loader first, so the test and the plugin share the same class and map.
 */
package me.Elvaria.eZWarnings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plugin as the stand-in server loads it from target/classes, in a fresh folder each test. */
public class eZWarningsTest {

	static final String TAG = "\u00A71[eZWarnings] \u00A72";
	/**
	 * Mod holds the permission names exactly as written here, while Steve and Alex hold none.
	 */
	static final String ONLINE = "join Mod woodyswarnings.warn ezwanings.view ezwanings.set ezwanings.clear\n"
			+ "join Steve\njoin Alex\n";

	@TempDir
	File folder;

	/**
	 * Each call builds a fresh server on the same folder, so only the saved config carries over
	 * between calls.
	 */
	String run(final String input) throws Exception {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		new StandInServer(folder, new BufferedReader(new StringReader(input)), new PrintStream(out, true, "UTF-8"))
				.run("target/classes");
		return out.toString("UTF-8");
	}

	File config() {
		return new File(folder, "plugins/eZWarnings/config.yml");
	}

	void writeConfig(final String yaml) throws Exception {
		config().getParentFile().mkdirs();
		Files.writeString(config().toPath(), yaml);
	}

	@Test
	public void enableWritesConfigAndLoadsListedPlayers() throws Exception {
		run("stop\n");
		assertEquals("Players: []\n", Files.readString(config().toPath()));

		writeConfig("Players: [Steve, Alex]\neZWarnings:\n  Steve:\n    Ammount: 3\n");
		// The map is static and keeps whatever earlier runs or tests left in it, so it is emptied
		// before the enable whose loading is checked.
		eZWarnings.warnings.clear();
		// Empty input ends the loop at end of input, which still disables the plugin.
		run("");
		assertEquals(Map.of("Steve", 3, "Alex", 0), eZWarnings.warnings);
		assertTrue(Files.readString(config().toPath()).contains("Ammount: 3"));
	}

	@Test
	public void warnCountsUpAndTellsTheReason() throws Exception {
		// The second warn names "steve" in lower case, yet it adds to Steve's count, giving 2.
		final String out = run(ONLINE + "Mod /warn Steve spamming chat\nMod /warn steve again\nstop\n");
		assertTrue(out.contains("[Mod] " + TAG + "Steve now has 1 warnings!\n[Steve] " + TAG
				+ "You got a warning for spamming chat!\n"));
		assertTrue(out.contains("[Mod] " + TAG + "Steve now has 2 warnings!\n[Steve] " + TAG
				+ "You got a warning for again!\n"));
		assertTrue(Files.readString(config().toPath()).contains("Steve:\n    warnings: 2\n"));
	}

	@Test
	public void warnviewShowsStoredCountOrZero() throws Exception {
		writeConfig("Players:\n  Steve:\n    warnings: 4\n");
		// Alex has no entry in the file, so his count reads as 0.
		final String out = run(ONLINE + "Mod /warnview Steve\nMod /warnview Alex\n");
		assertTrue(out.contains("[Mod] " + TAG + "Steve has 4 warnings!\n"));
		assertTrue(out.contains("[Mod] " + TAG + "Alex has 0 warnings!\n"));
	}

	@Test
	public void warnsetStoresTheNumber() throws Exception {
		// "007" is stored and reported to the moderator as 7, while Steve is shown the argument as
		// typed.
		final String out = run(ONLINE + "Mod /warnset Steve 007\n");
		assertTrue(out.contains("[Mod] " + TAG + "Steve now has 7 warnings!\n[Steve] " + TAG
				+ "You now have 007 warnings!\n"));
		assertTrue(Files.readString(config().toPath()).contains("Steve:\n    warnings: 7\n"));
	}

	@Test
	public void warnclearSetsZero() throws Exception {
		writeConfig("Players:\n  Steve:\n    warnings: 4\n");
		final String out = run(ONLINE + "Mod /warnclear Steve\n");
		assertTrue(out.contains("[Mod] " + TAG + "Steve's warnings have been cleared(0)!\n[Steve] " + TAG
				+ "Your warnings have been cleared(0)!\n"));
		assertTrue(Files.readString(config().toPath()).contains("Steve:\n    warnings: 0\n"));
	}

	@Test
	public void firstCountsAreSavedOverTheEmptyListFromEnable() throws Exception {
		run("stop\n");
		// The first run leaves "Players: []"; the second run's counts must replace that list with
		// one section per player, in command order, including Mod cleared to 0.
		run(ONLINE + "Mod /warn Steve spamming\nMod /warnset Alex 5\nMod /warnclear Mod\n");
		assertEquals("Players:\n  Steve:\n    warnings: 1\n  Alex:\n    warnings: 5\n  Mod:\n    warnings: 0\n",
				Files.readString(config().toPath()));
	}

	@Test
	public void refusalsAndUsageLines() throws Exception {
		// Each failing command gives two lines: the plugin's own line, then the usage line the
		// server prints whenever onCommand returns false. The cases are the console, a missing
		// permission, a wrong argument count, a player who is not online and a count that is not a
		// number.
		final String out = run(ONLINE + "/warnclear Steve\nSteve /warnview Mod\nMod /warn Steve\n"
				+ "Mod /warnview Steve Alex\nMod /warnclear Bob\nMod /warnset Steve abc\n");
		assertEquals(List.of(
				"[Console] " + TAG + "This command can only be executed if you are a player!",
				"[Console] /warnclear (player)",
				"[Steve] \u00A71[eZWarnings] \u00A71You don't have access!",
				"[Steve] /warnview (player)",
				"[Mod] " + TAG + "/warn (player) (reason)",
				"[Mod] /warn (player) (reason)",
				"[Mod] " + TAG + "/warnview (player)",
				"[Mod] /warnview (player)",
				"[Mod] " + TAG + "Player doesn't exist!",
				"[Mod] /warnclear (player)",
				"[Mod] " + TAG + "/warnset (player) (number)",
				"[Mod] /warnset (player) (number)"), out.lines().toList());
	}
}
