// Stand-in for Palladium's PowerManager (host stub, not the real Palladium).
package net.threetag.palladium.power;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

/** Each living entity's power handler, made when first asked for. */
public class PowerManager {
    private static final Map<LivingEntity, PowerHandler> HANDLERS = Collections.synchronizedMap(new WeakHashMap<>());

    public static Optional<PowerHandler> getPowerHandler(LivingEntity entity) {
        if (entity == null) {
            return Optional.empty();
        }
        return Optional.of(HANDLERS.computeIfAbsent(entity, PowerHandler::new));
    }

    /** Attaches a handler to an entity (in Palladium every living entity carries its own). */
    public static void setPowerHandler(LivingEntity entity, PowerHandler handler) {
        HANDLERS.put(entity, handler);
    }
}
