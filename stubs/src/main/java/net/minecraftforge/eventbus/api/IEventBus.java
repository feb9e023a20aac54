// Stand-in for Forge's IEventBus (host stub, not the real Forge).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, an object its instance ones. */
    void register(Object target);

    /** The listener's event type is read from its generic signature. */
    <T extends Event> void addListener(Consumer<T> consumer);

    /** Calls every listener whose event type the event is an instance of. */
    void post(Event event);
}
