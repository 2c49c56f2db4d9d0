// Stand-in for the Paper API: only what BelviTo calls.
package org.bukkit.block.data;

import org.bukkit.Material;

/** The state of a block of one material. */
public class BlockData {

    private final Material material;

    public BlockData(Material material) {
        this.material = material;
    }

    public Material getMaterial() {
        return material;
    }
}
