// Stand-in for Minecraft's ChatComponent (host stub, not the real game): keeps the chat lines, echoes them to stdout.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final List<Component> lines = new ArrayList<>();

    /** addMessage */
    public void m_93785_(Component message) {
        lines.add(message);
        System.out.println("[CHAT] " + message.getString());
    }

    /** The chat's lines as text, oldest first. */
    public List<String> lines() {
        return lines.stream().map(Component::getString).toList();
    }
}
