// Stand-in for Minecraft's GameRenderer (host stub, not the real game): a rendered frame posts Forge's render tick.
package net.minecraft.client.renderer;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class GameRenderer {
    /** render: one frame, between the render tick's START and END. */
    public void m_109093_(float partialTicks, long nanoTime, boolean renderLevel) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END));
    }
}
