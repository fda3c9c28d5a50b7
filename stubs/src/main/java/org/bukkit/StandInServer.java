// Stand-in for a Minecraft server: loads one plugin by its plugin.yml, enables it, hands it the
// commands typed on its input and disables it at "stop" or the end of input. Input lines:
//   join NAME [PERMISSION ...]   a player comes online holding those permissions
//   quit NAME                    the player goes offline
//   NAME /COMMAND ARGS...        the player types a command
//   /COMMAND ARGS...             the console types a command
//   stop                         disable the plugin and end
// Every message is printed behind whom it went to, as "[Steve] ..." or "[Console] ...".
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
	private final File folder;
	private final BufferedReader in;
	private final PrintStream out;

	public StandInServer(final File folder, final BufferedReader in, final PrintStream out) {
		this.folder = folder;
		this.in = in;
		this.out = out;
	}

	/** Runs the plugin at the given path, a jar or a classes folder, until "stop". */
	@SuppressWarnings("unchecked")
	public void run(final String pluginPath) throws Exception {
		final URLClassLoader loader = new URLClassLoader(new URL[] { new File(pluginPath).toURI().toURL() },
				getClass().getClassLoader());
		final Map<String, Object> description;
		try (InputStream stream = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(stream);
		}
		final Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description
				.get("commands");
		final JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
				.getDeclaredConstructor().newInstance();
		plugin.setDataFolder(new File(folder, "plugins/" + description.get("name")));
		Bukkit.players.clear();
		plugin.onEnable();
		final CommandSender console = message -> out.println("[Console] " + message);
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			final String[] words = line.trim().split("\\s+");
			if (words[0].equals("join") && words.length > 1) {
				Bukkit.players.put(words[1].toLowerCase(), player(words[1],
						new HashSet<String>(Arrays.asList(words).subList(2, words.length))));
			} else if (words[0].equals("quit") && words.length > 1) {
				Bukkit.players.remove(words[1].toLowerCase());
			} else if (words[0].startsWith("/")) {
				dispatch(plugin, commands, console, words, 0);
			} else if (words.length > 1 && words[1].startsWith("/")
					&& Bukkit.getPlayerExact(words[0]) != null) {
				dispatch(plugin, commands, Bukkit.getPlayerExact(words[0]), words, 1);
			} else {
				out.println("[Server] Not understood (or that player is not online): " + line);
			}
		}
		plugin.onDisable();
		loader.close();
	}

	private void dispatch(final JavaPlugin plugin, final Map<String, Map<String, Object>> commands,
			final CommandSender sender, final String[] words, final int at) {
		final String label = words[at].substring(1);
		final Map<String, Object> declared = commands.get(label.toLowerCase());
		if (declared == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		final Command command = new Command(String.valueOf(declared.get("usage")));
		if (!plugin.onCommand(sender, command, label, Arrays.copyOfRange(words, at + 1, words.length))) {
			sender.sendMessage(command.usage.replace("<command>", label));
		}
	}

	private Player player(final String name, final Set<String> permissions) {
		return new Player() {
			public String getName() {
				return name;
			}

			public boolean hasPermission(final String permission) {
				return permissions.contains(permission);
			}

			public void sendMessage(final String message) {
				out.println("[" + name + "] " + message);
			}
		};
	}

	public static void main(final String[] args) throws Exception {
		new StandInServer(new File("."), new BufferedReader(new InputStreamReader(System.in)),
				new PrintStream(System.out, true, "UTF-8")).run(args[0]);
	}
}
