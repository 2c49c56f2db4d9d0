/*
 * Routes `/belvito` subcommands and their tab completion. `onCommand` lowercases the first
 * argument and passes it to one of three handlers. `reload` needs the belvito.reload permission
 * and reloads through the plugin. `toggle` flips the sender's own action-bar display. `temp`
 * reports a player's temperature and stage, adding the last target temperature when debug is on.
 * Completion offers subcommands first, then online player names after "temp".
 */
package com.belvito.commands;

import com.belvito.BelviToPlugin;
import com.belvito.config.ConfigManager;
import com.belvito.display.ActionBarDisplay;
import com.belvito.temperature.TemperatureManager;

import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Handles {@code /belvito reload}, {@code /belvito toggle} and {@code /belvito temp [player]}.
 */
public class ColdHeatCommand implements CommandExecutor, TabCompleter {

    /**
     * Completions come back in this order after prefix filtering.
     */
    private static final List<String> SUBCOMMANDS = List.of("reload", "toggle", "temp");

    private final BelviToPlugin plugin;
    private final ConfigManager config;
    private final TemperatureManager temperatureManager;
    private final ActionBarDisplay actionBarDisplay;

    public ColdHeatCommand(BelviToPlugin plugin, ConfigManager config,
                           TemperatureManager temperatureManager, ActionBarDisplay actionBarDisplay) {
        this.plugin = plugin;
        this.config = config;
        this.temperatureManager = temperatureManager;
        this.actionBarDisplay = actionBarDisplay;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no arguments `sub` is empty, which falls to the default branch and sends the usage
        // line.
        String sub = args.length > 0 ? args[0].toLowerCase(Locale.ROOT) : "";
        switch (sub) {
            case "reload" -> reload(sender);
            case "toggle" -> toggle(sender);
            case "temp" -> temp(sender, args);
            default -> sender.sendMessage(Component.text(
                    "Usage: /" + label + " <reload|toggle|temp [player]>", NamedTextColor.YELLOW));
        }
        // Returning true even for bad input stops the server from printing the plugin.yml usage,
        // since the usage line was already sent here.
        return true;
    }

    private void reload(CommandSender sender) {
        if (!sender.hasPermission("belvito.reload")) {
            sender.sendMessage(Component.text("You do not have permission to do that.", NamedTextColor.RED));
            return;
        }
        plugin.reloadPlugin();
        sender.sendMessage(Component.text("BelviTo configuration reloaded.", NamedTextColor.GREEN));
    }

    private void toggle(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            playersOnly(sender);
            return;
        }
        // The reply says "on" when `toggle` returns true and "off" otherwise.
        boolean enabled = actionBarDisplay.toggle(player);
        sender.sendMessage(Component.text("Temperature display " + (enabled ? "on." : "off."), NamedTextColor.GREEN));
    }

    private void temp(CommandSender sender, String[] args) {
        Player target;
        // A named target comes first, so the console can use "temp" when it gives a name; with no
        // name, only a player can ask about itself.
        if (args.length > 1) {
            // Only online players are looked up, by full name; a partial name gives null and the
            // not-found reply.
            target = Bukkit.getPlayerExact(args[1]);
            if (target == null) {
                sender.sendMessage(Component.text("Player not found: " + args[1], NamedTextColor.RED));
                return;
            }
        } else if (sender instanceof Player player) {
            target = player;
        } else {
            playersOnly(sender);
            return;
        }
        double value = temperatureManager.getTemperature(target);
        // `Locale.ROOT` keeps a dot as the decimal mark whatever the server locale, so 12.34
        // prints as "12.3".
        String text = String.format(Locale.ROOT, "%s: %.1f (%s)",
                target.getName(), value, temperatureManager.getStage(value));
        // The debug suffix reads the target temperature kept in the player's data, for example ",
        // target 5.0".
        if (config.isDebug()) {
            text += String.format(Locale.ROOT, ", target %.1f", temperatureManager.getData(target).getLastTarget());
        }
        sender.sendMessage(Component.text(text, NamedTextColor.AQUA));
    }

    private void playersOnly(CommandSender sender) {
        sender.sendMessage(Component.text("Only players can do that.", NamedTextColor.RED));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            return startingWith(SUBCOMMANDS, args[0]);
        }
        // Player names are offered only for the second word, and only after "temp" in any letter
        // case.
        if (args.length == 2 && args[0].equalsIgnoreCase("temp")) {
            return startingWith(Bukkit.getOnlinePlayers().stream().map(Player::getName).toList(), args[1]);
        }
        return List.of();
    }

    private List<String> startingWith(List<String> options, String typed) {
        // Both sides are lowercased, so "RE" offers "reload" and "st" offers "Steve"; an empty
        // word matches every option.
        String prefix = typed.toLowerCase(Locale.ROOT);
        return options.stream().filter(option -> option.toLowerCase(Locale.ROOT).startsWith(prefix)).toList();
    }
}
