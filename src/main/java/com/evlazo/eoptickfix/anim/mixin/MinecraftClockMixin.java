package com.evlazo.eoptickfix.anim.mixin;

import com.evlazo.eoptickfix.anim.PowerGateCache;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Advances the PowerGateCache clock at the start of Minecraft's m_91398_,
 * targeted by its SRG name.
 */
@Mixin(targets = "net.minecraft.client.Minecraft", remap = false)
public abstract class MinecraftClockMixin {

    /**
     * With remap off, the SRG name m_91398_ is required. This hook and the GameRenderer one both
     * call tickClock, so the clock counts both.
     */
    @Inject(method = "m_91398_", at = @At("HEAD"), remap = false)
    private void palladiumProfiler$tickClock(CallbackInfo ci) {
        PowerGateCache.tickClock();
    }
}
