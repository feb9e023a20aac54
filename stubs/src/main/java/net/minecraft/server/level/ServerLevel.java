// Stand-in for Minecraft's ServerLevel (host stub, not the real game).
package net.minecraft.server.level;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final ResourceLocation dimension;

    public ServerLevel(ResourceLocation dimension) {
        this.dimension = dimension;
    }

    public ResourceLocation dimension() {
        return dimension;
    }

    /** getAllEntities */
    public Iterable<Entity> m_8583_() {
        return entities;
    }
}
