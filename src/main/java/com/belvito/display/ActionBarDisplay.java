package com.belvito.display;

import com.belvito.config.ConfigManager;
import com.belvito.temperature.PlayerTemperatureData;
import com.belvito.temperature.TemperatureManager;

import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Renders the temperature indicator on the action bar.
 *
 * <ul>
 *   <li>When temperature is at or below the neutral minimum, snowflakes are shown;
 *       more snowflakes (1 to 5) indicate lower (colder) temperature.</li>
 *   <li>When temperature is at or above the neutral maximum, flame icons are shown;
 *       more flames (1 to 5) indicate higher (hotter) temperature.</li>
 *   <li>Strictly inside the neutral range, no icons are shown.</li>
 * </ul>
 *
 * Critical levels (ratio of at least 0.85) blink between two colors over time.
 */
public class ActionBarDisplay {

    private static final String COLD_ICON = "\u2744"; // snowflake
    private static final String HEAT_ICON = "\u2668"; // hot springs / flame

    private final Plugin plugin;
    private final ConfigManager config;
    private final TemperatureManager temperatureManager;
    private final NamespacedKey toggleKey;

    private BukkitTask task;

    public ActionBarDisplay(Plugin plugin, ConfigManager config, TemperatureManager temperatureManager) {
        this.plugin = plugin;
        this.config = config;
        this.temperatureManager = temperatureManager;
        this.toggleKey = new NamespacedKey(plugin, "actionbar_enabled");
    }

    public void start() {
        // The interval is read only here, so a changed setting takes effect after restart(). It is
        // clamped to at least one tick.
        int interval = Math.max(1, config.getActionBarUpdateIntervalTicks());
        this.task = Bukkit.getScheduler().runTaskTimer(plugin, this::tick, 20L, interval);
    }

    public void stop() {
        if (task != null) {
            task.cancel();
        }
    }

    public void restart() {
        // Stopping first keeps the old timer from running alongside the new one.
        stop();
        start();
    }

    private void tick() {
        // The global switch is checked on every tick, so the timer keeps running while output is
        // off.
        if (!config.isActionBarEnabled()) {
            return;
        }
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (!isEnabledForPlayer(player)) {
                continue;
            }
            PlayerTemperatureData data = temperatureManager.getData(player);
            player.sendActionBar(buildComponent(data.getCurrent()));
        }
    }

    private Component buildComponent(double current) {
        double[] neutral = temperatureManager.getNeutralBounds();
        double neutralMin = neutral[0];
        double neutralMax = neutral[1];
        double scaleMin = config.getScaleMin();
        double scaleMax = config.getScaleMax();

        // Global "blink phase" used so that critical icons blink visibly.
        long period = Math.max(50L, config.getActionBarBlinkIntervalMs());
        // The phase comes from wall-clock time, so every player's icons blink in step and the
        // color flips once per period regardless of how often tick runs. The 50 ms floor keeps the
        // divisor positive.
        boolean blinkOn = (System.currentTimeMillis() / period) % 2 == 0;

        String stageName = temperatureManager.getStage(current);

        Component result;
        // A value exactly on either neutral bound counts as cold or hot and shows one icon.
        if (current <= neutralMin) {
            // Cold icons: 1 to 5 snowflakes based on depth of cold.
            double ratio = clamp01((neutralMin - current) / (neutralMin - scaleMin));
            result = buildIcons(COLD_ICON, ratio, coldColor(ratio, blinkOn));
        } else if (current >= neutralMax) {
            // Heat icons: 1 to 5 flames based on depth of heat.
            double ratio = clamp01((current - neutralMax) / (scaleMax - neutralMax));
            result = buildIcons(HEAT_ICON, ratio, heatColor(ratio, blinkOn));
        } else {
            // Inside the neutral band: nothing visible.
            result = Component.empty();
        }

        // The stage name is appended whenever the stage is not neutral, even when no icons are
        // shown.
        if (config.isActionBarShowStageName() && !stageName.equalsIgnoreCase("neutral")) {
            result = result.append(Component.text(" " + capitalize(stageName), NamedTextColor.GRAY));
        }
        return result;
    }

    /**
     * Maps a [0, 1] "depth" ratio to between 1 and 5 icons.
     */
    private Component buildIcons(String icon, double ratio, NamedTextColor color) {
        // A ratio of 0 gives one icon, 0.25 two, 0.5 three and 0.75 four. Only a ratio of exactly
        // 1.0 reaches five.
        int count = 1 + (int) Math.floor(ratio * 4.0);
        count = Math.max(1, Math.min(5, count));
        return Component.text(icon.repeat(count), color);
    }

    /**
     * Returns a color for a cold depth. Critical (ratio >= 0.85) uses blinking colors.
     */
    private NamedTextColor coldColor(double ratio, boolean blinkOn) {
        if (ratio >= 0.85) {
            // Critical cold: alternate between white and dark blue.
            return blinkOn ? NamedTextColor.DARK_BLUE : NamedTextColor.WHITE;
        }
        if (ratio >= 0.5) {
            return NamedTextColor.BLUE;
        }
        return NamedTextColor.AQUA;
    }

    /**
     * Returns a color for a heat depth. Critical heat alternates red and white.
     */
    private NamedTextColor heatColor(double ratio, boolean blinkOn) {
        if (ratio >= 0.85) {
            return blinkOn ? NamedTextColor.RED : NamedTextColor.WHITE;
        }
        if (ratio >= 0.5) {
            return NamedTextColor.GOLD;
        }
        return NamedTextColor.YELLOW;
    }

    private double clamp01(double value) {
        return Math.max(0.0, Math.min(1.0, value));
    }

    private String capitalize(String value) {
        if (value.isEmpty()) {
            return value;
        }
        return value.substring(0, 1).toUpperCase(Locale.ROOT)
                + value.substring(1).toLowerCase(Locale.ROOT);
    }

    // ------------------------------------------------------------------
    // Per-player toggle
    // ------------------------------------------------------------------

    public boolean isEnabledForPlayer(Player player) {
        Integer stored = player.getPersistentDataContainer().get(toggleKey, PersistentDataType.INTEGER);
        // A player with no stored value has the bar enabled, and any nonzero value counts as on.
        return stored == null || stored != 0;
    }

    /** Toggles the action bar display for a player. @return the new state. */
    public boolean toggle(Player player) {
        boolean newState = !isEnabledForPlayer(player);
        player.getPersistentDataContainer().set(toggleKey, PersistentDataType.INTEGER, newState ? 1 : 0);
        if (!newState) {
            // Clear the current action bar text for this player when disabling.
            player.sendActionBar(Component.empty());
        }
        return newState;
    }
}
