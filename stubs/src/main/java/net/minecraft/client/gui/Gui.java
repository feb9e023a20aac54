// Stand-in for Minecraft's Gui (host stub, not the real game).
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;

public class Gui {
    private final ChatComponent f_92988_ = new ChatComponent();

    /** getChat */
    public ChatComponent m_93076_() {
        return f_92988_;
    }
}
