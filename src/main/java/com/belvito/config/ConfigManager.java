/*
 * Reads config.yml into cached fields and maps so other code can query settings through getters
 * instead of the FileConfiguration. load() first reloads the file from disk, then reads each
 * scalar with a hard-coded fallback used when its key is missing, then rebuilds the stage, biome,
 * block and armor maps. Each map is a final LinkedHashMap that is cleared and refilled in place,
 * so map references handed out earlier see the new contents after a reload, and iteration follows
 * the order of keys in the file. Until load() runs, every field holds its Java default and every
 * map is empty.
 */
package com.belvito.config;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loads and caches all plugin configuration values from config.yml so the rest
 * of the plugin can read settings without touching the FileConfiguration
 * directly. Call {@link #load()} to (re)load values.
 */
public class ConfigManager {

    /**
     * Source of the configuration: load() reloads through it, and getEffectsSection reads its
     * current config live on every call.
     */
    private final JavaPlugin plugin;

    // General
    private boolean debug;
    private double scaleMin;
    private double scaleMax;
    private int updateIntervalTicks;
    private double driftRate;

    // Exposure
    private double indoorMultiplier;
    private int undergroundYThreshold;
    private double undergroundMultiplier;

    // Altitude
    private int altitudeColdStartY;
    private double altitudeColdPerBlock;
    private double maxAltitudeCold;

    // Water
    private double waterCoolingStrength;

    // Weather / time
    private double rainCold;
    private double thunderCold;
    private double nightCold;

    // Blocks / armor
    private int blockScanRadius;
    private double blockMaxTotalInfluence;
    private double armorMaxTotalInsulation;

    // Action bar
    private boolean actionBarEnabled;
    private int actionBarUpdateIntervalTicks;
    private long actionBarBlinkIntervalMs;
    private boolean actionBarShowStageName;

    // Vignette
    private boolean vignetteEnabled;
    private String vignetteStartStage;
    private double vignetteMaxFreezeTicksRatio;

    // Maps
    private final Map<String, double[]> stages = new LinkedHashMap<>(); // name -> [min, max]
    private final Map<String, Double> biomeTemperatures = new LinkedHashMap<>();
    private final Map<Material, double[]> heatBlocks = new LinkedHashMap<>(); // material -> [value, radius]
    /**
     * Same [value, radius] layout as heatBlocks, since both are filled by the shared loadBlocks
     * helper.
     */
    private final Map<Material, double[]> coldBlocks = new LinkedHashMap<>();
    /**
     * Keys are the armor section's child names uppercased, unlike the lowercased stage and biome
     * keys.
     */
    private final Map<String, double[]> armorInsulation = new LinkedHashMap<>(); // piece -> [cold, heat]

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Must run before any getter returns meaningful values. Calling it again re-reads the file,
     * and a key removed from the file falls back to the literal default here rather than keeping
     * its previous value.
     */
    public void load() {
        plugin.reloadConfig();
        FileConfiguration cfg = plugin.getConfig();

        debug = cfg.getBoolean("general.debug", false);
        scaleMin = cfg.getDouble("general.scale-min", -100.0);
        scaleMax = cfg.getDouble("general.scale-max", 100.0);
        updateIntervalTicks = cfg.getInt("general.update-interval-ticks", 40);
        driftRate = cfg.getDouble("general.normalization.drift-rate", 2.5);

        indoorMultiplier = cfg.getDouble("general.exposure.indoor-multiplier", 0.5);
        undergroundYThreshold = cfg.getInt("general.exposure.underground-y-threshold", 40);
        undergroundMultiplier = cfg.getDouble("general.exposure.underground-multiplier", 0.35);

        altitudeColdStartY = cfg.getInt("general.altitude.cold-start-y", 150);
        altitudeColdPerBlock = cfg.getDouble("general.altitude.cold-per-block", 0.06);
        // The default is negative, -25.0, matching the sign of the other cold values such as
        // rain-cold -9.0.
        maxAltitudeCold = cfg.getDouble("general.altitude.max-altitude-cold", -25.0);

        waterCoolingStrength = cfg.getDouble("general.water.cooling-strength", 14.0);

        rainCold = cfg.getDouble("general.weather.rain-cold", -9.0);
        thunderCold = cfg.getDouble("general.weather.thunder-cold", -16.0);
        nightCold = cfg.getDouble("general.time.night-cold", -5.0);

        blockScanRadius = cfg.getInt("general.blocks.scan-radius", 7);
        blockMaxTotalInfluence = cfg.getDouble("general.blocks.max-total-influence", 60.0);
        armorMaxTotalInsulation = cfg.getDouble("general.armor.max-total-insulation", 0.60);

        actionBarEnabled = cfg.getBoolean("actionbar.enabled", true);
        actionBarUpdateIntervalTicks = cfg.getInt("actionbar.update-interval-ticks", 10);
        actionBarBlinkIntervalMs = cfg.getLong("actionbar.blink-interval-ms", 500L);
        actionBarShowStageName = cfg.getBoolean("actionbar.show-stage-name", true);

        vignetteEnabled = cfg.getBoolean("vignette.enabled", true);
        vignetteStartStage = cfg.getString("vignette.start-stage", "cool");
        vignetteMaxFreezeTicksRatio = cfg.getDouble("vignette.max-freeze-ticks-ratio", 1.0);

        // Each helper clears its map first and leaves it empty when its section is absent, so
        // removing a whole section from the file drops all its old entries on reload.
        loadStages(cfg.getConfigurationSection("stages"));
        loadBiomes(cfg.getConfigurationSection("biomes"));
        loadBlocks(cfg.getConfigurationSection("blocks.heat"), heatBlocks);
        loadBlocks(cfg.getConfigurationSection("blocks.cold"), coldBlocks);
        loadArmor(cfg.getConfigurationSection("armor"));
    }

    private void loadStages(ConfigurationSection section) {
        stages.clear();
        if (section == null) {
            return;
        }
        // getKeys(false) yields only direct children, so each stage must be its own subsection;
        // plain values at this level fail the section check below and are skipped.
        for (String key : section.getKeys(false)) {
            ConfigurationSection s = section.getConfigurationSection(key);
            if (s == null) {
                continue;
            }
            double min = s.getDouble("min");
            double max = s.getDouble("max");
            // Example: a stage Freezing with min -100 and max -60 is stored as freezing ->
            // [-100.0, -60.0].
            stages.put(key.toLowerCase(Locale.ROOT), new double[]{min, max});
        }
    }

    private void loadBiomes(ConfigurationSection section) {
        biomeTemperatures.clear();
        if (section == null) {
            return;
        }
        for (String key : section.getKeys(false)) {
            // Biome entries are plain numbers, not subsections; for example, Desert: 30 becomes
            // desert -> 30.0.
            biomeTemperatures.put(key.toLowerCase(Locale.ROOT), section.getDouble(key));
        }
    }

    private void loadBlocks(ConfigurationSection section, Map<Material, double[]> target) {
        target.clear();
        if (section == null) {
            return;
        }
        for (String key : section.getKeys(false)) {
            // Names that Bukkit does not resolve to a Material yield null and are skipped without
            // any warning.
            Material material = Material.matchMaterial(key);
            if (material == null) {
                continue;
            }
            ConfigurationSection s = section.getConfigurationSection(key);
            if (s == null) {
                continue;
            }
            double value = s.getDouble("value");
            double radius = s.getDouble("radius");
            // Two keys that resolve to the same Material share one entry, and the later key
            // replaces the earlier one.
            target.put(material, new double[]{value, radius});
        }
    }

    private void loadArmor(ConfigurationSection section) {
        armorInsulation.clear();
        if (section == null) {
            return;
        }
        for (String key : section.getKeys(false)) {
            ConfigurationSection s = section.getConfigurationSection(key);
            if (s == null) {
                continue;
            }
            double cold = s.getDouble("cold-insulation");
            double heat = s.getDouble("heat-insulation");
            // Lookups must use the uppercase piece name; for example, helmet with 0.2 cold and 0.1
            // heat insulation becomes HELMET -> [0.2, 0.1].
            armorInsulation.put(key.toUpperCase(Locale.ROOT), new double[]{cold, heat});
        }
    }

    /** Returns the configured effect section for a stage. */
    public ConfigurationSection getEffectsSection(String stage) {
        // Not cached: this reads the in-memory config on each call and appends the stage exactly
        // as given, so its case must match the key under effects. It returns null when no such
        // subsection exists.
        return plugin.getConfig().getConfigurationSection("effects." + stage);
    }

    // ------------------------------------------------------------------
    // Getters
    // ------------------------------------------------------------------

    public boolean isDebug() { return debug; }

    public double getScaleMin() { return scaleMin; }

    public double getScaleMax() { return scaleMax; }

    public int getUpdateIntervalTicks() { return updateIntervalTicks; }

    public double getDriftRate() { return driftRate; }

    public double getIndoorMultiplier() { return indoorMultiplier; }

    public int getUndergroundYThreshold() { return undergroundYThreshold; }

    public double getUndergroundMultiplier() { return undergroundMultiplier; }

    public int getAltitudeColdStartY() { return altitudeColdStartY; }

    public double getAltitudeColdPerBlock() { return altitudeColdPerBlock; }

    public double getMaxAltitudeCold() { return maxAltitudeCold; }

    public double getWaterCoolingStrength() { return waterCoolingStrength; }

    public double getRainCold() { return rainCold; }

    public double getThunderCold() { return thunderCold; }

    public double getNightCold() { return nightCold; }

    public int getBlockScanRadius() { return blockScanRadius; }

    public double getBlockMaxTotalInfluence() { return blockMaxTotalInfluence; }

    public double getArmorMaxTotalInsulation() { return armorMaxTotalInsulation; }

    public boolean isActionBarEnabled() { return actionBarEnabled; }

    public int getActionBarUpdateIntervalTicks() { return actionBarUpdateIntervalTicks; }

    public long getActionBarBlinkIntervalMs() { return actionBarBlinkIntervalMs; }

    public boolean isActionBarShowStageName() { return actionBarShowStageName; }

    public boolean isVignetteEnabled() { return vignetteEnabled; }

    public String getVignetteStartStage() { return vignetteStartStage; }

    public double getVignetteMaxFreezeTicksRatio() { return vignetteMaxFreezeTicksRatio; }

    /**
     * Returns the live map, not a copy, so changes made by callers persist until the next load()
     * clears it.
     */
    public Map<String, double[]> getStages() { return stages; }

    public Map<String, Double> getBiomeTemperatures() { return biomeTemperatures; }

    public Map<Material, double[]> getHeatBlocks() { return heatBlocks; }

    public Map<Material, double[]> getColdBlocks() { return coldBlocks; }

    public Map<String, double[]> getArmorInsulation() { return armorInsulation; }
}
