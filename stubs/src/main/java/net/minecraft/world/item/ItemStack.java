// Stand-in for Minecraft's ItemStack (host stub, not the real game).
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    private final Item item;
    private final int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    /** is(TagKey) */
    public boolean m_204117_(TagKey<Item> tag) {
        return item != null && item.isIn(tag);
    }
}
