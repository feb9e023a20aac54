// Stand-in for Minecraft's ResourceManager (host stub, not the real game): resources of the loaded packs by id.
package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceManager {
    /** getResource */
    Optional<Resource> m_213713_(ResourceLocation id);
}
