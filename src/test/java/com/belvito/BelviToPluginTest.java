/*
 * Drives BelviTo end to end through the stub server, each test in a fresh temporary plugins
 * folder. start saves the default config.yml, text-edits it, joins Steve and enables the plugin.
 * The tests then advance ticks, move players, change blocks and weather, and type commands. They
 * read results back from the temperature manager, from the players (freeze ticks, health, effects,
 * action bar, replies) and from tab completion. Edits made after enabling take effect only after
 * reloadPlugin or a reload command.
 */
package com.belvito;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.data.Lightable;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** BelviTo as the stand-in server loads it: from plugin.yml, with players, ticks and typed commands. */
class BelviToPluginTest {

    /**
     * Replaces the default drift rate of 2.5 with 100, so Steve's temperature reaches the
     * frozen_peaks target of -50 at the first update instead of 2.5 a step.
     */
    private static final String FAST = "drift-rate: 2.5|drift-rate: 100";

    /**
     * JUnit gives each test its own empty folder, so one test's config edits never reach another.
     */
    @TempDir
    File plugins;

    /**
     * Constructing the stub server registers it with Bukkit, and each test instance builds its own
     * server, world and players.
     */
    private final Server server = new Server();
    /**
     * Time 0, no weather, and every block air, so Steve stands under open sky on an unchanged
     * default target of -50.
     */
    private final World world = new World(Biome.FROZEN_PEAKS);
    private final Player steve = new Player("Steve", new Location(world, 0.5, 64.0, 0.5));
    /**
     * Alex stays offline until a test joins him.
     */
    private final Player alex = new Player("Alex", new Location(world, 10.5, 64.0, 10.5));
    private BelviToPlugin plugin;

    /** Loads BelviTo with its default config.yml edited ("old|new" each), Steve online, and enables it. */
    private void start(String... edits) throws Exception {
        // Op must be set before the tests run; the reload test depends on Steve being op and Alex
        // not.
        steve.setOp(true);
        plugin = (BelviToPlugin) server.loadPlugin(plugins);
        // edit reads the file, so the default must be written first; edits must land before
        // enablePlugin for the plugin to read them.
        plugin.saveDefaultConfig();
        edit(edits);
        server.join(steve);
        server.getPluginManager().enablePlugin(plugin);
    }

    /**
     * Plain text replacement, not YAML: every occurrence of the old text is replaced, an old text
     * not found leaves the file as it was, and neither side may contain "|".
     */
    private void edit(String... edits) throws Exception {
        Path config = plugins.toPath().resolve("BelviTo/config.yml");
        String text = Files.readString(config);
        for (String edit : edits) {
            text = text.replace(edit.split("\\|")[0], edit.split("\\|")[1]);
        }
        Files.writeString(config, text);
    }

    /**
     * Throws if the command produced no reply, since last then indexes -1.
     */
    private String say(Player player, String line) {
        server.dispatchCommand(player, line);
        return last(player.getMessages());
    }

    private static String last(List<Component> messages) {
        // Takes only the root's text, ignoring colour and children.
        return ((TextComponent) messages.get(messages.size() - 1)).content();
    }

    private double temperature(Player player) {
        return plugin.getTemperatureManager().getTemperature(player);
    }

    /** Runs one more temperature update and returns Steve's target. */
    private double target() {
        server.tick(40);
        return plugin.getTemperatureManager().getData(steve).getLastTarget();
    }

    /**
     * A new world holds only the biome: blocks, time and weather set on the old world no longer
     * apply.
     */
    private void moveTo(Biome biome) {
        steve.teleport(new Location(new World(biome), 0.5, 64.0, 0.5));
    }

    @Test
    void tempCommandAnswersAJoinedPlayer() throws Exception {
        start();
        server.tick(20);
        // One drift step of 2.5 from 0 toward -50.
        assertEquals("Steve: -2.5 (neutral)", say(steve, "belvito temp"));
    }

    @Test
    void enableWritesConfigAndWiresTasksThatDisableStops() throws Exception {
        start(FAST);
        assertTrue(new File(plugins, "BelviTo/config.yml").isFile());
        server.tick(20);
        assertEquals(-50.0, temperature(steve));
        assertTrue(steve.getFreezeTicks() > 0);
        // After disabling, neither a desert move nor 200 ticks changes the temperature, the action
        // bar or the freeze ticks, so every repeating task has stopped.
        server.getPluginManager().disablePlugin(plugin);
        steve.sendActionBar(Component.text("x"));
        steve.setFreezeTicks(0);
        moveTo(Biome.DESERT);
        server.tick(200);
        assertEquals(-50.0, temperature(steve));
        assertEquals(Component.text("x"), steve.getActionBar());
        assertEquals(0, steve.getFreezeTicks());
    }

    @Test
    void joiningPlayersAreTrackedAndQuittingOnesDropped() throws Exception {
        start(FAST);
        server.join(alex);
        server.tick(20);
        assertEquals(-50.0, temperature(alex));
        server.quit(alex);
        // An untracked player reads as 0.0.
        assertEquals(0.0, temperature(alex));
    }

    @Test
    void temperatureDriftsTowardTargetWithinTheScale() throws Exception {
        start();
        server.tick(20);
        assertEquals(-2.5, temperature(steve));
        server.tick(40 * 25);
        // Twenty-five more steps of 2.5 would pass -50, but the drift stops at the target.
        assertEquals(-50.0, temperature(steve));
        edit("scale-min: -100.0|scale-min: -20.0");
        plugin.reloadPlugin();
        // A reloaded scale-min of -20 clamps both the target and the current temperature.
        assertEquals(-20.0, target());
        assertEquals(-20.0, temperature(steve));
    }

    @Test
    void targetFollowsSkyWeatherTimeAndAltitude() throws Exception {
        start();
        assertEquals(-50.0, target());
        world.setTime(18000L);
        // Values traced: night takes 5 (-55), a storm 9 more (-64), thunder 7 more (-71).
        assertEquals(-55.0, target());
        world.setStorm(true);
        assertEquals(-64.0, target());
        world.setThundering(true);
        assertEquals(-71.0, target());
        world.getBlockAt(0, 80, 0).setType(Material.STONE);
        // Stone at y 80 covers the sky over Steve, and the target rises from -71 to -25.
        assertEquals(-25.0, target(), 1e-9);
        steve.teleport(new Location(world, 0.5, 30.0, 0.5));
        assertEquals(-17.5, target(), 1e-9);
        steve.teleport(new Location(world, 0.5, 200.0, 0.5));
        // At y 200 the stone is below Steve, so the open-sky -71 returns with a further -3 for
        // height.
        assertEquals(-3.0 - 71.0, target(), 1e-9);
        steve.teleport(new Location(world, 0.5, 1000.0, 0.5));
        assertEquals(-25.0 - 71.0, target(), 1e-9);
    }

    @Test
    void targetFollowsWaterBlocksAndArmour() throws Exception {
        start();
        world.getBlockAt(0, 64, 0).setType(Material.WATER);
        // Water at the feet takes 14.
        assertEquals(-64.0, target());
        world.getBlockAt(0, 64, 0).setType(Material.AIR);
        world.getBlockAt(0, 65, 0).setType(Material.WATER);
        // Water at the head block also covers the sky, giving the covered -25 and then -14.
        assertEquals(-25.0 - 14.0, target(), 1e-9);
        world.getBlockAt(0, 65, 0).setType(Material.AIR);

        world.getBlockAt(3, 64, 0).setType(Material.CAMPFIRE);
        // An unlit campfire adds nothing.
        assertEquals(-50.0, target());
        Lightable campfire = (Lightable) world.getBlockAt(3, 64, 0).getBlockData();
        campfire.setLit(true);
        // Distance is from Steve's feet (0.5, 64, 0.5) to the block centre (3.5, 64.5, 0.5),
        // sqrt(9.25) ≈ 3.04, so heat 30 fades linearly over 6 blocks: -50 + 14.8 ≈ -35.2.
        assertEquals(-50.0 + 30.0 * (1 - Math.sqrt(9.25) / 6), target(), 1e-9);
        world.getBlockAt(3, 64, 0).setType(Material.AIR);
        world.getBlockAt(0, 64, 4).setType(Material.BLUE_ICE);
        world.getBlockAt(0, 64, -7).setType(Material.BLUE_ICE);
        // The ice 4.03 away cools by 18 × (1 − 4.03/5) ≈ 3.5, while the one about 7 away adds
        // nothing.
        assertEquals(-50.0 - 18.0 * (1 - Math.sqrt(16.25) / 5), target(), 1e-9);

        world.getBlockAt(0, 64, 4).setType(Material.AIR);
        steve.getInventory().setArmorContents(new ItemStack[] {new ItemStack(Material.LEATHER_BOOTS),
            new ItemStack(Material.LEATHER_LEGGINGS), new ItemStack(Material.LEATHER_CHESTPLATE),
            new ItemStack(Material.LEATHER_HELMET)});
        // Full leather armour cuts the cold by 48 percent: -50 becomes -26.
        assertEquals(-50.0 * (1 - 0.48), target(), 1e-9);
    }

    @Test
    void stageGivesEffectsAndDamageEveryInterval() throws Exception {
        start(FAST);
        world.setThundering(true);
        server.tick(20);
        assertEquals("slowness 1, mining_fatigue 0", String.join(", ", steve.getActivePotionEffects().stream()
                .map(effect -> effect.getType().getKey().getKey() + " " + effect.getAmplifier()).toList()));
        // The first update gives the stage's effects but no damage yet; later updates take 1
        // health each.
        assertEquals(20.0, steve.getHealth());
        server.tick(40);
        assertEquals(19.0, steve.getHealth());
        server.tick(80);
        assertEquals(18.0, steve.getHealth());
        steve.setHealth(1.0);
        server.tick(80);
        // Damage stops at 1 health, and creative mode takes none.
        assertEquals(1.0, steve.getHealth());
        steve.setHealth(20.0);
        steve.setGameMode(GameMode.CREATIVE);
        server.tick(80);
        assertEquals(20.0, steve.getHealth());
    }

    @Test
    void coldFrostsTheScreenOutsidePowderSnow() throws Exception {
        start(FAST);
        server.tick(20);
        // round(40 / 90 × 140) = 62 freeze ticks.
        assertEquals(Math.round(40.0 / 90 * 140), steve.getFreezeTicks());
        world.getBlockAt(0, 64, 0).setType(Material.POWDER_SNOW);
        steve.setFreezeTicks(5);
        server.tick(40);
        // Inside powder snow the freeze ticks are left as they were set.
        assertEquals(5, steve.getFreezeTicks());
        moveTo(Biome.PLAINS);
        server.tick(40);
        assertEquals(0, steve.getFreezeTicks());
    }

    @Test
    void actionBarShowsIconsByDepthAndStage() throws Exception {
        start(FAST);
        world.setTime(18000L);
        server.tick(20);
        // Night in frozen_peaks (-55) shows three snowflakes; the desert shows two heat icons.
        assertEquals(Component.text("❄❄❄", NamedTextColor.BLUE).append(Component.text(" Cold", NamedTextColor.GRAY)),
                steve.getActionBar());
        moveTo(Biome.DESERT);
        server.tick(40);
        assertEquals(Component.text("♨♨", NamedTextColor.YELLOW).append(Component.text(" Hot", NamedTextColor.GRAY)),
                steve.getActionBar());
        moveTo(Biome.PLAINS);
        server.tick(40);
        assertEquals(Component.empty(), steve.getActionBar());
        // Matches the default file's exact two-space indentation; if the layout changes, the edit
        // silently does nothing.
        edit("actionbar:\n  enabled: true|actionbar:\n  enabled: false");
        plugin.reloadPlugin();
        moveTo(Biome.DESERT);
        server.tick(60);
        assertEquals(Component.empty(), steve.getActionBar());
    }

    @Test
    void toggleSwitchesTheActionBarOffAndOn() throws Exception {
        start(FAST);
        server.tick(20);
        assertEquals("Temperature display off.", say(steve, "belvito toggle"));
        assertEquals(Component.empty(), steve.getActionBar());
        server.tick(40);
        assertEquals(Component.empty(), steve.getActionBar());
        assertEquals("Temperature display on.", say(steve, "belvito toggle"));
        // Ten ticks are enough for the bar to show again after toggling back on.
        server.tick(10);
        assertTrue(((TextComponent) steve.getActionBar()).content().startsWith("❄"));
    }

    @Test
    void reloadTakesEditsAndNeedsPermission() throws Exception {
        start();
        server.join(alex);
        edit("frozen_peaks: -50|frozen_peaks: -20");
        assertEquals("You do not have permission to do that.", say(alex, "belvito reload"));
        // The denied reload leaves the old -50 even though the file already says -20.
        assertEquals(-50.0, target());
        assertEquals("BelviTo configuration reloaded.", say(steve, "belvito reload"));
        assertEquals(-20.0, target());
    }

    @Test
    void tempUsageAndTabCompletion() throws Exception {
        start(FAST, "debug: false|debug: true");
        server.join(alex);
        server.tick(20);
        // With debug on, the reply adds the target.
        assertEquals("Alex: -50.0 (cold), target -50.0", say(steve, "belvito temp Alex"));
        assertEquals("Player not found: Bob", say(steve, "belvito temp Bob"));
        assertEquals("Usage: /belvito <reload|toggle|temp [player]>", say(steve, "belvito"));
        assertEquals("Usage: /belvito <reload|toggle|temp [player]>", say(steve, "belvito warm"));
        List<Component> replies = new ArrayList<>();
        CommandSender console = new CommandSender() {
            @Override
            public String getName() {
                return "CONSOLE";
            }

            @Override
            public boolean hasPermission(String name) {
                return true;
            }

            @Override
            public void sendMessage(Component message) {
                replies.add(message);
            }
        };
        server.dispatchCommand(console, "belvito temp");
        assertEquals("Only players can do that.", last(replies));
        server.dispatchCommand(console, "belvito toggle");
        // Toggle from the console sends exactly one reply, the second in the list.
        assertEquals(2, replies.size());
        var command = server.getPluginCommand("belvito");
        assertEquals(List.of("toggle", "temp"), command.tabComplete(steve, "belvito", new String[] {"t"}));
        // Completion matches Alex from a lowercase prefix.
        assertEquals(List.of("Alex"), command.tabComplete(steve, "belvito", new String[] {"temp", "a"}));
    }
}
