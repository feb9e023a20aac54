// Stand-in for Minecraft's InventoryMenu (host stub, not the real game): the player's 2x2 crafting grid.
package net.minecraft.world.inventory;

public class InventoryMenu extends AbstractContainerMenu {
    private final CraftingContainer f_39706_ = new TransientCraftingContainer(2, 2);

    /** getCraftSlots */
    public CraftingContainer m_39730_() {
        return f_39706_;
    }
}
