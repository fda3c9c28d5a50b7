// Stand-in for the Bukkit API: finds the players the stand-in server has online.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public final class Bukkit {

	/** Online players, keyed by their name in lower case. */
	static final Map<String, Player> players = new HashMap<String, Player>();

	public static Player getPlayerExact(final String name) {
		return players.get(name.toLowerCase());
	}
}
