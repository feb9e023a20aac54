// Stand-in for Palladium's SuperpowerUtil (host stub, not the real Palladium).
package net.threetag.palladium.power;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class SuperpowerUtil {
    /** Whether the entity has the power as its superpower. */
    public static boolean hasSuperpower(LivingEntity entity, ResourceLocation powerId) {
        return PowerManager.getPowerHandler(entity)
                .map(handler -> handler.hasSuperpower(powerId))
                .orElse(false);
    }
}
