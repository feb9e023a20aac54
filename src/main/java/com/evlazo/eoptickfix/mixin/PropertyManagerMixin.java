/*
 * Speeds up name lookups on Palladium's PropertyManager with a lazily built map from property key
 * to property, kept beside the shadowed values map. register clears the map. getPropertyByName
 * rebuilds it when it is missing or when the size of values differs from the size recorded at
 * build time, then answers from it. A name that is not in the index, or whose property is no
 * longer in values, falls through to the original lookup.
 */
package com.evlazo.eoptickfix.mixin;

import com.evlazo.eoptickfix.OptState;

import java.util.HashMap;
import java.util.Map;

import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.PropertyManager;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Answers `getPropertyByName` from a name index instead of the property map. */
@Mixin(value = PropertyManager.class, remap = false)
public abstract class PropertyManagerMixin {

    @Shadow @Final Map<PalladiumProperty<?>, Object> values;

    // Rebuilt after a register or when the value map changes size.
    @Unique
    private Map<String, PalladiumProperty<?>> eoptickfix$byName;
    /**
     * Size of values when the index was last built. A change in size forces a rebuild even when
     * register was not called.
     */
    @Unique
    private int eoptickfix$indexedSize;

    @Inject(method = "register", at = @At("RETURN"), require = 0, remap = false)
    private void eoptickfix$invalidate(PalladiumProperty<?> property, Object value,
                                       CallbackInfoReturnable<PropertyManager> ci) {
        this.eoptickfix$byName = null;
    }

    @Inject(method = "getPropertyByName", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void eoptickfix$indexed(String name, CallbackInfoReturnable<PalladiumProperty<?>> ci) {
        Map<PalladiumProperty<?>, Object> values = this.values;
        Map<String, PalladiumProperty<?>> index = this.eoptickfix$byName;
        int size = values.size();
        if (index == null || this.eoptickfix$indexedSize != size) {
            // The capacity is twice the size, with a floor of 16, so 40 properties give a capacity
            // of 80. Under the default load factor the map then fills without resizing.
            index = new HashMap<>(Math.max(16, size * 2));
            // First property met under a name wins.
            for (PalladiumProperty<?> property : values.keySet()) {
                index.putIfAbsent(property.getKey(), property);
            }
            this.eoptickfix$byName = index;
            this.eoptickfix$indexedSize = size;
            OptState.onPropertyIndexUsed();
        }
        PalladiumProperty<?> property = index.get(name);
        // The containsKey check catches a stale index after entries were swapped without a change
        // in size. On a miss, no return value is set and the original method body runs.
        if (property != null && values.containsKey(property)) {
            ci.setReturnValue(property);
        }
    }
}
