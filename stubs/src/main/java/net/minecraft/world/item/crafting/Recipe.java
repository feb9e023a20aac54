// Stand-in for Minecraft's Recipe (host stub, not the real game).
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;

public interface Recipe<C extends Container> {
    /** getId */
    ResourceLocation m_6423_();
}
