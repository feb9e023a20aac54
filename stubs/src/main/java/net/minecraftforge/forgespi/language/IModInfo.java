// Stand-in for Forge's IModInfo (host stub, not the real Forge).
package net.minecraftforge.forgespi.language;

import java.nio.file.Path;

/** One loaded mod. */
public interface IModInfo {
    String getModId();

    /** The mod's file or folder (in Forge, reached through its owning mod file). */
    Path getFilePath();
}
