// Stand-in for Rhino's Callable (host stub, not the real Rhino of KubeJS).
package dev.latvian.mods.rhino;

/** Something scripts can call. */
public interface Callable {
    Object call(Object[] args);
}
