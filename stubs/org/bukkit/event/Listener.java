// Stand-in for the Paper API: only what BelviTo calls.
package org.bukkit.event;

/** A class with {@link EventHandler} methods. */
public interface Listener {
}
