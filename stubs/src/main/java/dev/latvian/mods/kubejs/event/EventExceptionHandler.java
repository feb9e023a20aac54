// Stand-in for KubeJS's EventExceptionHandler (host stub, not the real KubeJS).
package dev.latvian.mods.kubejs.event;

/** Told of a handler that threw; returns the throwable to rethrow, or null to go on. */
@FunctionalInterface
public interface EventExceptionHandler {
    Throwable handle(EventJS event, EventHandlerContainer container, Throwable error);
}
