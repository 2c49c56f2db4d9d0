// Stand-in for the Paper API: only what BelviTo calls.
package org.bukkit.potion;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

/** The potion effects that config.yml names, by key. */
public final class PotionEffectType {

    private static final Map<NamespacedKey, PotionEffectType> BY_KEY = new HashMap<>();

    public static final PotionEffectType SLOWNESS = new PotionEffectType("slowness");
    public static final PotionEffectType MINING_FATIGUE = new PotionEffectType("mining_fatigue");
    public static final PotionEffectType WEAKNESS = new PotionEffectType("weakness");
    public static final PotionEffectType HUNGER = new PotionEffectType("hunger");

    private final NamespacedKey key;

    private PotionEffectType(String key) {
        this.key = NamespacedKey.minecraft(key);
        BY_KEY.put(this.key, this);
    }

    /**
     * This stub returns null for any key but its four effects; Paper knows every vanilla effect.
     */
    public static PotionEffectType getByKey(NamespacedKey key) {
        return BY_KEY.get(key);
    }

    public NamespacedKey getKey() {
        return key;
    }
}
