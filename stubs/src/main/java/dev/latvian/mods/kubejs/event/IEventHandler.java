// Stand-in for KubeJS's IEventHandler (host stub, not the real KubeJS).
package dev.latvian.mods.kubejs.event;

/** A script's handler of one event. */
@FunctionalInterface
public interface IEventHandler {
    Object onEvent(EventJS event);
}
