// Stand-in for Palladium's AnimationUtil (host stub, not the real Palladium).
package net.threetag.palladium.client.model.animation;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;

public class AnimationUtil {
    /** The animation timer of the entity's ability of that power, 0 when it has none. */
    public static float getAnimationTimerAbilityValue(LivingEntity entity, ResourceLocation powerId,
                                                      String abilityKey, float partialTicks) {
        AbilityInstance entry = AbilityUtil.getEntry(entity, powerId, abilityKey);
        return entry == null ? 0.0F : entry.getAnimationTimer(partialTicks);
    }

    /** The timer's progress through [start, end]: 0 at or below start, 1 at or above end. */
    public static float getAnimationTimerAbilityValue(LivingEntity entity, ResourceLocation powerId,
                                                      String abilityKey, float partialTicks,
                                                      float start, float end) {
        float value = getAnimationTimerAbilityValue(entity, powerId, abilityKey, partialTicks);
        if (value <= start) {
            return 0.0F;
        }
        if (value >= end) {
            return 1.0F;
        }
        return (value - start) / (end - start);
    }
}
