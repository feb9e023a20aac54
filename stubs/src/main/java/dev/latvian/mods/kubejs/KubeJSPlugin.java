// Stand-in for KubeJS's KubeJSPlugin (host stub, not the real KubeJS).
package dev.latvian.mods.kubejs;

import dev.latvian.mods.kubejs.script.BindingsEvent;

/** A plugin listed in a mod's kubejs.plugins.txt; KubeJS creates it with its no-argument constructor. */
public class KubeJSPlugin {
    /** Called for each script manager after its scripts are read and before they run. */
    public void registerBindings(BindingsEvent event) {
    }
}
