// Stand-in for Minecraft's client Minecraft (host stub, not the real game).
package net.minecraft.client;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft f_90981_;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public final GameRenderer f_91063_ = new GameRenderer();
    public final Gui f_91065_ = new Gui();

    /** getInstance */
    public static synchronized Minecraft m_91087_() {
        if (f_90981_ == null) {
            f_90981_ = new Minecraft();
        }
        return f_90981_;
    }

    /** tick: one client tick, the level's clock advancing between Forge's client tick START and END. */
    public void m_91398_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91073_ != null) {
            f_91073_.tickTime();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
