/*
 * Mixin accessor that gives profiler code the PalladiumAnimation.Builder held privately inside
 * KubeJS's AnimationBuilder; Mixin generates the getter at load time.
 */
package com.evlazo.eoptickfix.anim.mixin;

import net.threetag.palladium.client.model.animation.PalladiumAnimation;
import net.threetag.palladium.compat.kubejs.RegisterAnimationsEventJS;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the private Builder held by RegisterAnimationsEventJS.AnimationBuilder.
 */
@Mixin(value = RegisterAnimationsEventJS.AnimationBuilder.class, remap = false)
public interface AnimationBuilderAccessor {
    @Accessor("builder")
    PalladiumAnimation.Builder palladiumProfiler$getBuilder();
}
