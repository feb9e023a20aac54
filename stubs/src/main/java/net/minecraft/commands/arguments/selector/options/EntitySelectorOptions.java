// Stand-in for Minecraft's EntitySelectorOptions (host stub, not the real game): the nbt=... option.
package net.minecraft.commands.arguments.selector.options;

import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.entity.Entity;

public final class EntitySelectorOptions {
    private EntitySelectorOptions() {
    }

    /** The predicate that the option nbt={...} (nbt=!{...} when negated) adds to a selector. */
    public static Predicate<Entity> nbt(CompoundTag filter, boolean negated) {
        return entity -> m_175173_(filter, negated, entity);
    }

    /** The nbt option's entity test: the entity's saved NBT against the filter. */
    private static boolean m_175173_(CompoundTag filter, boolean negated, Entity entity) {
        CompoundTag saved = entity.m_20240_(new CompoundTag());
        return NbtUtils.m_129235_(filter, saved, true) != negated;
    }
}
