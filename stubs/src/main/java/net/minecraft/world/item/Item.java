// Stand-in for Minecraft's Item (host stub, not the real game): an item knows the item tags it is in.
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.tags.TagKey;

public class Item {
    private final Set<TagKey<Item>> tags;

    @SafeVarargs
    public Item(TagKey<Item>... tags) {
        this.tags = Set.of(tags);
    }

    public boolean isIn(TagKey<Item> tag) {
        return tags.contains(tag);
    }
}
