// Stand-in for Rhino's DebuggableScript (host stub, not the real Rhino of KubeJS).
package dev.latvian.mods.rhino.debug;

/** What a debugger sees of a compiled script or function. */
public interface DebuggableScript {
    String getFunctionName();

    String getSourceName();

    int[] getLineNumbers();
}
