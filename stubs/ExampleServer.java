// Plays the Paper server's part for BelviTo and nothing more: a stand-in host to try the plugin from a terminal.

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Steve, an op, stands in a frozen_peaks world at night. Each line of standard input is a command
 * Steve types ("/belvito temp") or "wait N", which runs N ticks and prints what Steve sees.
 */
public final class ExampleServer {

    private ExampleServer() {
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        World world = new World(Biome.FROZEN_PEAKS);
        world.setTime(18000L);
        world.getBlockAt(0, 63, 0).setType(Material.STONE);
        Player steve = new Player("Steve", new Location(world, 0.5, 64.0, 0.5));
        steve.setOp(true);

        Plugin plugin = server.loadPlugin(new File("plugins"));
        server.getPluginManager().enablePlugin(plugin);
        server.join(steve);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.trim();
            if (line.startsWith("/")) {
                System.out.println("> " + line);
                server.dispatchCommand(steve, line.substring(1));
                steve.getMessages().forEach(message -> System.out.println("  " + show(message)));
                steve.getMessages().clear();
            } else if (line.startsWith("wait ")) {
                server.tick(Integer.parseInt(line.substring(5).trim()));
                System.out.println("> " + line);
                Component bar = steve.getActionBar();
                System.out.println("  action bar: " + (bar == null ? "none" : bar.equals(Component.empty()) ? "(empty)" : show(bar)));
                System.out.printf("  freeze ticks %d, health %.1f, effects [%s]%n", steve.getFreezeTicks(),
                        steve.getHealth(), steve.getActivePotionEffects().stream()
                                .map(effect -> effect.getType().getKey().getKey() + " " + (effect.getAmplifier() + 1))
                                .collect(Collectors.joining(", ")));
            }
        }
        server.getPluginManager().disablePlugin(plugin);
    }

    /** A component's text, each part followed by its colour in brackets. */
    private static String show(Component component) {
        StringBuilder text = new StringBuilder();
        if (component instanceof TextComponent part && !part.content().isEmpty()) {
            text.append(part.content()).append(" [").append(part.color()).append(']');
        }
        component.children().forEach(child -> text.append(show(child)));
        return text.toString();
    }
}
