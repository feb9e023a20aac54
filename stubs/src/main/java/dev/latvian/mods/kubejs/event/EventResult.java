// Stand-in for KubeJS's EventResult (host stub, not the real KubeJS).
package dev.latvian.mods.kubejs.event;

/** What handling an event gave: PASS, or the value a handler returned to stop it. */
public final class EventResult {
    public static final EventResult PASS = new EventResult(false, null);

    private final boolean interrupted;
    private final Object value;

    private EventResult(boolean interrupted, Object value) {
        this.interrupted = interrupted;
        this.value = value;
    }

    public static EventResult interrupt(Object value) {
        return new EventResult(true, value);
    }
}
