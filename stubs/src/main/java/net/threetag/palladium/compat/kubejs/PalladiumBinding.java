// Stand-in for Palladium's KubeJS binding "palladium" (host stub, not the real Palladium).
package net.threetag.palladium.compat.kubejs;

import net.minecraft.world.entity.Entity;
import net.threetag.palladium.util.property.EntityPropertyHandler;
import net.threetag.palladium.util.property.PalladiumProperty;

/** What scripts reach as {@code palladium}. */
public class PalladiumBinding {
    /** Stores the value in the entity's property of that name; a name no property has is ignored. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setProperty(Entity entity, String key, Object value) {
        EntityPropertyHandler handler = EntityPropertyHandler.getHandler(entity).orElse(null);
        if (handler == null) {
            return;
        }
        PalladiumProperty property = handler.getPropertyByName(key);
        if (property != null) {
            handler.set(property, property.fix(value));
        }
    }
}
