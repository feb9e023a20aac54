// Stand-in for Minecraft's CommandSourceStack (host stub, not the real game).
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final CommandSource source;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, Entity entity) {
        this.source = source;
        this.entity = entity;
    }

    /** getEntity */
    public Entity m_81373_() {
        return entity;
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
