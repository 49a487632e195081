// Stand-in for a Bukkit server: starts the plug-in that plugin.yml names and drives it with typed lines.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final Map<String, Object> description;
	private final JavaPlugin plugin;
	
	public Server(File pluginsFolder) throws Exception {
		description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		plugin.init(this, new PluginDescriptionFile(description), new File(pluginsFolder, (String) description.get("name")));
		plugin.onEnable();
	}
	
	// The stand-in server is its own plug-in manager.
	public Server getPluginManager() {
		return this;
	}
	
	/**
	 * The plug-in argument is ignored here, whereas Bukkit refuses to register listeners for a
	 * plug-in that is not enabled.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}
	
	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}
	
	public Player getPlayerExact(String name) {
		return players.get(name);
	}
	
	// "join NAME [PERMISSION ...]", "NAME /COMMAND [ARG ...]" or "NAME TEXT".
	public void handle(String line) throws Exception {
		String[] words = line.split(" ");
		String text = line.substring(words[0].length() + 1);
		String command = words[1].substring(1);
		Player player = players.get(words[0]);
		if(words[0].equals("join")) {
			players.put(words[1], new Player(this, words[1], new HashSet<>(Arrays.asList(words).subList(2, words.length))));
		} else if(text.startsWith("/") && ((Map<?, ?>) description.get("commands")).containsKey(command)) {
			// The result of onCommand is discarded here, whereas Bukkit sends the command's usage
			// text when it returns false.
			plugin.onCommand(player, new Command(command), command, Arrays.copyOfRange(words, 2, words.length));
		} else {
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
			for(Listener listener : listeners) {
				for(Method method : listener.getClass().getMethods()) {
					if(method.isAnnotationPresent(EventHandler.class)) {
						// Every @EventHandler method gets the chat event whatever its parameter
						// type, whereas Bukkit matches handlers by event class.
						method.invoke(listener, event);
					}
				}
			}
			if(!event.isCancelled()) {
				for(Player online : players.values()) {
					online.sendMessage("<" + words[0] + "> " + text);
				}
			}
		}
	}
	
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		Scanner in = new Scanner(System.in);
		while(in.hasNextLine()) {
			server.handle(in.nextLine());
		}
		server.plugin.onDisable();
	}
}
