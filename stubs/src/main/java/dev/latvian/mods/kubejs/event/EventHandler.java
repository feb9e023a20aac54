// Stand-in for KubeJS's EventHandler (host stub, not the real KubeJS).
package dev.latvian.mods.kubejs.event;

import dev.latvian.mods.kubejs.script.ScriptType;

/** An event scripts listen to (e.g. a group's event): the chain of script handlers and its posting. */
public class EventHandler {
    public final String name;
    public final ScriptType scriptType;
    private EventHandlerContainer first;

    public EventHandler(String name, ScriptType scriptType) {
        this.name = name;
        this.scriptType = scriptType;
    }

    /** A script at {@code source} listens with {@code handler}. */
    public synchronized void listen(String source, IEventHandler handler) {
        EventHandlerContainer container = new EventHandlerContainer(source, handler);
        if (first == null) {
            first = container;
        } else {
            EventHandlerContainer last = first;
            while (last.child != null) {
                last = last.child;
            }
            last.child = container;
        }
    }

    /** Forgets the handlers (scripts reloaded). */
    public synchronized void clear() {
        first = null;
    }

    /** Hands the event to every listening script; a script error is logged to its console and the next one runs. */
    public EventResult post(EventJS event) {
        EventHandlerContainer chain;
        synchronized (this) {
            chain = first;
        }
        if (chain == null) {
            return EventResult.PASS;
        }
        return chain.handle(event, (e, container, error) -> {
            scriptType.console.error("Error in '" + name + "' of " + container.source, error);
            return null;
        });
    }
}
