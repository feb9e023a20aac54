// Stand-in for KubeJS's ScriptPack (host stub, not the real KubeJS).
package dev.latvian.mods.kubejs.script;

import java.util.ArrayList;
import java.util.List;

/** The scripts of one source (here: one addon pack) for one script manager. */
public class ScriptPack {
    public final List<ScriptFile> scripts = new ArrayList<>();
}
