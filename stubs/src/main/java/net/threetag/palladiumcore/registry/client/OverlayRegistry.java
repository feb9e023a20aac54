// Stand-in for PalladiumCore's OverlayRegistry (host stub, not the real PalladiumCore).
package net.threetag.palladiumcore.registry.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;

public class OverlayRegistry {
    /** A HUD element drawn each frame. */
    @FunctionalInterface
    public interface IngameOverlay {
        void render(Minecraft minecraft, Gui gui, GuiGraphics guiGraphics, float partialTicks, int width, int height);
    }
}
