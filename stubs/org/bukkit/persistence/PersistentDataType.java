// Stand-in for the Paper API: only what BelviTo calls.
package org.bukkit.persistence;

/** A type of value kept in a PersistentDataContainer. */
public final class PersistentDataType<P, C> {

    public static final PersistentDataType<Integer, Integer> INTEGER = new PersistentDataType<>(Integer.class);

    private final Class<C> complexType;

    private PersistentDataType(Class<C> complexType) {
        this.complexType = complexType;
    }

    public Class<C> getComplexType() {
        return complexType;
    }
}
