// Stand-in for Forge's EventBus implementation (host stub, not the real Forge).
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Keeps listeners in registration order and calls those matching a posted event's type. */
public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Consumer<Event> call) {
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        int found = 0;
        for (Method method : type.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class)
                    || Modifier.isStatic(method.getModifiers()) != statics) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Listener " + method + " must take exactly one Event");
            }
            method.setAccessible(true);
            Object receiver = statics ? null : target;
            listeners.add(new Listener(params[0], event -> invoke(method, receiver, event)));
            found++;
        }
        if (found == 0) {
            throw new IllegalArgumentException(type + " has no " + (statics ? "static " : "")
                    + "@SubscribeEvent methods");
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == null || type == TypeResolver.Unknown.class || !Event.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException("Cannot find the event type of listener " + consumer);
        }
        listeners.add(new Listener(type, (Consumer<Event>) consumer));
    }

    @Override
    public void post(Event event) {
        // The loop only checks the event type. There are no priorities and no cancellation, so
        // every matching listener runs in registration order. In Forge, listeners run by
        // EventPriority, and a canceled cancelable event skips later listeners that do not ask for
        // canceled events.
        for (Listener listener : listeners) {
            if (listener.type().isInstance(event)) {
                listener.call().accept(event);
            }
        }
    }

    /** Forgets every listener (a new game start). */
    public void clear() {
        listeners.clear();
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException runtime) throw runtime;
            if (cause instanceof Error error) throw error;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
