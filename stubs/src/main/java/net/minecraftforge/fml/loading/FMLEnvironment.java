// Stand-in for Forge's FMLEnvironment (host stub, not the real Forge).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The side the game runs on, set by the host (ModLoader) before mods are constructed. */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
