// Stand-in for Palladium's IPowerHolder (host stub, not the real Palladium).
package net.threetag.palladium.power;

import java.util.Map;

import net.threetag.palladium.power.ability.AbilityInstance;

/** A power given to one entity, with that entity's instances of its abilities. */
public interface IPowerHolder {
    Power getPower();

    Map<String, AbilityInstance> getAbilities();

    /** One tick of every ability of the power. */
    void tick();
}
