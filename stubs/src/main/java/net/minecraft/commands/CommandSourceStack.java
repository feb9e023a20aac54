// Stand-in for Minecraft's CommandSourceStack (host stub, not the real game).
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    private final CommandSource source;

    public CommandSourceStack(CommandSource source) {
        this.source = source;
    }

    /** sendSuccess: the message goes to the source. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        source.m_213846_(message.get());
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        source.m_213846_(message);
    }
}
