// Stand-in for Palladium's own Entity mixin (host stub, not the real Palladium): saves an entity's properties.
package net.threetag.palladium.mixin;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.threetag.palladium.util.property.EntityPropertyHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Writes the entity's Palladium properties under "Palladium" when the entity is saved. */
@Mixin(value = Entity.class, remap = false)
public abstract class EntityMixin {

    // Called straight from the handler (no lambda), so the handler is the caller of toNBT.
    @Inject(method = "m_20240_(Lnet/minecraft/nbt/CompoundTag;)Lnet/minecraft/nbt/CompoundTag;",
            at = @At("RETURN"), remap = false)
    private void saveWithoutId(CompoundTag tag, CallbackInfoReturnable<CompoundTag> cir) {
        EntityPropertyHandler handler = EntityPropertyHandler.getHandler((Entity) (Object) this).orElse(null);
        if (handler != null) {
            tag.m_128365_("Palladium", handler.toNBT(true));
        }
    }
}
