// Stand-in for GraveCore's ParticleAuraAbility (host stub, not the real GraveCore).
package com.gravestone.gravecore.forge.abilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.StringProperty;

/** An ability that surrounds its entity with particles while enabled. */
public class ParticleAuraAbility extends Ability {
    /** The aura's shape ("aura", ...). */
    public static final PalladiumProperty<String> TYPE = new StringProperty("type");
    /** The particle type ("smoke", "flame", ...). */
    public static final PalladiumProperty<String> PTYPE = new StringProperty("particle_type");

    /** A particle spawned around an entity. */
    public record Particle(LivingEntity entity, String shape, String particleType) {
    }

    /** The particles spawned so far (what the stand-in world shows). */
    public static final List<Particle> SPAWNED = Collections.synchronizedList(new ArrayList<>());

    public ParticleAuraAbility() {
        withProperty(TYPE, "aura");
        withProperty(PTYPE, "smoke");
    }

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        if (enabled) {
            SPAWNED.add(new Particle(entity, entry.getProperty(TYPE), entry.getProperty(PTYPE)));
        }
    }
}
