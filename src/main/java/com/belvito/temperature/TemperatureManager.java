/*
 * Keeps a temperature value for each player and turns it into potion effects, periodic damage and
 * a freezing-screen overlay. Two repeating scheduler tasks drive this. One runs on the configured
 * update interval. It sums biome, altitude, weather, night, nearby blocks and water into a target,
 * scales the target by worn armor, and moves each online player's stored value toward it by at
 * most the drift rate. The other runs every tick and maps the stored value onto freeze ticks. Both
 * tasks share the playerData map, and nothing updates until start is called.
 */
package com.belvito.temperature;

import com.belvito.config.ConfigManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Lightable;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;

public class TemperatureManager {

    private final Plugin plugin;
    private final ConfigManager config;
    /**
     * Entries begin at 0.0 and are removed only by unregisterPlayer; getData creates a new entry
     * for any player it is asked about.
     */
    private final Map<UUID, PlayerTemperatureData> playerData = new ConcurrentHashMap<>();

    private BukkitTask environmentTask;
    private BukkitTask vignetteTask;

    public TemperatureManager(Plugin plugin, ConfigManager config) {
        this.plugin = plugin;
        this.config = config;
    }

    /**
     * Both timers first fire after 20 ticks, and the environment period is raised to at least 1 so
     * a zero or negative config value still gives a valid timer. Only the latest task handles are
     * kept for cancelling, so call stop before starting again.
     */
    public void start() {
        environmentTask = Bukkit.getScheduler().runTaskTimer(plugin,
                this::tickEnvironment,
                20L,
                Math.max(1, config.getUpdateIntervalTicks()));

        vignetteTask = Bukkit.getScheduler().runTaskTimer(plugin,
                this::tickVignette,
                20L,
                1L);
    }

    public void stop() {
        if (environmentTask != null) environmentTask.cancel();
        if (vignetteTask != null) vignetteTask.cancel();
    }

    /**
     * Stop runs first so the old timers are cancelled before start schedules new ones with the
     * interval the config holds now.
     */
    public void restart() {
        stop();
        start();
    }

    // --- Player lifecycle ---

    public void registerPlayer(Player player) {
        playerData.computeIfAbsent(player.getUniqueId(), id -> new PlayerTemperatureData(0.0));
    }

    public void unregisterPlayer(Player player) {
        playerData.remove(player.getUniqueId());
    }

    /**
     * Unlike the plain get in tickVignette, this inserts a 0.0 entry when none exists, so reading
     * a player's data also registers them.
     */
    public PlayerTemperatureData getData(Player player) {
        return playerData.computeIfAbsent(player.getUniqueId(), id -> new PlayerTemperatureData(0.0));
    }

    public double getTemperature(Player player) {
        return getData(player).getCurrent();
    }

    /**
     * The first stage whose half-open range [min, max) holds the value wins, in the map's
     * iteration order. When none matches, the stage with the highest max is returned, and
     * "neutral" only if there are no stages. Example: with cold [-100,-10) and neutral [-10,10), a
     * value of 10 matches neither, so neutral wins with max 10.
     */
    public String getStage(double value) {
        for (Map.Entry<String, double[]> entry : config.getStages().entrySet()) {
            double min = entry.getValue()[0];
            double max = entry.getValue()[1];
            if (value >= min && value < max) return entry.getKey();
        }

        double best = Double.NEGATIVE_INFINITY;
        String bestKey = "neutral";
        for (Map.Entry<String, double[]> entry : config.getStages().entrySet()) {
            if (entry.getValue()[1] > best) {
                best = entry.getValue()[1];
                bestKey = entry.getKey();
            }
        }
        return bestKey;
    }

    public double[] getNeutralBounds() {
        double[] bounds = config.getStages().get("neutral");
        // Index 0 is the minimum and index 1 the maximum; -10..10 is used when no stage is named
        // "neutral".
        return bounds != null ? bounds : new double[]{-10.0, 10.0};
    }

    // --- Environment tick ---

    private void tickEnvironment() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Each player gets a separate try, so one failure is logged and the remaining players
            // are still updated.
            try {
                updatePlayer(player);
            } catch (Exception ex) {
                plugin.getLogger().log(Level.WARNING, "Failed to update temperature for " + player.getName(), ex);
            }
        }
    }

    private void updatePlayer(Player player) {
        Location loc = player.getLocation();
        World world = player.getWorld();

        Block feetBlock = loc.getBlock();
        // Sky light above zero at the feet block counts as outdoors, and only outdoors do the
        // weather and night terms apply.
        boolean exposedToSky = feetBlock.getLightFromSky() > 0;

        double envMultiplier;
        // Outdoors the biome and altitude values are used in full. Below the underground Y
        // threshold the underground multiplier applies, and anywhere else under cover the indoor
        // multiplier applies.
        if (exposedToSky) {
            envMultiplier = 1.0;
        } else if (loc.getY() < config.getUndergroundYThreshold()) {
            envMultiplier = config.getUndergroundMultiplier();
        } else {
            envMultiplier = config.getIndoorMultiplier();
        }

        double biomeValue = getBiomeValue(feetBlock) * envMultiplier;
        double altitudeValue = getAltitudeValue(loc) * envMultiplier;

        double weatherValue = exposedToSky ? getWeatherValue(world) : 0.0;
        double timeValue = exposedToSky ? getTimeValue(world) : 0.0;

        double blockValue = getBlockValue(player, loc);
        double waterValue = isPlayerWet(player) ? -config.getWaterCoolingStrength() : 0.0;

        double rawTarget = biomeValue + altitudeValue + weatherValue + timeValue + blockValue + waterValue;
        // Armor scales the summed target before the clamp to the scale range, so insulation acts
        // on the raw sum.
        rawTarget = applyArmorInsulation(player, rawTarget);
        rawTarget = clamp(rawTarget, config.getScaleMin(), config.getScaleMax());

        PlayerTemperatureData data = getData(player);
        data.setLastTarget(rawTarget);

        double diff = rawTarget - data.getCurrent();
        // The stored value moves toward the target by at most the drift rate per update. Example:
        // with current 0, target 30 and drift 2, it reads 2, 4, 6 and so on, and reaches 30 after
        // 15 updates.
        double step = clamp(diff, -config.getDriftRate(), config.getDriftRate());
        double newCurrent = clamp(data.getCurrent() + step, config.getScaleMin(), config.getScaleMax());

        data.setCurrent(newCurrent);

        applyEffects(player, data, newCurrent);
    }

    // --- Environment sources ---

    private double getBiomeValue(Block block) {
        try {
            String key = block.getBiome().getKey().getKey().toLowerCase(Locale.ROOT);
            // Biomes missing from the table, and any exception while reading the key, give 0.0.
            return config.getBiomeTemperatures().getOrDefault(key, 0.0);
        } catch (Exception ex) {
            return 0.0;
        }
    }

    private double getAltitudeValue(Location loc) {
        double y = loc.getY();
        int start = config.getAltitudeColdStartY();
        // Cold grows linearly above the start height, and Math.max caps it only when
        // max-altitude-cold is negative. Example: with start 100, 0.1 per block and max -15, Y 180
        // gives -8, and Y 300 gives -20, which is capped to -15.
        if (y <= start) return 0.0;
        double cold = -(y - start) * config.getAltitudeColdPerBlock();
        return Math.max(cold, config.getMaxAltitudeCold());
    }

    private double getWeatherValue(World world) {
        // Thunder is checked first, so at most one of the thunder and rain values applies.
        if (world.isThundering()) return config.getThunderCold();
        if (world.hasStorm()) return config.getRainCold();
        return 0.0;
    }

    private double getTimeValue(World world) {
        // The modulo keeps the time within a single day, and night is 13000 up to but not
        // including 23000.
        long time = world.getTime() % 24000L;
        boolean night = time >= 13000L && time < 23000L;
        return night ? config.getNightCold() : 0.0;
    }

    // --- Block influence ---

    private double getBlockValue(Player player, Location center) {
        // The scan covers a cube with 2r+1 blocks on each side, and the radius is at least 1.
        // Example: r = 3 reads 343 blocks per player on every update.
        int radius = Math.max(1, config.getBlockScanRadius());
        World world = player.getWorld();

        double total = 0.0;

        int minX = (int) Math.floor(center.getX() - radius);
        int maxX = (int) Math.floor(center.getX() + radius);
        int minY = (int) Math.floor(center.getY() - radius);
        int maxY = (int) Math.floor(center.getY() + radius);
        int minZ = (int) Math.floor(center.getZ() - radius);
        int maxZ = (int) Math.floor(center.getZ() + radius);

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    Block block = world.getBlockAt(x, y, z);
                    Material type = block.getType();

                    double[] influence = config.getHeatBlocks().get(type);
                    boolean cold = false;

                    if (influence == null) {
                        // The cold table is consulted only when the heat table has no entry, so a
                        // material listed in both counts as heat.
                        influence = config.getColdBlocks().get(type);
                        cold = influence != null;
                    }

                    if (influence == null) continue;
                    // Cold blocks and non-lightable heat blocks always count, while campfires and
                    // furnaces count only while lit.
                    if (cold || !isLightableBlock(type) || isLit(block)) {
                        double blockRadius = influence[1];
                        double distance = center.distance(block.getLocation().add(0.5, 0.5, 0.5));
                        if (distance > blockRadius) continue;
                        // Influence falls off linearly to zero at the block's own radius, measured
                        // to the block's center. Example: strength 10, radius 5 and distance 2
                        // give 10 × (1 − 0.4) = 6.
                        total += influence[0] * (1.0 - distance / blockRadius);
                    }
                }
            }
        }

        // The sum of all blocks is clamped to plus or minus the configured maximum.
        return clamp(total, -config.getBlockMaxTotalInfluence(), config.getBlockMaxTotalInfluence());
    }

    private boolean isLightableBlock(Material type) {
        // Only these five materials have their lit state checked; other lightable heat blocks
        // count whether lit or not.
        return switch (type) {
            case CAMPFIRE, SOUL_CAMPFIRE, FURNACE, BLAST_FURNACE, SMOKER -> true;
            default -> false;
        };
    }

    private boolean isLit(Block block) {
        BlockData data = block.getBlockData();
        if (data instanceof Lightable lightable) return lightable.isLit();
        // Blocks whose data is not Lightable are treated as lit.
        return true;
    }

    // --- Environment modifiers ---

    private boolean isPlayerWet(Player player) {
        Location loc = player.getLocation();
        Material feet = loc.getBlock().getType();
        Material eye = player.getEyeLocation().getBlock().getType();
        // Water at the feet or eye block counts as wet; rain alone does not.
        return feet == Material.WATER || eye == Material.WATER;
    }

    private double applyArmorInsulation(Player player, double rawTarget) {
        double coldSum = 0.0;
        double heatSum = 0.0;

        // Each armor piece adds its family's cold and heat insulation, and pieces with no family
        // or no config entry add nothing.
        for (ItemStack item : player.getInventory().getArmorContents()) {
            if (item == null) continue;
            String family = resolveArmorFamily(item.getType().name());
            if (family == null) continue;
            double[] values = config.getArmorInsulation().get(family);
            if (values == null) continue;
            coldSum += values[0];
            heatSum += values[1];
        }

        double cap = config.getArmorMaxTotalInsulation();
        coldSum = clamp(coldSum, -cap, cap);
        heatSum = clamp(heatSum, -cap, cap);

        if (rawTarget < 0) {
            // A negative target is scaled by cold insulation, a positive one by heat insulation,
            // and zero is left as it is. Example: target -20 with coldSum 0.4 gives -12.
            return rawTarget * (1.0 - coldSum);
        }
        if (rawTarget > 0) {
            return rawTarget * (1.0 - heatSum);
        }
        return rawTarget;
    }

    private String resolveArmorFamily(String materialName) {
        // Families are matched by name prefix, for example IRON_CHESTPLATE to IRON. No family is a
        // prefix of another, so the order does not change the result.
        String[] families = {"LEATHER", "CHAINMAIL", "GOLDEN", "IRON", "DIAMOND", "NETHERITE", "TURTLE"};
        for (String family : families) {
            if (materialName.startsWith(family)) return family;
        }
        return null;
    }

    // --- Effects ---

    private void applyEffects(Player player, PlayerTemperatureData data, double current) {
        String stage = getStage(current);
        ConfigurationSection section = config.getEffectsSection(stage);
        // A stage with no effects section applies nothing and leaves the damage cooldown
        // unchanged.
        if (section == null) return;

        List<Map<?, ?>> potionEffects = section.getMapList("potion-effects");
        // Effects last twice the update interval, and at least 40 ticks, so renewing them each
        // update leaves no gap. Example: interval 20 gives 40, and interval 60 gives 120.
        int durationTicks = Math.max(40, config.getUpdateIntervalTicks() * 2);
        
        for (Map<?, ?> entry : potionEffects) {
            Object typeName = entry.get("type");
            if (typeName == null) continue;

            PotionEffectType type = resolvePotionEffectType(typeName.toString());
            if (type == null) continue;
            int amplifier = (entry.get("amplifier") instanceof Number number) ? number.intValue() : 0;

            // The effect is ambient, shows no particles and keeps its icon; the amplifier defaults
            // to 0 when missing or not a number.
            player.addPotionEffect(new PotionEffect(type, durationTicks, amplifier, true, false, true));
        }

        ConfigurationSection damageSection = section.getConfigurationSection("damage");
        if (damageSection == null || !damageSection.getBoolean("enabled", false)) {
            // Leaving a damaging stage resets the cooldown, so the next damaging stage counts from
            // zero.
            data.setDamageCooldownTicks(0);
            return;
        }

        handleDamage(player, data, damageSection);
    }

    private void handleDamage(Player player, PlayerTemperatureData data, ConfigurationSection damageSection) {
        if (player.getGameMode() == GameMode.CREATIVE || player.getGameMode() == GameMode.SPECTATOR) {
            // Creative and spectator players return here with their cooldown untouched.
            return;
        }

        int interval = Math.max(20, damageSection.getInt("interval-ticks", 60));
        double amount = damageSection.getDouble("amount", 1.0);
        // Elapsed time is counted by adding the update interval on each call. Example: with
        // interval-ticks 60 and updates every 20, damage lands on the third call, and only while
        // health is above 1.
        int cooldown = data.getDamageCooldownTicks() + config.getUpdateIntervalTicks();

        if (cooldown >= interval) {
            if (player.getHealth() > 1.0) {
                player.damage(amount);
            }
            cooldown = 0;
        }

        data.setDamageCooldownTicks(cooldown);
    }

    private PotionEffectType resolvePotionEffectType(String name) {
        String key = name.toLowerCase(Locale.ROOT);
        // The registry is tried first with a lowercase minecraft key, then a public static field
        // with the uppercase name. Anything else gives null, and the effect entry is skipped.
        PotionEffectType type = Registry.EFFECT.get(NamespacedKey.minecraft(key));
        if (type != null) return type;

        try {
            Field field = PotionEffectType.class.getField(name.toUpperCase(Locale.ROOT));
            Object value = field.get(null);
            return (value instanceof PotionEffectType potionEffectType) ? potionEffectType : null;
        } catch (Exception e) {
            return null;
        }
    }

    // --- Vignette ---

    private void tickVignette() {
        if (!config.isVignetteEnabled()) {
            return;
        }

        double[] startBounds = config.getStages().get(config.getVignetteStartStage().toLowerCase(Locale.ROOT));
        // The overlay starts below the upper bound of the configured start stage, or below -10
        // when that stage is not found.
        double startThreshold = (startBounds != null) ? startBounds[1] : -10.0;

        for (Player player : Bukkit.getOnlinePlayers()) {
            PlayerTemperatureData data = playerData.get(player.getUniqueId());
            if (data == null) continue;

            Block feet = player.getLocation().getBlock();
            // Players standing in powder snow are skipped, so their freeze ticks are not
            // overwritten here.
            if (feet.getType() == Material.POWDER_SNOW) {
                continue;
            }

            double current = data.getCurrent();
            int desired;

            if (current >= startThreshold) {
                desired = 0;
            } else {
                // Example: with threshold -10, scale minimum -50 and current -30, the ratio is
                // 20/40 = 0.5. Times a max ratio of 0.8 that gives 0.4, and times 140 it gives 56
                // freeze ticks.
                double ratio = (startThreshold - current) / (startThreshold - config.getScaleMin());
                ratio = clamp(ratio, 0.0, 1.0) * config.getVignetteMaxFreezeTicksRatio();
                desired = (int) Math.round(ratio * getMaxFreezeTicks(player));
            }

            // Freeze ticks are written only when they differ from the desired value.
            if (player.getFreezeTicks() != desired) {
                player.setFreezeTicks(desired);
            }
        }
    }

    private int getMaxFreezeTicks(LivingEntity entity) {
        try {
            return entity.getMaxFreezeTicks();
        } catch (Throwable t) {
            return 140;
        }
    }

    // --- Utility ---

    private static double clamp(double value, double min, double max) {
        // If min exceeds max, the result is min.
        return Math.max(min, Math.min(max, value));
    }
}
