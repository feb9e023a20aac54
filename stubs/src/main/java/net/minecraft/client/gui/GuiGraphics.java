// Stand-in for Minecraft's GuiGraphics (host stub, not the real game): only passed along.
package net.minecraft.client.gui;

public class GuiGraphics {
}
