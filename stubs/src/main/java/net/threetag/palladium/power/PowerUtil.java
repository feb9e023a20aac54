// Stand-in for Palladium's PowerUtil (host stub, not the real Palladium).
package net.threetag.palladium.power;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class PowerUtil {
    /** Whether the entity has the power, from any source. */
    public static boolean hasPower(LivingEntity entity, ResourceLocation powerId) {
        return PowerManager.getPowerHandler(entity)
                .map(handler -> handler.getPowerHolders().containsKey(powerId))
                .orElse(false);
    }
}
