// Stand-in for KubeJS's BindingsEvent (host stub, not the real KubeJS).
package dev.latvian.mods.kubejs.script;

/** Handed to each plugin's registerBindings; bindings added are kept by name in the manager. */
public class BindingsEvent {
    public final ScriptManager manager;

    public BindingsEvent(ScriptManager manager) {
        this.manager = manager;
    }

    public void add(String name, Object value) {
        manager.bindings.put(name, value);
    }
}
