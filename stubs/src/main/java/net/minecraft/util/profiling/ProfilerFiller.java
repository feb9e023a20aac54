// Stand-in for Minecraft's ProfilerFiller (host stub, not the real game): only passed along.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
