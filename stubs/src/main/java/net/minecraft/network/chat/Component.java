// Stand-in for Minecraft's chat Component (host stub, not the real game).
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public interface Component extends Message {
    @Override
    String getString();

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }
}
