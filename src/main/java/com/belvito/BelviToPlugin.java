/*
 * Runs the plugin lifecycle: enabling writes the default config, loads it, builds the temperature
 * manager and action bar display around that shared config, registers the join/quit listener and
 * the "belvito" command, then starts both ticking tasks. Disabling stops those tasks, and
 * reloadPlugin reloads config and restarts them in the same order.
 */
package com.belvito;

import com.belvito.commands.ColdHeatCommand;
import com.belvito.config.ConfigManager;
import com.belvito.display.ActionBarDisplay;
import com.belvito.listeners.PlayerJoinQuitListener;
import com.belvito.temperature.TemperatureManager;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class. Wires together configuration, temperature simulation,
 * listeners, commands, and the action bar display.
 */
public class BelviToPlugin extends JavaPlugin {

    /**
     * Set only in onEnable, so getInstance returns null before the plugin is enabled.
     */
    private static BelviToPlugin instance;

    private ConfigManager configManager;
    private TemperatureManager temperatureManager;
    private ActionBarDisplay actionBarDisplay;

    @Override
    public void onEnable() {
        instance = this;

        // Writes the bundled config.yml only if none exists, so ConfigManager.load has a file to
        // read.
        saveDefaultConfig();
        this.configManager = new ConfigManager(this);
        configManager.load();

        this.temperatureManager = new TemperatureManager(this, configManager);
        this.actionBarDisplay = new ActionBarDisplay(this, configManager, temperatureManager);

        // Listeners
        getServer().getPluginManager().registerEvents(
                new PlayerJoinQuitListener(temperatureManager), this);

        // Command
        ColdHeatCommand command = new ColdHeatCommand(this, configManager, temperatureManager, actionBarDisplay);
        PluginCommand pluginCommand = getCommand("belvito");
        // Bukkit returns null when the command is not declared in plugin.yml; the command is then
        // simply left unregistered.
        if (pluginCommand != null) {
            pluginCommand.setExecutor(command);
            pluginCommand.setTabCompleter(command);
        }

        // Register any players already online.
        getServer().getOnlinePlayers().forEach(temperatureManager::registerPlayer);

        temperatureManager.start();
        actionBarDisplay.start();

        getLogger().info("BelviTo has been enabled.");
    }

    @Override
    public void onDisable() {
        // Null checks cover an onEnable that stopped before these managers were created.
        if (temperatureManager != null) {
            temperatureManager.stop();
        }
        if (actionBarDisplay != null) {
            actionBarDisplay.stop();
        }
        getLogger().info("BelviTo has been disabled.");
    }

    /** Reloads the configuration and restarts ticking tasks. */
    public void reloadPlugin() {
        // Assumes onEnable finished, since every field is dereferenced without a check.
        configManager.load();
        temperatureManager.restart();
        actionBarDisplay.restart();
    }

    public static BelviToPlugin getInstance() {
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public TemperatureManager getTemperatureManager() {
        return temperatureManager;
    }

    public ActionBarDisplay getActionBarDisplay() {
        return actionBarDisplay;
    }
}
