// Stand-in for Minecraft's CraftingContainer (host stub, not the real game).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public interface CraftingContainer extends Container {
}
