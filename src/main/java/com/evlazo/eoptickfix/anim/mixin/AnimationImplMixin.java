/*
 * Intercepts two calls inside KubeJS AnimationImpl.animate: the script callback and the power
 * check. Each handler passes `this` so ProfilerManager can attribute callback time and gate
 * results to the specific animation instance.
 */
package com.evlazo.eoptickfix.anim.mixin;

import com.evlazo.eoptickfix.anim.PowerGateCache;
import com.evlazo.eoptickfix.anim.ProfilerManager;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.compat.kubejs.RegisterAnimationsEventJS;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Routes a KubeJS callback through the profiler and the power gate consulted by AnimationImpl through PowerGateCache. */
@Mixin(value = RegisterAnimationsEventJS.AnimationImpl.class, remap = false)
public abstract class AnimationImplMixin {

    /**
     * The original call is replaced, so running the callback with the builder is now up to
     * ProfilerManager.invokeJavaScriptCallback.
     */
    @Redirect(method = "animate",
            at = @At(value = "INVOKE",
                    target = "Lnet/threetag/palladium/compat/kubejs/RegisterAnimationsEventJS$Animate;animate(Lnet/threetag/palladium/compat/kubejs/RegisterAnimationsEventJS$AnimationBuilder;)V"))
    private void palladiumProfiler$timeJavaScriptCallback(RegisterAnimationsEventJS.Animate callback,
                                                          RegisterAnimationsEventJS.AnimationBuilder builder) {
        ProfilerManager.invokeJavaScriptCallback(this, callback, builder);
    }

    /**
     * PowerUtil.hasPower is swapped for the PowerGateCache lookup.
     */
    @Redirect(method = "animate",
            at = @At(value = "INVOKE",
                    target = "Lnet/threetag/palladium/power/PowerUtil;hasPower(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/resources/ResourceLocation;)Z"))
    private boolean palladiumProfiler$observePowerGate(LivingEntity entity, ResourceLocation powerId) {
        boolean active = PowerGateCache.hasPower(entity, powerId);
        // The same value is recorded and then returned, so the recorded gate outcome always equals
        // what animate acts on.
        ProfilerManager.recordPowerCheck(this, active);
        return active;
    }
}
