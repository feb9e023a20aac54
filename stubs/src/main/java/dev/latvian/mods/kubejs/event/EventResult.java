// Stand-in for KubeJS's EventResult (host stub, not the real KubeJS).
package dev.latvian.mods.kubejs.event;

/** What handling an event gave: PASS, or a result of its own when a handler returned a value to stop it. */
public final class EventResult {
    public static final EventResult PASS = new EventResult();

    private EventResult() {
    }

    public static EventResult interrupt() {
        return new EventResult();
    }
}
