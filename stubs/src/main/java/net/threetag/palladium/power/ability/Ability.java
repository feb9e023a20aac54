// Stand-in for Palladium's Ability (host stub, not the real Palladium).
package net.threetag.palladium.power.ability;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.util.property.PalladiumProperty;

/** An ability type: the properties (with defaults) its instances carry, and what it does each tick. */
public class Ability {
    private final Map<PalladiumProperty<?>, Object> properties = new LinkedHashMap<>();

    public <T> Ability withProperty(PalladiumProperty<T> property, T defaultValue) {
        properties.put(property, defaultValue);
        return this;
    }

    public Map<PalladiumProperty<?>, Object> getProperties() {
        return Collections.unmodifiableMap(properties);
    }

    /** One tick of an instance of this ability; {@code enabled} is the instance's state. */
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
    }
}
