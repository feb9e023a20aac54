// Stand-in for Palladium's PropertyManager (host stub, not the real Palladium).
package net.threetag.palladium.util.property;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

/** Registered properties and their current values, saved as a compound tag keyed by property name. */
public class PropertyManager {
    final Map<PalladiumProperty<?>, Object> values = new LinkedHashMap<>();

    /** Adds the property with its first value (a property registered again keeps its new value). */
    public <T> PropertyManager register(PalladiumProperty<T> property, T value) {
        values.put(property, value);
        return this;
    }

    public boolean isRegistered(PalladiumProperty<?> property) {
        return values.containsKey(property);
    }

    /** The first registered property with that name, or null. */
    public PalladiumProperty<?> getPropertyByName(String name) {
        for (PalladiumProperty<?> property : values.keySet()) {
            if (property.getKey().equals(name)) {
                return property;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(PalladiumProperty<T> property) {
        return (T) values.get(property);
    }

    /** Sets a registered property's value; an unregistered one is refused. */
    public <T> void set(PalladiumProperty<T> property, T value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Property " + property.getKey() + " is not registered");
        }
        values.put(property, value);
    }

    /** Every property with a value, under its name. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public CompoundTag toNBT(boolean toDisk) {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<PalladiumProperty<?>, Object> entry : values.entrySet()) {
            if (entry.getValue() != null) {
                PalladiumProperty property = entry.getKey();
                tag.m_128365_(property.getKey(), property.toNBT(entry.getValue()));
            }
        }
        return tag;
    }
}
