// Stand-in for the Paper server (stubs/): the host's part that BelviTo needs, not the real server.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/** Loads plugins from plugin.yml, ticks, lets players join and quit, and runs typed commands. */
public class Server {

    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Player> players = new ArrayList<>();

    /** Makes this the server that {@link Bukkit} answers for. */
    public Server() {
        Bukkit.setServer(this);
    }

    /**
     * Loads the plugin that plugin.yml on the classpath declares, as Paper does: creates its main
     * class, gives it the data folder pluginsFolder/name and a PluginCommand for each command.
     */
    public Plugin loadPlugin(File pluginsFolder) throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Plugin plugin = (Plugin) Class.forName((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name));
        Object declared = description.get("commands");
        if (declared instanceof Map<?, ?> map) {
            map.keySet().forEach(key -> commands.put(key.toString(), new PluginCommand(key.toString(), plugin)));
        }
        return plugin;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players);
    }

    public Player getPlayerExact(String name) {
        return players.stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public void join(Player player) {
        players.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player);
    }

    /** Runs a command line typed without its slash; false when no plugin declares the command. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = getPluginCommand(words[0]);
        return command != null && command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Runs the given number of server ticks. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }
}
