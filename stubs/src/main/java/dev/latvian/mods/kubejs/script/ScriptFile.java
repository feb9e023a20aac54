// Stand-in for KubeJS's ScriptFile (host stub, not the real KubeJS).
package dev.latvian.mods.kubejs.script;

public class ScriptFile {
    public final ScriptPack pack;
    public final ScriptFileInfo info;

    public ScriptFile(ScriptPack pack, ScriptFileInfo info) {
        this.pack = pack;
        this.info = info;
    }
}
