// Stand-in for Palladium's AbilityUtil (host stub, not the real Palladium).
package net.threetag.palladium.power.ability;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.PowerManager;

public class AbilityUtil {
    /** The entity's instance of the power's ability, or null when it lacks the power or the ability. */
    public static AbilityInstance getEntry(LivingEntity entity, ResourceLocation powerId, String abilityKey) {
        IPowerHolder holder = PowerManager.getPowerHandler(entity)
                .map(handler -> handler.getPowerHolders().get(powerId))
                .orElse(null);
        return holder == null ? null : holder.getAbilities().get(abilityKey);
    }

    public static boolean isEnabled(LivingEntity entity, ResourceLocation powerId, String abilityKey) {
        AbilityInstance entry = getEntry(entity, powerId, abilityKey);
        return entry != null && entry.isEnabled();
    }

    public static boolean hasPower(LivingEntity entity, ResourceLocation powerId) {
        return PowerManager.getPowerHandler(entity)
                .map(handler -> handler.getPowerHolders().containsKey(powerId))
                .orElse(false);
    }
}
