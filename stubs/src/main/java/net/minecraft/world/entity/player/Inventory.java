// Stand-in for Minecraft's player Inventory (host stub, not the real game): 36 main, 4 armour and 1 offhand slot.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;

public class Inventory extends SimpleContainer {
    public Inventory() {
        super(41);
    }
}
