/*
 * Short-circuits PropertyManager.toNBT with an empty CompoundTag when the manager is an
 * EntityPropertyHandler and NbtScanState.shouldSkip reports its entity. This lets an NBT filter
 * scope opened by the other mixins skip serializing those properties.
 */
package com.evlazo.eoptickfix.nbtscan.mixin;

import com.evlazo.eoptickfix.nbtscan.NbtScanState;

import net.minecraft.nbt.CompoundTag;
import net.threetag.palladium.util.property.EntityPropertyHandler;
import net.threetag.palladium.util.property.PropertyManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PropertyManager.class, remap = false)
public abstract class PropertyManagerSaveMixin {

    /**
     * Quando o NbtScanState manda pular a entidade dona das properties,
     * devolve um tag vazio em vez de serializar as properties.
     */
    @Inject(method = "toNBT(Z)Lnet/minecraft/nbt/CompoundTag;", at = @At("HEAD"),
            cancellable = true, require = 0, remap = false)
    private void eoptickfix$skipForNbtFilter(boolean copyFrozen,
                                             CallbackInfoReturnable<CompoundTag> cir) {
        // The cast through Object lets the mixin test the real type of the target instance. Any
        // other kind of PropertyManager, or an entity that is not skipped, serializes normally.
        if ((Object) this instanceof EntityPropertyHandler handler
                && NbtScanState.shouldSkip(handler.getEntity())) {
            cir.setReturnValue(new CompoundTag());
        }
    }
}
