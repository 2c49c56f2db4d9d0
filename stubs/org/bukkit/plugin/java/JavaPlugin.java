// Stand-in for the Paper API: only what BelviTo calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

/** A plugin with a config.yml in its data folder. */
public abstract class JavaPlugin extends Plugin {

    private FileConfiguration config;

    private File getConfigFile() {
        return new File(getDataFolder(), "config.yml");
    }

    /** Copies the config.yml resource into the data folder, unless one is there. */
    public void saveDefaultConfig() {
        File file = getConfigFile();
        if (file.exists()) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.createDirectories(getDataFolder().toPath());
            Files.copy(in, file.toPath());
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /** Reads config.yml from the data folder. */
    public void reloadConfig() {
        config = FileConfiguration.loadConfiguration(getConfigFile());
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** The command of this name that this plugin declares, or null. */
    public PluginCommand getCommand(String name) {
        PluginCommand command = getServer().getPluginCommand(name);
        return command != null && command.getPlugin() == this ? command : null;
    }
}
