// Stand-in for the Bukkit API: an online player with a name and a set of permissions.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public record Player(Server server, String name, Set<String> permissions) implements CommandSender {
	public Server getServer() {
		return server;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDisplayName() {
		return name;
	}
	
	/**
	 * No ops or declared defaults, unlike Bukkit.
	 */
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}
	
	public void sendMessage(String message) {
		System.out.println("[to " + name + "] " + message);
	}
}
