/*
 * Lets OverlayGates wrap each overlay registered through Palladium's KubeJS overlay event before
 * it is stored.
 */
package com.evlazo.eoptickfix.mixin.client;

import com.evlazo.eoptickfix.OverlayGates;

import net.threetag.palladium.compat.kubejs.RegisterGuiOverlaysEventJS;
import net.threetag.palladiumcore.registry.client.OverlayRegistry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = RegisterGuiOverlaysEventJS.class, remap = false)
public abstract class RegisterGuiOverlaysEventJSMixin {

    @Inject(method = "register", at = @At("HEAD"), cancellable = true, remap = false)
    private void eoptickfix$register(String id, OverlayRegistry.IngameOverlay overlay,
                                     CallbackInfo ci) {
        OverlayRegistry.IngameOverlay wrapped = OverlayGates.wrapOverlay(id, overlay);
        // A different instance means OverlayGates made a wrapper. It is put into OVERLAYS under
        // the same id and the original register body is cancelled. The same instance lets the
        // original method run unchanged.
        if (wrapped != overlay) {
            RegisterGuiOverlaysEventJS.OVERLAYS.put(id, wrapped);
            ci.cancel();
        }
    }
}
