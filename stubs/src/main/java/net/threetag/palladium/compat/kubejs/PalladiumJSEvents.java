// Stand-in for Palladium's KubeJS events (host stub, not the real Palladium).
package net.threetag.palladium.compat.kubejs;

import dev.latvian.mods.kubejs.event.EventHandler;
import dev.latvian.mods.kubejs.script.ScriptType;

/** The client-script events Palladium posts through KubeJS. */
public final class PalladiumJSEvents {
    public static final EventHandler REGISTER_ANIMATIONS = new EventHandler("PalladiumEvents.registerAnimations", ScriptType.CLIENT);
    public static final EventHandler REGISTER_GUI_OVERLAYS = new EventHandler("PalladiumEvents.registerGuiOverlays", ScriptType.CLIENT);

    private PalladiumJSEvents() {
    }
}
