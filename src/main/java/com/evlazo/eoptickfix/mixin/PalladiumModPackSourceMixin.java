/*
 * Makes the lambda inside Palladium's mod pack source return the pack resources that
 * PalladiumPackCache.get gives for the base resources and mod info, instead of running its own
 * body.
 */
package com.evlazo.eoptickfix.mixin;

import com.evlazo.eoptickfix.PalladiumPackCache;

import net.minecraft.server.packs.PackResources;
import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.resource.PathPackResources;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Serves Palladium's mod pack resources from {@link PalladiumPackCache}. */
@Mixin(targets = "net.threetag.palladium.addonpack.forge.AddonPackManagerImpl$ModPackSource", remap = false)
public abstract class PalladiumModPackSourceMixin {

    /**
     * The injection runs at the head and is cancellable, so setting a return value skips the whole
     * lambda body. require = 0 lets the mixin apply even when no lambda of this name is found.
     */
    @Inject(
            method = "lambda$loadPacks$0",
            at = @At("HEAD"),
            cancellable = true,
            require = 0,
            remap = false
    )
    private static void eoptickfix$reusePack(
            PathPackResources baseResources,
            IModInfo modInfo,
            String packName,
            CallbackInfoReturnable<PackResources> returnable
    ) {
        returnable.setReturnValue(PalladiumPackCache.get(baseResources, modInfo));
    }
}
