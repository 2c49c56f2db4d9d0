// Stand-in for the Paper API: only what BelviTo calls.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

/** Who runs a command; messages reach it as an Adventure Audience. */
public interface CommandSender extends Audience {

    String getName();

    boolean hasPermission(String name);
}
