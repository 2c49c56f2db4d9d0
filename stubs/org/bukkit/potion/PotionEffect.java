// Stand-in for the Paper API: only what BelviTo calls.
package org.bukkit.potion;

/** An effect of a type at an amplifier (0 is level I). */
public class PotionEffect {

    private final PotionEffectType type;
    private final int amplifier;

    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles,
            boolean icon) {
        this.type = type;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getAmplifier() {
        return amplifier;
    }
}
