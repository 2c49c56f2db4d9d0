// Stand-in for the Paper API: only what BelviTo calls.
package org.bukkit;

import java.util.Locale;

import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Lightable;

/** The block and item types that BelviTo and its config.yml name, and a few armour items. */
public enum Material {
    AIR, STONE, WATER, LAVA, MAGMA_BLOCK, FIRE, TORCH, POWDER_SNOW,
    ICE, PACKED_ICE, BLUE_ICE, SNOW_BLOCK,
    CAMPFIRE, SOUL_CAMPFIRE, FURNACE, BLAST_FURNACE, SMOKER,
    LEATHER_HELMET, LEATHER_CHESTPLATE, LEATHER_LEGGINGS, LEATHER_BOOTS,
    IRON_CHESTPLATE, DIAMOND_CHESTPLATE, NETHERITE_CHESTPLATE, TURTLE_HELMET;

    /** Finds a material by name, ignoring case and a "minecraft:" prefix; null if there is none. */
    public static Material matchMaterial(String name) {
        String key = name.toUpperCase(Locale.ROOT).replace("MINECRAFT:", "").replace(' ', '_');
        for (Material material : values()) {
            if (material.name().equals(key)) {
                return material;
            }
        }
        return null;
    }

    /** New block data for this type: a Lightable (unlit) for campfires and furnaces. */
    public BlockData createBlockData() {
        return switch (this) {
            case CAMPFIRE, SOUL_CAMPFIRE, FURNACE, BLAST_FURNACE, SMOKER -> new Lightable(this);
            default -> new BlockData(this);
        };
    }
}
