// Stand-in for Minecraft's Level (host stub, not the real game): its entities and its game time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;

public abstract class Level {
    protected final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    /** One tick of the level's clock. */
    public void tickTime() {
        gameTime++;
    }

    /** addFreshEntity */
    public boolean m_7967_(Entity entity) {
        return entities.add(entity);
    }
}
