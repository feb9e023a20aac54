// Stand-in for Palladium's PalladiumAnimation (host stub, not the real Palladium).
package net.threetag.palladium.client.model.animation;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;

/** A player animation: given a fresh Builder each frame, it sets the pose it wants. */
public abstract class PalladiumAnimation {

    public abstract void animate(Builder builder, AbstractClientPlayer player, HumanoidModel<?> model,
                                 FirstPersonContext firstPersonContext, float partialTicks);

    /** Collects the pose one animation sets in one frame. */
    public static class Builder {
    }

    /** Which first-person view is drawn, NONE in third person. */
    public enum FirstPersonContext {
        NONE, RIGHT_ARM;

        public boolean firstPerson() {
            return this != NONE;
        }
    }
}
