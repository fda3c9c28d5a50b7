// Stand-in for the Bukkit API: the colours the plugin uses, each giving its colour code in a message.
package org.bukkit;

public enum ChatColor {
	DARK_BLUE('1'), DARK_GREEN('2');

	private final char code;

	ChatColor(final char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
