// Stand-in for Forge's Dist (host stub, not the real Forge).
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
