// Stand-in for Minecraft's TransientCraftingContainer (host stub, not the real game): a width x height grid.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

public class TransientCraftingContainer extends SimpleContainer implements CraftingContainer {
    public TransientCraftingContainer(int width, int height) {
        super(width * height);
    }
}
