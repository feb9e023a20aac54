// Stand-in for Palladium's Power (host stub, not the real Palladium).
package net.threetag.palladium.power;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.power.ability.Ability;

/** A power as an addon pack defines it: its id and its abilities by key. */
public class Power {
    private final ResourceLocation id;
    private final Map<String, Ability> abilities = new LinkedHashMap<>();

    public Power(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }

    public Power addAbility(String key, Ability ability) {
        abilities.put(key, ability);
        return this;
    }

    public Map<String, Ability> getAbilities() {
        return Collections.unmodifiableMap(abilities);
    }

    @Override
    public String toString() {
        return "Power[" + id + "]";
    }
}
