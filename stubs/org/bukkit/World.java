// Stand-in for the Paper API: only what BelviTo calls.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;

/** A world of one biome: its blocks (unset ones are air), time of day, storm and thunder. */
public class World {

    private final Biome biome;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private long time;
    private boolean storm;
    private boolean thundering;

    public World(Biome biome) {
        this.biome = biome;
    }

    public Biome getBiome() {
        return biome;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), pos -> new Block(this, x, y, z));
    }

    public int getMaxHeight() {
        return 320;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean hasStorm() {
        return storm;
    }

    public void setStorm(boolean storm) {
        this.storm = storm;
    }

    public boolean isThundering() {
        return thundering;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }
}
