// Stand-in for KubeJS's ScriptFileInfo (host stub, not the real KubeJS).
package dev.latvian.mods.kubejs.script;

/** A script's location and its lines as read; the lines left here are what runs. */
public class ScriptFileInfo {
    public final String location;
    public String[] lines;

    public ScriptFileInfo(String location, String[] lines) {
        this.location = location;
        this.lines = lines;
    }
}
