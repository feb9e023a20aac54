package com.evlazo.eoptickfix.anim;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The F9 toggle, the level the optimizer's caches belong to, and its frame count.
 */
public final class OptimizerClientEvents {
    private OptimizerClientEvents() {
    }

    /**
     * Each queued click toggles once. The level is null outside a world.
     */
    @SubscribeEvent
    public static void onClientTick(final TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        final Minecraft minecraft = Minecraft.m_91087_();
        OptimizerManager.onWorldChanged(minecraft.f_91073_);
        while (ClientBootstrap.OPTIMIZER_TOGGLE_KEY.m_90859_()) {
            OptimizerManager.toggle();
            if (minecraft.f_91074_ != null) {
                minecraft.f_91074_.m_5661_(Component.m_237113_(PalladiumAnimationProfiler.PREFIX + " Optimizer " + OptimizerManager.statusText()), false);
            }
        }
    }

    @SubscribeEvent
    public static void onRenderTick(final TickEvent.RenderTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            OptimizerManager.onRenderedFrame();
        }
    }
}
