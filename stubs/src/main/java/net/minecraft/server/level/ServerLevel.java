// Stand-in for Minecraft's ServerLevel (host stub, not the real game).
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    /** getAllEntities */
    public Iterable<Entity> m_8583_() {
        return entities;
    }
}
