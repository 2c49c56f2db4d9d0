// Stand-in for the Paper API: only what BelviTo calls.
package org.bukkit.block;

import java.util.Locale;

import org.bukkit.NamespacedKey;

/** The biomes that config.yml names. */
public enum Biome {
    FROZEN_PEAKS, ICE_SPIKES, SNOWY_PLAINS, SNOWY_TAIGA, TAIGA, PLAINS, FOREST, JUNGLE, SAVANNA, DESERT, BADLANDS;

    public NamespacedKey getKey() {
        return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
    }
}
