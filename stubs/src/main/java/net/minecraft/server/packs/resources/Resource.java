// Stand-in for Minecraft's Resource (host stub, not the real game): a resource's content opened on demand.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public class Resource {
    private final IoSupplier<InputStream> streamSupplier;

    public Resource(IoSupplier<InputStream> streamSupplier) {
        this.streamSupplier = streamSupplier;
    }

    /** open */
    public InputStream m_215507_() throws IOException {
        return streamSupplier.get();
    }
}
