// Stand-in for Minecraft's Entity (host stub, not the real game): its level, its tags and its saved NBT.
package net.minecraft.world.entity;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.commands.CommandSource;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class Entity implements CommandSource {
    private final Set<String> f_19856_ = new LinkedHashSet<>();
    private Level f_19853_;

    public Entity(Level level) {
        this.f_19853_ = level;
    }

    /** level */
    public Level m_9236_() {
        return f_19853_;
    }

    /** getTags: the live set. */
    public Set<String> m_19880_() {
        return f_19856_;
    }

    /** addTag */
    public boolean m_20049_(String tag) {
        return f_19856_.add(tag);
    }

    /** saveWithoutId: writes this entity's data (its tags) into the given tag. */
    public CompoundTag m_20240_(CompoundTag tag) {
        if (!f_19856_.isEmpty()) {
            ListTag tags = new ListTag();
            for (String name : f_19856_) {
                tags.add(StringTag.m_129297_(name));
            }
            tag.m_128365_("Tags", tags);
        }
        return tag;
    }

    @Override
    public void m_213846_(Component message) {
    }
}
