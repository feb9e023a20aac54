// Stand-in for Minecraft's Registry (host stub, not the real game): only named by registry keys.
package net.minecraft.core;

public interface Registry<T> {
}
