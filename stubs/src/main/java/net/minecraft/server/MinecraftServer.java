// Stand-in for Minecraft's MinecraftServer (host stub, not the real game): its levels by dimension.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

public class MinecraftServer {
    private static final ResourceLocation OVERWORLD = new ResourceLocation("overworld");

    private final Map<ResourceLocation, ServerLevel> levels = new LinkedHashMap<>();

    /** Creates the server's level of a dimension. */
    public ServerLevel addLevel(ResourceLocation dimension) {
        return levels.computeIfAbsent(dimension, d -> new ServerLevel());
    }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return levels.get(OVERWORLD);
    }
}
