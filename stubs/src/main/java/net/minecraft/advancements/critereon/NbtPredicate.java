// Stand-in for Minecraft's NbtPredicate (host stub, not the real game).
package net.minecraft.advancements.critereon;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.Entity;

public class NbtPredicate {
    private final CompoundTag f_57472_;

    public NbtPredicate(CompoundTag tag) {
        this.f_57472_ = tag;
    }

    /** matches(Entity) */
    public boolean m_57477_(Entity entity) {
        return m_57483_(m_57485_(entity));
    }

    /** matches(Tag) */
    public boolean m_57483_(Tag tag) {
        return NbtUtils.m_129235_(f_57472_, tag, true);
    }

    /** getEntityTagToCompare */
    public static CompoundTag m_57485_(Entity entity) {
        // The result is the entity's plain saved NBT. Unlike Minecraft, a player's SelectedItem
        // entry is not added.
        return entity.m_20240_(new CompoundTag());
    }
}
