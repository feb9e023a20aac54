// Stand-in for Minecraft's LocalPlayer (host stub, not the real game): the client's own player.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level) {
        super(level);
    }

    /** displayClientMessage: shown in the chat (action bar lines too). */
    public void m_5661_(Component message, boolean actionBar) {
        Minecraft.m_91087_().f_91065_.m_93076_().m_93785_(message);
    }

    @Override
    public void m_213846_(Component message) {
        m_5661_(message, false);
    }
}
