// Stand-in for the Paper API: only what BelviTo calls.
package org.bukkit.inventory;

import java.util.Arrays;

/** A player's four armour slots, boots first; empty ones are null. */
public class PlayerInventory {

    private ItemStack[] armor = new ItemStack[4];

    public ItemStack[] getArmorContents() {
        return armor.clone();
    }

    public void setArmorContents(ItemStack[] items) {
        armor = Arrays.copyOf(items, 4);
    }
}
