// Stand-in for Palladium's DefaultPowerHolder (host stub, not the real Palladium).
package net.threetag.palladium.power;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;

public class PowerHolder implements IPowerHolder {
    private final LivingEntity entity;
    private final Power power;
    private final Map<String, AbilityInstance> abilities = new LinkedHashMap<>();

    public PowerHolder(LivingEntity entity, Power power) {
        this.entity = entity;
        this.power = power;
        for (Map.Entry<String, Ability> entry : power.getAbilities().entrySet()) {
            abilities.put(entry.getKey(), new AbilityInstance(entry.getValue(), this));
        }
    }

    @Override
    public Power getPower() {
        return power;
    }

    @Override
    public Map<String, AbilityInstance> getAbilities() {
        return Collections.unmodifiableMap(abilities);
    }

    @Override
    public void tick() {
        for (AbilityInstance instance : abilities.values()) {
            instance.getAbility().tick(entity, instance, this, instance.isEnabled());
        }
    }
}
