// Stand-in for Minecraft's Player (host stub, not the real game): inventory, crafting menu and open menu.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final Inventory f_36093_ = new Inventory();
    public final InventoryMenu f_36095_ = new InventoryMenu();
    public AbstractContainerMenu f_36096_ = f_36095_;

    public Player(Level level) {
        super(level);
    }

    /** getInventory */
    public Inventory m_150109_() {
        return f_36093_;
    }
}
