// Stand-in for the Paper API: only what BelviTo calls.
package org.bukkit;

import org.bukkit.potion.PotionEffectType;

/** Looks up the game's keyed things by key; null for an unknown key. */
public interface Registry<T> {

    Registry<PotionEffectType> EFFECT = PotionEffectType::getByKey;

    T get(NamespacedKey key);
}
