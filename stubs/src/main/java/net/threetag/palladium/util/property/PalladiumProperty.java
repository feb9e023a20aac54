// Stand-in for Palladium's PalladiumProperty (host stub, not the real Palladium).
package net.threetag.palladium.util.property;

import net.minecraft.nbt.Tag;

/** A named, typed value kept by a {@link PropertyManager}. */
public abstract class PalladiumProperty<T> {
    private final String key;

    protected PalladiumProperty(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /** The value as this property's type, converting what scripts hand over; throws when it cannot. */
    public abstract T fix(Object value);

    public abstract Tag toNBT(T value);

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + key + "]";
    }
}
