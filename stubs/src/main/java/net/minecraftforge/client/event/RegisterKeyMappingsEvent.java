// Stand-in for Forge's RegisterKeyMappingsEvent (host stub, not the real Forge).
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

/** Posted on each mod bus during client start; keeps the mappings registered with it. */
public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> mappings = new ArrayList<>();

    public void register(KeyMapping mapping) {
        mappings.add(mapping);
    }

    /** The mappings registered so far (what the options screen would list). */
    public List<KeyMapping> getKeyMappings() {
        return Collections.unmodifiableList(mappings);
    }
}
