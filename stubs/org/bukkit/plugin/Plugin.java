// Stand-in for the Paper API: only what BelviTo calls.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

/** A plugin as the server loaded it: its name, data folder, logger and server. */
public abstract class Plugin {

    private Server server;
    private String name;
    private File dataFolder;
    private Logger logger;

    /** Called by the server as it loads the plugin. */
    public final void init(Server server, String name, File dataFolder) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        this.logger = Logger.getLogger(name);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public String getName() {
        return name;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }
}
