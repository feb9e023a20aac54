// Stand-in for KubeJS's EntityArrayList (host stub, not the real KubeJS).
package dev.latvian.mods.kubejs.player;

import java.util.ArrayList;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** A list of entities handed to scripts. */
public class EntityArrayList extends ArrayList<Entity> {
    public EntityArrayList(Level level, int size) {
        super(size);
    }
}
