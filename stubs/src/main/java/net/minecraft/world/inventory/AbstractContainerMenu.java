// Stand-in for Minecraft's AbstractContainerMenu (host stub, not the real game): the stack on the cursor.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private ItemStack f_150393_ = ItemStack.f_41583_;

    /** getCarried */
    public ItemStack m_142621_() {
        return f_150393_;
    }

    /** setCarried */
    public void m_142503_(ItemStack stack) {
        this.f_150393_ = stack;
    }
}
