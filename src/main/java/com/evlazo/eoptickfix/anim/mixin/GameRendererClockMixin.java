package com.evlazo.eoptickfix.anim.mixin;

import com.evlazo.eoptickfix.anim.PowerGateCache;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Advances the PowerGateCache clock at the start of GameRenderer's m_109093_,
 * targeted by its SRG name.
 */
@Mixin(targets = "net.minecraft.client.renderer.GameRenderer", remap = false)
public abstract class GameRendererClockMixin {

    /**
     * With remap off, m_109093_ must stay as the SRG name. Together with the Minecraft m_91398_
     * hook, both calls advance the same clock.
     */
    @Inject(method = "m_109093_", at = @At("HEAD"), remap = false)
    private void palladiumProfiler$renderClock(CallbackInfo ci) {
        PowerGateCache.tickClock();
    }
}
