/*
 * Connects PalladiumAnimationRegistry to ProfilerManager at three points: the start of a reload,
 * each registration, and every animation run by both forEach overloads. Each forEach call is
 * bracketed by beginDispatcher at HEAD and endDispatcher at RETURN, and the animate calls inside
 * are redirected, so ProfilerManager can attribute each animation to the surrounding dispatch and
 * its first-person context. The shared descriptor constants keep the redirect and the bracketing
 * injections aimed at the same two overloads.
 */
package com.evlazo.eoptickfix.anim.mixin;

import com.evlazo.eoptickfix.anim.ProfilerManager;

import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.threetag.palladium.client.model.animation.PalladiumAnimation;
import net.threetag.palladium.client.model.animation.PalladiumAnimationRegistry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Connects compiled animations and the registry's forEach dispatchers to the profiler.
 */
@Mixin(value = PalladiumAnimationRegistry.class, remap = false)
public abstract class PalladiumAnimationRegistryMixin {
    /**
     * Overload without limb values; the descriptor must match the target's signature exactly for
     * Mixin to locate the method.
     */
    private static final String FOREACH_SIMPLE =
            "forEach(Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/client/model/HumanoidModel;Lnet/threetag/palladium/client/model/animation/PalladiumAnimation$FirstPersonContext;FLjava/util/function/BiConsumer;)V";
    /**
     * Same dispatcher with five extra float limb and head parameters.
     */
    private static final String FOREACH_WITH_LIMBS =
            "forEach(Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/client/model/HumanoidModel;Lnet/threetag/palladium/client/model/animation/PalladiumAnimation$FirstPersonContext;FLjava/util/function/BiConsumer;FFFFF)V";

    /**
     * Runs at HEAD, so ProfilerManager resets before this reload does its work.
     */
    @Inject(
            method = "apply(Ljava/util/Map;Lnet/minecraft/server/packs/resources/ResourceManager;Lnet/minecraft/util/profiling/ProfilerFiller;)V",
            at = @At("HEAD"))
    private void palladiumProfiler$registryReload(Map<ResourceLocation, ?> resources, ResourceManager resourceManager,
                                                  ProfilerFiller profiler, CallbackInfo callbackInfo) {
        ProfilerManager.onRegistryReload();
    }

    /**
     * TAIL runs after the registry has stored the entry, and hands over the id and the compiled
     * animation.
     */
    @Inject(method = "registerAnimation", at = @At("TAIL"))
    private void palladiumProfiler$captureRegistration(ResourceLocation id, PalladiumAnimation animation, CallbackInfo callbackInfo) {
        ProfilerManager.onAnimationRegistered(id, animation);
    }

    /**
     * One static handler serves both overloads. ProfilerManager.invokeAnimation now has to call
     * animate itself, or the animation does not run.
     */
    @Redirect(
            method = {FOREACH_SIMPLE, FOREACH_WITH_LIMBS},
            at = @At(value = "INVOKE",
                    target = "Lnet/threetag/palladium/client/model/animation/PalladiumAnimation;animate(Lnet/threetag/palladium/client/model/animation/PalladiumAnimation$Builder;Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/client/model/HumanoidModel;Lnet/threetag/palladium/client/model/animation/PalladiumAnimation$FirstPersonContext;F)V"))
    private static void palladiumProfiler$timeRegisteredAnimation(PalladiumAnimation animation, PalladiumAnimation.Builder builder,
                                                                  AbstractClientPlayer player, HumanoidModel<?> model,
                                                                  PalladiumAnimation.FirstPersonContext context,
                                                                  float partialTicks) {
        ProfilerManager.invokeAnimation(animation, builder, player, model, context, partialTicks);
    }

    /**
     * Opens the dispatch scope that the redirected animate calls fall into.
     */
    @Inject(method = FOREACH_SIMPLE, at = @At("HEAD"))
    private static void palladiumProfiler$beginSimpleDispatcher(AbstractClientPlayer player, HumanoidModel<?> model,
                                                                PalladiumAnimation.FirstPersonContext context, float partialTicks,
                                                                BiConsumer<?, ?> output, CallbackInfo callbackInfo) {
        ProfilerManager.beginDispatcher(context);
    }

    /**
     * RETURN fires at each normal return but not when an exception leaves the method, so begin and
     * end pair up only on normal exit.
     */
    @Inject(method = FOREACH_SIMPLE, at = @At("RETURN"))
    private static void palladiumProfiler$endSimpleDispatcher(AbstractClientPlayer player, HumanoidModel<?> model,
                                                              PalladiumAnimation.FirstPersonContext context, float partialTicks,
                                                              BiConsumer<?, ?> output, CallbackInfo callbackInfo) {
        ProfilerManager.endDispatcher();
    }

    /**
     * The limb and head parameters go unused but must be declared to match the target's signature
     * for the injector.
     */
    @Inject(method = FOREACH_WITH_LIMBS, at = @At("HEAD"))
    private static void palladiumProfiler$beginLimbDispatcher(AbstractClientPlayer player, HumanoidModel<?> model,
                                                              PalladiumAnimation.FirstPersonContext context, float partialTicks,
                                                              BiConsumer<?, ?> output, float limbSwing, float limbSwingAmount,
                                                              float ageInTicks, float netHeadYaw, float headPitch,
                                                              CallbackInfo callbackInfo) {
        ProfilerManager.beginDispatcher(context);
    }

    /**
     * Closes the scope opened by the limb HEAD hook, with the same normal-exit pairing as the
     * simple overload.
     */
    @Inject(method = FOREACH_WITH_LIMBS, at = @At("RETURN"))
    private static void palladiumProfiler$endLimbDispatcher(AbstractClientPlayer player, HumanoidModel<?> model,
                                                            PalladiumAnimation.FirstPersonContext context, float partialTicks,
                                                            BiConsumer<?, ?> output, float limbSwing, float limbSwingAmount,
                                                            float ageInTicks, float netHeadYaw, float headPitch,
                                                            CallbackInfo callbackInfo) {
        ProfilerManager.endDispatcher();
    }
}
