// Stand-in for Minecraft's CommandSource (host stub, not the real game).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    /** sendSystemMessage */
    void m_213846_(Component message);
}
