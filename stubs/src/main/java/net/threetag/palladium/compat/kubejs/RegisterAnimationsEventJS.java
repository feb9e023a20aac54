// Stand-in for Palladium's RegisterAnimationsEventJS (host stub, not the real Palladium).
package net.threetag.palladium.compat.kubejs;

import dev.latvian.mods.kubejs.event.EventJS;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.client.model.animation.PalladiumAnimation;
import net.threetag.palladium.client.model.animation.PalladiumAnimationRegistry;
import net.threetag.palladium.power.PowerUtil;

/** Lets client scripts register player animations, optionally only for players with a power. */
public class RegisterAnimationsEventJS extends EventJS {
    private final PalladiumAnimationRegistry registry;

    public RegisterAnimationsEventJS(PalladiumAnimationRegistry registry) {
        this.registry = registry;
    }

    public void register(ResourceLocation id, Animate animate) {
        registry.registerAnimation(id, new AnimationImpl(animate, null));
    }

    public void registerForPower(ResourceLocation id, ResourceLocation powerId, Animate animate) {
        registry.registerAnimation(id, new AnimationImpl(animate, powerId));
    }

    /** A script's animation callback. */
    @FunctionalInterface
    public interface Animate {
        void animate(AnimationBuilder builder);
    }

    /** What a script's callback sees of one animated frame. */
    public static class AnimationBuilder {
        private final PalladiumAnimation.Builder builder;
        private final AbstractClientPlayer player;
        private final PalladiumAnimation.FirstPersonContext firstPersonContext;
        private final float partialTicks;

        public AnimationBuilder(PalladiumAnimation.Builder builder, AbstractClientPlayer player,
                                PalladiumAnimation.FirstPersonContext firstPersonContext, float partialTicks) {
            this.builder = builder;
            this.player = player;
            this.firstPersonContext = firstPersonContext;
            this.partialTicks = partialTicks;
        }

        public boolean isFirstPerson() {
            return firstPersonContext.firstPerson();
        }

        public AbstractClientPlayer getPlayer() {
            return player;
        }

        public float getPartialTicks() {
            return partialTicks;
        }
    }

    /** A registered script animation: runs its callback, for a power's animation only while the player has it. */
    public static class AnimationImpl extends PalladiumAnimation {
        private final Animate animate;
        private final ResourceLocation powerId;

        public AnimationImpl(Animate animate, ResourceLocation powerId) {
            this.animate = animate;
            this.powerId = powerId;
        }

        @Override
        public void animate(Builder builder, AbstractClientPlayer player, HumanoidModel<?> model,
                            FirstPersonContext firstPersonContext, float partialTicks) {
            if (powerId != null && !PowerUtil.hasPower(player, powerId)) {
                return;
            }
            animate.animate(new AnimationBuilder(builder, player, firstPersonContext, partialTicks));
        }
    }
}
