// Stand-in for Forge's PathPackResources (host stub, not the real Forge).
package net.minecraftforge.resource;

import java.nio.file.Path;

import net.minecraft.server.packs.PackResources;

/** A resource pack read from a folder or a mod file. */
public class PathPackResources implements PackResources {
    private final Path source;

    public PathPackResources(String packId, boolean isBuiltin, Path source) {
        this.source = source;
    }

    public Path getSource() {
        return source;
    }
}
