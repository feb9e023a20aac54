// Stand-in for KubeJS's ScriptManager (host stub, not the real KubeJS).
package dev.latvian.mods.kubejs.script;

import java.util.LinkedHashMap;
import java.util.Map;

/** The scripts of one script type, by pack, and the bindings the plugins gave them. */
public class ScriptManager {
    public final ScriptType scriptType;
    public final Map<String, ScriptPack> packs = new LinkedHashMap<>();
    public final Map<String, Object> bindings = new LinkedHashMap<>();

    public ScriptManager(ScriptType scriptType) {
        this.scriptType = scriptType;
    }
}
