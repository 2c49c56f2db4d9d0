// Stand-in for the Paper API: only what BelviTo calls.
package org.bukkit.block.data;

import org.bukkit.Material;

/** Block data of a block that can be lit, such as a campfire or furnace. */
public class Lightable extends BlockData {

    private boolean lit;

    public Lightable(Material material) {
        super(material);
    }

    public boolean isLit() {
        return lit;
    }

    public void setLit(boolean lit) {
        this.lit = lit;
    }
}
