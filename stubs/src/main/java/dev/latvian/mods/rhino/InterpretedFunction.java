// Stand-in for Rhino's InterpretedFunction (host stub, not the real Rhino of KubeJS).
package dev.latvian.mods.rhino;

import dev.latvian.mods.rhino.debug.DebuggableScript;

/** A script function: its compiled code in {@code idata}; calling it runs its body. */
final class InterpretedFunction implements Callable {
    final DebuggableScript idata;
    private final Callable body;

    InterpretedFunction(DebuggableScript idata, Callable body) {
        this.idata = idata;
        this.body = body;
    }

    @Override
    public Object call(Object[] args) {
        return body.call(args);
    }

    @Override
    public String toString() {
        return "function " + idata.getFunctionName() + " (" + idata.getSourceName() + ")";
    }
}
