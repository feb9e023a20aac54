// Stand-in for Forge's event bus Event (host stub, not the real Forge).
package net.minecraftforge.eventbus.api;

/** Base of every event posted on an {@link IEventBus}. */
public class Event {
}
