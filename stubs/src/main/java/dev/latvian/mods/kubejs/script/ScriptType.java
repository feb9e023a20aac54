// Stand-in for KubeJS's ScriptType (host stub, not the real KubeJS).
package dev.latvian.mods.kubejs.script;

import dev.latvian.mods.kubejs.util.ConsoleJS;

public enum ScriptType {
    STARTUP("startup"), SERVER("server"), CLIENT("client");

    public final ConsoleJS console;

    ScriptType(String name) {
        this.console = new ConsoleJS("KubeJS " + name);
    }
}
