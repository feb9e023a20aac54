// Stand-in for KubeJS's ScriptFile (host stub, not the real KubeJS).
package dev.latvian.mods.kubejs.script;

public class ScriptFile {
    public final ScriptFileInfo info;

    public ScriptFile(ScriptFileInfo info) {
        this.info = info;
    }
}
