package com.evlazo.eoptickfix.lanternmixin;

import com.evlazo.eoptickfix.lanterns.LanternSmokeConfig;
import com.gravestone.gravecore.forge.abilities.ParticleAuraAbility;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.Power;
import net.threetag.palladium.power.ability.AbilityInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Optional visual cleanup for Lanterns: cancels {@code ParticleAuraAbility#tick} for enabled
 * abilities of powers in the {@code a_new_corps} namespace whose aura type is "aura" and
 * particle type is "smoke", when {@link LanternSmokeConfig#REMOVE_FLIGHT_SMOKE} is on.
 */
@Pseudo
@Mixin(value = ParticleAuraAbility.class, remap = false)
public abstract class ParticleAuraAbilityMixin {

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true, remap = false)
    private void eoptickfix$noLanternSmoke(LivingEntity entity, AbilityInstance instance,
                                            IPowerHolder holder, boolean enabled,
                                            CallbackInfo ci) {
        // Disabled abilities always run untouched. The config flag is fixed once
        // LanternSmokeConfig loads.
        if (!enabled || !LanternSmokeConfig.REMOVE_FLIGHT_SMOKE || holder == null) return;
        try {
            Power p = holder.getPower();
            ResourceLocation id = p == null ? null : p.getId();
            // Only power ids whose m_135827_() equals "a_new_corps" are affected.
            if (id == null || !"a_new_corps".equals(id.m_135827_())) return;

            Object type = instance.getProperty(ParticleAuraAbility.TYPE);
            Object ptype = instance.getProperty(ParticleAuraAbility.PTYPE);
            // Both properties must equal the exact strings. A value of another type never matches,
            // so the aura keeps running.
            if ("aura".equals(type) && "smoke".equals(ptype)) {
                ci.cancel();
            }
        } catch (Throwable ignored) {
            // Reading a power/property must never break the player tick.
        }
    }
}
