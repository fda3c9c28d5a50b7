/*
 * Bukkit plugin that keeps a warning count per player name in its config and lets permitted
 * players add to, view, set or clear that count through four commands. onEnable gives the config a
 * Players list if it lacks one and copies per-name amounts into a shared static map. After that,
 * the commands read and write the config directly under Players.<name>.warnings. Every command
 * that changes a count then calls copyDefaults(true) and saveConfig, so config.yml matches memory.
 * Console senders are refused, targets must be online, and onCommand returns false on every path.
 */
package me.Elvaria.eZWarnings;

import java.util.Arrays;
import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class eZWarnings extends JavaPlugin {

	/**
	 * Logger named "Minecraft"; only the enable and disable messages are written to it.
	 */
	Logger logger = Logger.getLogger("Minecraft");

	/**
	 * Name-to-count map filled by loadConfiguration. Because it is static, all instances of this
	 * class share one map. If a name appears twice in the Players list, put keeps the value read
	 * last.
	 */
	public static final HashMap<String, Integer> warnings = new HashMap<String, Integer>();

	public void onEnable() {
		logger.info("[eZWarnings] eZWarnings has been enabled.");
		loadConfiguration();

	}

	/**
	 * Runs once from onEnable, before any command can be handled.
	 */
	private void loadConfiguration() {
		// When there is no Players key, an empty list is registered only as a default, which
		// copyDefaults below turns into a real saved value.
		if (!(getConfig().contains("Players"))) {
			String[] players = {};
			getConfig().addDefault("Players", Arrays.asList(players));

		}
		// limit is read once, but each pass calls getStringList again and takes one element by
		// index, so a list of three names gives passes 0, 1 and 2.
		final int limit = getConfig().getStringList("Players").size();
		for (int index = 0; limit > index; index++) {
			final String loadplayer = getConfig().getStringList("Players")
					.get(index);
			// getInt yields 0 when this per-name key is missing, so a listed name with no stored
			// amount is put into the map as 0.
			final int playerammount = getConfig().getInt(
					"eZWarnings." + loadplayer + ".Ammount");
			warnings.put(loadplayer, playerammount);
		}
		// copyDefaults(true) merges the defaults added above into the saved values, and saveConfig
		// writes them to config.yml, so the Players key is on disk after the first enable.
		getConfig().options().copyDefaults(true);
		saveConfig();

	}

	/**
	 * Accepts any base-10 int: "12" and "-3" give true, while "abc", "" and "3000000000" (above
	 * Integer.MAX_VALUE) throw NumberFormatException and give false. warnset calls this before
	 * Integer.valueOf, so that later parse cannot throw.
	 */
	public boolean isInt(final String value) {
		try {
			Integer.parseInt(value);
			return true;
		} catch (final NumberFormatException e) {
			return false;
		}
	}

	public void onDisable() {
		logger.info("[eZWarnings] eZWarnings has been disabled.");
		// Writes the in-memory config, including counts changed by commands, to config.yml once
		// more on shutdown.
		saveConfig();
	}

	/**
	 * Chooses the command by commandLabel, ignoring case. Each branch checks in order that the
	 * sender is a Player, that it has the permission node, that the argument count is right, and
	 * that the target is online. Any failed check sends one message and ends the branch.
	 */
	public boolean onCommand(final CommandSender sender, final Command cmd,
			final String commandLabel, final String[] args) {
		if (commandLabel.equalsIgnoreCase("warn")) {
			if (sender instanceof Player) {
				final Player player = (Player) sender;
				if (player.hasPermission("woodyswarnings.warn")) {
					// A target and at least one reason word are needed, so "/warn Bob" has one
					// argument and gets only the usage line.
					if (args.length <= 1) {
						player.sendMessage(ChatColor.DARK_BLUE
								+ "[eZWarnings] " + ChatColor.DARK_GREEN
								+ "/warn (player) (reason)");
					} else if (args.length >= 2) {
						// getPlayerExact finds only an online player whose whole name matches;
						// offline or partial names give null and lead to the message below.
						final Player tplayer = Bukkit
								.getPlayerExact(args[0]);
						if (tplayer != null) {
							if (!(getConfig().contains(
									"Players." + tplayer.getName()
											+ ".warnings"))) {
								// A first warning is set to 1, so the message below shows 1 and
								// saveConfig writes it into the file.
								getConfig().set(
										"Players." + tplayer.getName()
												+ ".warnings", 1);
								player.sendMessage(ChatColor.DARK_BLUE
										+ "[eZWarnings] " + ChatColor.DARK_GREEN
										+ tplayer.getName()
										+ " now has "
										+ getConfig().getInt(
												"Players."
														+ tplayer.getName()
														+ ".warnings")
										+ " warnings!");
								getConfig().options().copyDefaults(true);
								saveConfig();

								// Joins args from index 1, each with a leading space: "/warn Bob
								// spam links" gives " spam links", so the target reads "You got a
								// warning for spam links!".
								final StringBuilder buffer = new StringBuilder();
								for (int i = 1; i < args.length; i++) {
									buffer.append(' ').append(args[i]);
								}
								tplayer.sendMessage(ChatColor.DARK_BLUE
										+ "[eZWarnings] " + ChatColor.DARK_GREEN
										+ "You got a warning for" + buffer
										+ "!");

								return false;
							} else {

								// An existing count is incremented, for example from 2 to 3, and
								// saved before the sender is shown the value read back from the
								// config.
								final int current = getConfig().getInt(
										"Players." + tplayer.getName()
												+ ".warnings");
								getConfig().set(
										"Players." + tplayer.getName()
												+ ".warnings", current + 1);
								getConfig().options().copyDefaults(true);
								saveConfig();
								player.sendMessage(ChatColor.DARK_BLUE
										+ "[eZWarnings] " + ChatColor.DARK_GREEN
										+ tplayer.getName()
										+ " now has "
										+ getConfig().getInt(
												"Players."
														+ tplayer.getName()
														+ ".warnings")
										+ " warnings!");
								getConfig().get(
										"Players." + tplayer.getName()
												+ ".warnings");

								final StringBuilder buffer = new StringBuilder();
								for (int i = 1; i < args.length; i++) {
									buffer.append(' ').append(args[i]);
								}
								tplayer.sendMessage(ChatColor.DARK_BLUE
										+ "[eZWarnings] " + ChatColor.DARK_GREEN
										+ "You got a warning for" + buffer
										+ "!");
								return false;

							}
						}
						// Reached only with a null target, because both non-null branches above
						// return.
						if (tplayer == null) {
							player.sendMessage(ChatColor.DARK_BLUE
									+ "[eZWarnings] " + ChatColor.DARK_GREEN
									+ "Player doesn't exist!");
						}
					}
				} else {
					player.sendMessage(ChatColor.DARK_BLUE + "[eZWarnings] "
							+ ChatColor.DARK_BLUE + "You don't have access!");
				}
			} else if (!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.DARK_BLUE + "[eZWarnings] "
						+ ChatColor.DARK_GREEN
						+ "This command can only be executed if you are a player!");
			}

		} else if (commandLabel.equalsIgnoreCase("warnview")) {
			if (sender instanceof Player) {
				final Player player = (Player) sender;
				if (player.hasPermission("ezwanings.view")) {
					// Exactly one name is accepted; no arguments here, or two or more at the last
					// else-if, get the usage line.
					if (args.length == 0) {
						player.sendMessage(ChatColor.DARK_BLUE
								+ "[eZWarnings] " + ChatColor.DARK_GREEN
								+ "/warnview (player)");
					} else if (args.length == 1) {
						final Player tplayer = Bukkit
								.getPlayerExact(args[0]);
						if (tplayer != null) {
							// Both branches send the same text. getInt falls back to 0 when the
							// key is absent, so a never-warned player is shown with 0 warnings and
							// nothing is written.
							if (!(getConfig().contains(
									"Players." + tplayer.getName()
											+ ".warnings"))) {
								getConfig().get(
										"Players." + tplayer.getName()
												+ ".warnings");
								player.sendMessage(ChatColor.DARK_BLUE
										+ "[eZWarnings] " + ChatColor.DARK_GREEN
										+ tplayer.getName()
										+ " has "
										+ getConfig().getInt(
												"Players."
														+ tplayer.getName()
														+ ".warnings")
										+ " warnings!");
							} else {
								getConfig().get(
										"Players." + tplayer.getName()
												+ ".warnings");
								player.sendMessage(ChatColor.DARK_BLUE
										+ "[eZWarnings] " + ChatColor.DARK_GREEN
										+ tplayer.getName()
										+ " has "
										+ getConfig().getInt(
												"Players."
														+ tplayer.getName()
														+ ".warnings")
										+ " warnings!");
							}

						} else if (tplayer == null) {
							player.sendMessage(ChatColor.DARK_BLUE
									+ "[eZWarnings] " + ChatColor.DARK_GREEN
									+ "Player doesn't exist!");
						}
					} else if (args.length >= 1) {
						player.sendMessage(ChatColor.DARK_BLUE
								+ "[eZWarnings] " + ChatColor.DARK_GREEN
								+ "/warnview (player)");
					}
				} else {
					player.sendMessage(ChatColor.DARK_BLUE + "[eZWarnings] "
							+ ChatColor.DARK_BLUE + "You don't have access!");
				}
			} else if (!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.DARK_BLUE + "[eZWarnings] "
						+ ChatColor.DARK_GREEN
						+ "This command can only be executed if you are a player!");
			}

		} else if (commandLabel.equalsIgnoreCase("warnset")) {
			if (sender instanceof Player) {
				final Player player = (Player) sender;
				if (player.hasPermission("ezwanings.set")) {
					// Exactly two arguments, a name and a count, are needed; three or more fall to
					// the usage line at the last else-if.
					if (args.length <= 1) {
						player.sendMessage(ChatColor.DARK_BLUE
								+ "[eZWarnings] " + ChatColor.DARK_GREEN
								+ "/warnset (player) (number)");
					} else if (args.length == 2) {
						// The count is checked before the player lookup, so "/warnset Bob x" gets
						// the usage line even when Bob is offline.
						if (isInt(args[1])) {
							final Player tplayer = Bukkit
									.getPlayerExact(args[0]);
							if (tplayer != null) {
								if (!(getConfig().contains(
										"Players." + tplayer.getName()
												+ ".warnings"))) {
									// Stores the parsed value as it is, so a negative count such
									// as -2 passes isInt and is saved.
									getConfig().set(
											"Players." + tplayer.getName()
													+ ".warnings",
											Integer.valueOf(args[1]));
									player.sendMessage(ChatColor.DARK_BLUE
											+ "[eZWarnings] "
											+ ChatColor.DARK_GREEN
											+ tplayer.getName()
											+ " now has "
											+ getConfig().getInt(
													"Players."
															+ tplayer.getName()
															+ ".warnings")
											+ " warnings!");
									getConfig().options().copyDefaults(true);
									saveConfig();

									// The target sees args[1] exactly as typed, not the parsed
									// value, so "007" is shown while 7 is stored.
									tplayer.sendMessage(ChatColor.DARK_BLUE
											+ "[eZWarnings] "
											+ ChatColor.DARK_GREEN
											+ "You now have " + args[1]
											+ " warnings!");
								} else {
									// Replaces any existing count rather than adding to it.
									getConfig().set(
											"Players." + tplayer.getName()
													+ ".warnings",
											Integer.valueOf(args[1]));
									getConfig().options().copyDefaults(true);
									saveConfig();
									player.sendMessage(ChatColor.DARK_BLUE
											+ "[eZWarnings] "
											+ ChatColor.DARK_GREEN
											+ tplayer.getName()
											+ " now has "
											+ getConfig().getInt(
													"Players."
															+ tplayer.getName()
															+ ".warnings")
											+ " warnings!");
									getConfig().get(
											"Players." + tplayer.getName()
													+ ".warnings");

									tplayer.sendMessage(ChatColor.DARK_BLUE
											+ "[eZWarnings] "
											+ ChatColor.DARK_GREEN
											+ "You now have " + args[1]
											+ " warnings!");
								}
							}
							if (tplayer == null) {
								player.sendMessage(ChatColor.DARK_BLUE
										+ "[eZWarnings] " + ChatColor.DARK_GREEN
										+ "Player doesn't exist!");
							}

						} else {
							player.sendMessage(ChatColor.DARK_BLUE
									+ "[eZWarnings] " + ChatColor.DARK_GREEN
									+ "/warnset (player) (number)");
						}
					} else if (args.length >= 2) {
						player.sendMessage(ChatColor.DARK_BLUE
								+ "[eZWarnings] " + ChatColor.DARK_GREEN
								+ "/warnset (player) (number)");
					}
				} else {
					player.sendMessage(ChatColor.DARK_BLUE + "[eZWarnings] "
							+ ChatColor.DARK_BLUE + "You don't have access!");
				}
			} else if (!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.DARK_BLUE + "[eZWarnings] "
						+ ChatColor.DARK_GREEN
						+ "This command can only be executed if you are a player!");
			}

		} else if (commandLabel.equalsIgnoreCase("warnclear")) {
			if (sender instanceof Player) {
				final Player player = (Player) sender;
				if (player.hasPermission("ezwanings.clear")) {
					// No arguments give the usage line, exactly one name clears, and more than one
					// falls to the usage line further down.
					if (args.length <= 0) {
						player.sendMessage(ChatColor.DARK_BLUE
								+ "[eZWarnings] " + ChatColor.DARK_GREEN
								+ "/warnclear (player)");
					} else if (args.length == 1) {
						final Player tplayer = Bukkit
								.getPlayerExact(args[0]);
						if (tplayer != null) {
							if (!(getConfig().contains(
									"Players." + tplayer.getName()
											+ ".warnings"))) {
								// Same path as a first warning, so a never-warned player ends up
								// stored with 0.
								getConfig().set(
										"Players." + tplayer.getName()
												+ ".warnings", 0);
								player.sendMessage(ChatColor.DARK_BLUE
										+ "[eZWarnings] " + ChatColor.DARK_GREEN
										+ tplayer.getName()
										+ "'s warnings have been cleared(0)!");
								getConfig().options().copyDefaults(true);
								saveConfig();

								tplayer.sendMessage(ChatColor.DARK_BLUE
										+ "[eZWarnings] " + ChatColor.DARK_GREEN
										+ "Your warnings have been cleared(0)!");
							} else {
								// The count is reset to 0, not removed, so the key stays and a
								// later /warn takes the increment path starting from 0.
								getConfig().set(
										"Players." + tplayer.getName()
												+ ".warnings", 0);
								getConfig().options().copyDefaults(true);
								saveConfig();
								player.sendMessage(ChatColor.DARK_BLUE
										+ "[eZWarnings] " + ChatColor.DARK_GREEN
										+ tplayer.getName()
										+ "'s warnings have been cleared(0)!");

								tplayer.sendMessage(ChatColor.DARK_BLUE
										+ "[eZWarnings] " + ChatColor.DARK_GREEN
										+ "Your warnings have been cleared(0)!");

							}
						}
						if (tplayer == null) {
							player.sendMessage(ChatColor.DARK_BLUE
									+ "[eZWarnings] " + ChatColor.DARK_GREEN
									+ "Player doesn't exist!");
						}
					} else if (args.length >= 1) {
						player.sendMessage(ChatColor.DARK_BLUE
								+ "[eZWarnings] " + ChatColor.DARK_GREEN
								+ "/warnclear (player)");
					}
				} else {
					player.sendMessage(ChatColor.DARK_BLUE + "[eZWarnings] "
							+ ChatColor.DARK_BLUE + "You don't have access!");
				}
			} else if (!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.DARK_BLUE + "[eZWarnings] "
						+ ChatColor.DARK_GREEN
						+ "This command can only be executed if you are a player!");

			}
		}
		// Reached by every path that did not return earlier, including labels other than the four
		// commands, so Bukkit always receives false from this method.
		return false;

	}
}
