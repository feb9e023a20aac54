// Stand-in for Minecraft's AbstractClientPlayer (host stub, not the real game).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(ClientLevel level) {
        super(level);
    }
}
