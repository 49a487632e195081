/*
 * Runs a Bukkit staff chat: staff can toggle a private channel or post to it once, players can
 * message staff, and staff can reply to a named player. The `instaffchat` list of names is shared
 * state: the staff command toggles entries and the chat listener reads and prunes it. `onEnable`
 * loads `prefix` from config, and every message built later inserts it through the `%prefix%`
 * placeholder. All message text comes from config keys, and `&` is turned into `§` color codes.
 */
package info.fensalio.hystaffchat;

import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class HyStaffChat extends JavaPlugin implements Listener {
	
	/**
	 * Names of players whose normal chat goes to staff chat; the copy-on-write list lets the async
	 * chat listener read it while commands change it, and the contains check on toggle keeps each
	 * name in it at most once.
	 */
	CopyOnWriteArrayList<String> instaffchat = new CopyOnWriteArrayList<String>();
	/**
	 * Stays null until `onEnable` sets it.
	 */
	String prefix;
	
	@Override
	public void onEnable() {
		this.getServer().getPluginManager().registerEvents(this, this);
		// Copying defaults and then saving writes any bundled default keys into the config file,
		// so the `getString` lookups below find their keys.
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
		this.reloadConfig();
		
		// Turns config color codes into Minecraft ones, so `&aStaff` becomes `§aStaff`.
		prefix = getConfig().getString("prefix").replaceAll("&", "§");
		System.out.println(prefix + getDescription().getVersion() + " enabled!");
	}
	
	@Override
	public void onDisable() {
		System.out.println(prefix + getDescription().getVersion() + " disabled!");
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Only players can use these commands; any other sender gets false.
		if(!(sender instanceof Player)) {
			return false;
		}
	    final Player player = (Player) sender;
		if(cmd.getName().equalsIgnoreCase("sc") || cmd.getName().equalsIgnoreCase("staffchat")) {
            if(player.hasPermission("hsc.chat.staff")) {
                // With no arguments, `/sc` toggles the player in or out of staff chat mode instead
                // of sending a message.
                if(args.length == 0) {
                	if(!instaffchat.contains(player.getName())) {
                        instaffchat.add(player.getName());
            			player.sendMessage(getConfig().getString("languages.staffchat-command.staff.enabled").replaceAll("&", "§").replace("%prefix%", prefix));
                    } else {
                        instaffchat.remove(player.getName());
           			 player.sendMessage(getConfig().getString("languages.staffchat-command.staff.disabled").replaceAll("&", "§").replace("%prefix%", prefix));
                    }
                } else {
                    // Joins the arguments with a space after each word, so `["hi","all"]` gives
                    // `"hi all "`.
                    String message = "";
                    for(String words : args ) {
                        message = message + words + " ";
                    }
                    
                    for(Player isStaffPlayer : this.getServer().getOnlinePlayers()) {
                        if(isStaffPlayer.hasPermission("hsc.chat.staff")) { 
                        	// `%player%` is filled before `&` is converted, so `&` in a display
                        	// name also becomes a color code, while `%message%` is filled last and
                        	// keeps the typed text as it is.
                        	isStaffPlayer.sendMessage(getConfig().getString("languages.staffchat-command.staff.staffchat-format").replace("%player%", player.getDisplayName()).replaceAll("&", "§").replace("%prefix%", prefix).replace("%message%", message));
                        }
                    }
                    return false;
                }
            } else {
                // A player without staff rights but with `hsc.chat.player` can still send one-off
                // messages to staff.
                if(player.hasPermission("hsc.chat.player")) {
                	 if(args.length == 0) {
                		 player.sendMessage(getConfig().getString("languages.staffchat-command.player.format-message").replaceAll("&", "§").replace("%prefix%", prefix));
                	 } else { 
	                	String message = "";
	                    for(String words : args ) {
	                        message = message + words + " ";
	                    }
	                    
	                    // The sender sees the same line that is sent to every player holding
	                    // `hsc.respond`.
	                    player.sendMessage(getConfig().getString("languages.staffchat-command.player.player-to-staff").replace("%player%", player.getDisplayName()).replaceAll("&", "§").replace("%prefix%", prefix).replace("%message%", message));
	                    for(Player isStaffPlayer : this.getServer().getOnlinePlayers()) {
	                        if(isStaffPlayer.hasPermission("hsc.respond")) { 
	                        	isStaffPlayer.sendMessage(getConfig().getString("languages.staffchat-command.player.player-to-staff").replace("%player%", player.getDisplayName()).replaceAll("&", "§").replace("%prefix%", prefix).replace("%message%", message));
	                        }
	                    }
	                    return false;
                	}
                } else {
                	player.sendMessage(getConfig().getString("languages.no-permission-message").replaceAll("&", "§").replace("%prefix%", prefix));
                }
            }
            
        } else if(cmd.getName().equalsIgnoreCase("respond")) {
        	if(player.hasPermission("hsc.respond")) {
        		// Needs a target name and at least one word, so `/respond Steve` alone only prints
        		// the usage text.
        		if(args.length < 2) {
        			player.sendMessage(getConfig().getString("languages.respond-command.format-message").replaceAll("&", "§").replace("%prefix%", prefix));
        		} else {
		        	try{
		        		String message = "";
		        		// `getPlayerExact` gives null when no online player has exactly that name;
		        		// the `sendMessage` call on `target` then throws, and the catch below
		        		// reports that the player was not found.
		        		Player target = player.getServer().getPlayerExact(args[0]);
			        	for(int i = 1; i < args.length; i++) {
			        		message = message + args[i] + " ";
			        	}
			        	// This line to the target uses a fixed format, not a config key.
			        	target.sendMessage("§8[§a" + player.getDisplayName() + "§8 -> " + target.getDisplayName() + "§8] §f" + message);
		                for(Player isStaffPlayer : this.getServer().getOnlinePlayers()) {
		                	if(isStaffPlayer.hasPermission("hsc.respond")) { 
		                		 isStaffPlayer.sendMessage(getConfig().getString("languages.respond-command.staff-to-player").replace("%staff%", player.getDisplayName()).replace("%player%", target.getDisplayName()).replaceAll("&", "§").replace("%prefix%", prefix).replace("%message%", message));
		                	}
		                }
		                // Words from `args[1]` onward form the message, so `/respond Steve ok
		                // thanks` sends `"ok thanks "`.
		                message = "";
		                return false;
	        		} catch(NullPointerException e) {
	        			player.sendMessage(getConfig().getString("languages.respond-command.player-not-found").replaceAll("&", "§").replace("%prefix%", prefix).replace("%player%", args[0]));
	        		}
        		}
        	} else {
        		player.sendMessage(getConfig().getString("languages.no-permission-message").replaceAll("&", "§").replace("%prefix%", prefix));
        	}
        }
        
        return false;
	}
	
	@EventHandler
	public void staffChatOn(AsyncPlayerChatEvent event) {
		Player player = event.getPlayer();
		// A player who lost `hsc.chat.staff` while toggled on is taken off the list at their next
		// chat line, and that line goes to public chat.
		if(!player.hasPermission("hsc.chat.staff") && instaffchat.contains(player.getName())) {
			player.sendMessage(getConfig().getString("languages.staffchat-command.staff.auto-turn-off").replaceAll("&", "§").replace("%prefix%", prefix));
			instaffchat.remove(player.getName());
		} else {
			if(instaffchat.contains(player.getName())) {
				String message = event.getMessage();
				for(Player isStaffPlayer : this.getServer().getOnlinePlayers()) {
                    if(isStaffPlayer.hasPermission("hsc.chat.staff")) { 
                    	// The sender holds `hsc.chat.staff` here and is online, so the loop always
                    	// reaches the sender and the public message is cancelled.
                    	event.setCancelled(true);
                    	isStaffPlayer.sendMessage(getConfig().getString("languages.staffchat-command.staff.staffchat-format").replace("%player%", player.getDisplayName()).replaceAll("&", "§").replace("%prefix%", prefix).replace("%message%", message));
                    }
                }
			}
		}
	}

	
}
