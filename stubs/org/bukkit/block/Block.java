// Stand-in for the Paper API: only what BelviTo calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

/** One block of a world: its type and block data. */
public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private BlockData data = Material.AIR.createBlockData();

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return data.getMaterial();
    }

    public void setType(Material type) {
        data = type.createBlockData();
    }

    public BlockData getBlockData() {
        return data;
    }

    public Biome getBiome() {
        return world.getBiome();
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    /** 15 where only air stands above this block, else 0. */
    public byte getLightFromSky() {
        for (int above = y + 1; above < world.getMaxHeight(); above++) {
            if (world.getBlockAt(x, above, z).getType() != Material.AIR) {
                return 0;
            }
        }
        return 15;
    }
}
