// Stand-in for Palladium's EntityPropertyHandler (host stub, not the real Palladium).
package net.threetag.palladium.util.property;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;

/**
 * An entity's Palladium properties. Each entity gets its handler when first asked, holding every
 * property registered (by packs, scripts or the host) through {@link #registerProperty}.
 */
public class EntityPropertyHandler extends PropertyManager {
    private static final Map<PalladiumProperty<?>, Object> REGISTERED = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final Map<Entity, EntityPropertyHandler> HANDLERS = Collections.synchronizedMap(new WeakHashMap<>());

    private final Entity entity;

    public EntityPropertyHandler(Entity entity) {
        this.entity = entity;
        synchronized (REGISTERED) {
            for (Map.Entry<PalladiumProperty<?>, Object> entry : REGISTERED.entrySet()) {
                values.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /** Every entity's handler, existing or made from now on, gets this property with its default. */
    public static <T> void registerProperty(PalladiumProperty<T> property, T defaultValue) {
        REGISTERED.put(property, defaultValue);
        synchronized (HANDLERS) {
            for (EntityPropertyHandler handler : HANDLERS.values()) {
                if (!handler.isRegistered(property)) {
                    handler.register(property, defaultValue);
                }
            }
        }
    }

    public static Optional<EntityPropertyHandler> getHandler(Entity entity) {
        if (entity == null) {
            return Optional.empty();
        }
        return Optional.of(HANDLERS.computeIfAbsent(entity, EntityPropertyHandler::new));
    }

    public Entity getEntity() {
        return entity;
    }
}
