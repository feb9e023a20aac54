// Stand-in for Minecraft's PackResources (host stub, not the real game): only passed along.
package net.minecraft.server.packs;

public interface PackResources {
}
