// Stand-in for Minecraft's RecipeBookSettings (host stub, not the real game): open and filtering per book type.
package net.minecraft.stats;

import net.minecraft.nbt.CompoundTag;

public final class RecipeBookSettings {
    private static final String[][] KEYS = {
            {"isGuiOpen", "isFilteringCraftable"},
            {"isFurnaceGuiOpen", "isFurnaceFilteringCraftable"},
            {"isBlastingFurnaceGuiOpen", "isBlastingFurnaceFilteringCraftable"},
            {"isSmokerGuiOpen", "isSmokerFilteringCraftable"},
    };

    /** [book type][0 = open, 1 = filtering] */
    private final boolean[][] states = new boolean[KEYS.length][2];

    /** replaceFrom */
    public void m_12732_(RecipeBookSettings other) {
        for (int i = 0; i < KEYS.length; i++) {
            states[i] = other.states[i].clone();
        }
    }

    /** write */
    public void m_12759_(CompoundTag tag) {
        for (int i = 0; i < KEYS.length; i++) {
            tag.m_128379_(KEYS[i][0], states[i][0]);
            tag.m_128379_(KEYS[i][1], states[i][1]);
        }
    }
}
