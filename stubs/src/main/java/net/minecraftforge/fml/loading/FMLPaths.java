// Stand-in for Forge's FMLPaths (host stub, not the real Forge).
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The game folder and the folders in it; the game folder is the working directory until the host sets one. */
public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config"), MODSDIR("mods");

    private final String relative;
    private Path absolute;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        if (absolute == null) {
            loadAbsolutePaths(Paths.get("").toAbsolutePath());
        }
        return absolute;
    }

    /** Points every path into gameDir, creating the folders. */
    public static synchronized void loadAbsolutePaths(Path gameDir) {
        Path root = gameDir.toAbsolutePath().normalize();
        for (FMLPaths path : values()) {
            path.absolute = path.relative.isEmpty() ? root : root.resolve(path.relative);
            try {
                Files.createDirectories(path.absolute);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
