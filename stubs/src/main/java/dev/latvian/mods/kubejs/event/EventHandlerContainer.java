// Stand-in for KubeJS's EventHandlerContainer (host stub, not the real KubeJS).
package dev.latvian.mods.kubejs.event;

/** One script's handler of an event, linked to the next script's. */
public class EventHandlerContainer {
    public final String source;
    public final IEventHandler handler;
    public EventHandlerContainer child;

    public EventHandlerContainer(String source, IEventHandler handler) {
        this.source = source;
        this.handler = handler;
    }

    /** Runs this handler and those after it, in order; a non-null return value stops the chain. */
    public EventResult handle(EventJS event, EventExceptionHandler exceptionHandler) {
        EventHandlerContainer container = this;
        while (container != null) {
            try {
                Object result = container.handler.onEvent(event);
                if (result != null) {
                    return EventResult.interrupt();
                }
            } catch (Throwable error) {
                Throwable rethrow = exceptionHandler.handle(event, container, error);
                if (rethrow instanceof RuntimeException runtime) {
                    throw runtime;
                } else if (rethrow instanceof Error fatal) {
                    throw fatal;
                } else if (rethrow != null) {
                    throw new RuntimeException(rethrow);
                }
            }
            container = container.child;
        }
        return EventResult.PASS;
    }
}
