// Stand-in for Palladium's RegisterGuiOverlaysEventJS (host stub, not the real Palladium).
package net.threetag.palladium.compat.kubejs;

import dev.latvian.mods.kubejs.event.EventJS;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.threetag.palladiumcore.registry.client.OverlayRegistry;

/** Lets client scripts add HUD overlays; the overlays are kept by id and drawn on each HUD render. */
public class RegisterGuiOverlaysEventJS extends EventJS {
    public static final Map<String, OverlayRegistry.IngameOverlay> OVERLAYS = new ConcurrentHashMap<>();

    public void register(String id, OverlayRegistry.IngameOverlay overlay) {
        OVERLAYS.put(id, overlay);
    }

    /** Forgets the overlays and asks the client scripts to register theirs. */
    public static void post() {
        OVERLAYS.clear();
        PalladiumJSEvents.REGISTER_GUI_OVERLAYS.post(new RegisterGuiOverlaysEventJS());
    }

    /** One HUD render: draws every overlay. */
    public static void renderAll(Minecraft minecraft, Gui gui, GuiGraphics guiGraphics, float partialTicks,
                                 int width, int height) {
        List<OverlayRegistry.IngameOverlay> overlays = new ArrayList<>(OVERLAYS.values());
        for (OverlayRegistry.IngameOverlay overlay : overlays) {
            overlay.render(minecraft, gui, guiGraphics, partialTicks, width, height);
        }
    }
}
