/*
 * Hooks five static methods of OptimizerManager so AbilityGates runs alongside them. Gates are
 * cleared when the registry reloads, bound after each animation registers, checked before an
 * animation is invoked, reset with the stats, and appended to the text report. The target is named
 * by string, so this class compiles against none of OptimizerManager's members.
 */
package com.evlazo.eoptickfix.anim.mixin;

import com.evlazo.eoptickfix.anim.AbilityGates;
import com.evlazo.eoptickfix.anim.CallbackMetadata;

import net.threetag.palladium.compat.kubejs.RegisterAnimationsEventJS;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Bridges static callbacks in OptimizerManager to the AbilityGates helper.
 * The target is named by string so no direct import of OptimizerManager is needed.
 */
@Mixin(targets = "com.evlazo.eoptickfix.anim.OptimizerManager", remap = false)
public abstract class OptimizerManagerGatesMixin {

    /**
     * At HEAD, so gate state is cleared before OptimizerManager handles the reload.
     */
    @Inject(method = "onRegistryReload", at = @At("HEAD"), remap = false)
    private static void palladiumProfiler$gatesReload(CallbackInfo ci) {
        AbilityGates.onRegistryReload();
    }

    /**
     * At RETURN, so binding happens after OptimizerManager has finished with the same animation
     * and metadata.
     */
    @Inject(method = "onAnimationRegistered", at = @At("RETURN"), remap = false)
    private static void palladiumProfiler$gatesBind(Object animation, CallbackMetadata metadata, CallbackInfo ci) {
        AbilityGates.onAnimationRegistered(animation, metadata);
    }

    @Inject(method = "shouldInvoke", at = @At("HEAD"), cancellable = true, remap = false)
    private static void palladiumProfiler$gatesCheck(Object animation, RegisterAnimationsEventJS.AnimationBuilder builder,
                                                     CallbackInfoReturnable<Boolean> cir) {
        // This handler can only force false; when the gates do not block, the original
        // shouldInvoke still runs and decides.
        if (AbilityGates.blocks(animation, builder)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "resetStats", at = @At("RETURN"), remap = false)
    private static void palladiumProfiler$gatesResetStats(CallbackInfo ci) {
        AbilityGates.resetStats();
    }

    @Inject(method = "buildTextReport", at = @At("RETURN"), cancellable = true, remap = false)
    private static void palladiumProfiler$gatesReport(String reason, CallbackInfoReturnable<String> cir) {
        // Adds the gates section after whatever report text OptimizerManager built.
        cir.setReturnValue(cir.getReturnValue() + AbilityGates.reportSection());
    }
}
