// Stand-in for Minecraft's ServerRecipeBook (host stub, not the real game).
package net.minecraft.stats;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;

public class ServerRecipeBook extends RecipeBook {
    /** toNbt: the book settings, then the known ("recipes") and highlighted ("toBeDisplayed") ids. */
    public CompoundTag m_12805_() {
        CompoundTag tag = new CompoundTag();
        this.m_12684_().m_12759_(tag);
        ListTag recipes = new ListTag();
        for (ResourceLocation id : this.f_12680_) {
            recipes.add(StringTag.m_129297_(id.toString()));
        }
        tag.m_128365_("recipes", recipes);
        ListTag display = new ListTag();
        for (ResourceLocation id : this.f_12681_) {
            display.add(StringTag.m_129297_(id.toString()));
        }
        tag.m_128365_("toBeDisplayed", display);
        return tag;
    }
}
