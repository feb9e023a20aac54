// Stand-in for Palladium's PalladiumAnimationRegistry (host stub, not the real Palladium).
package net.threetag.palladium.client.model.animation;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.threetag.palladium.compat.kubejs.PalladiumJSEvents;
import net.threetag.palladium.compat.kubejs.RegisterAnimationsEventJS;

/**
 * The registered player animations. A resource reload forgets them and asks the client scripts
 * to register theirs again; each rendered player is animated by every one of them in order.
 */
public class PalladiumAnimationRegistry {
    public static final PalladiumAnimationRegistry INSTANCE = new PalladiumAnimationRegistry();
    private static final Map<ResourceLocation, PalladiumAnimation> ANIMATIONS = new LinkedHashMap<>();

    /**
     * Reload: forgets the animations, then posts RegisterAnimationsEventJS to the client scripts.
     * (Palladium's JSON animations in {@code jsonAnimations} are not part of the stand-in.)
     */
    public void apply(Map<ResourceLocation, JsonElement> jsonAnimations, ResourceManager resourceManager,
                      ProfilerFiller profiler) {
        synchronized (ANIMATIONS) {
            ANIMATIONS.clear();
        }
        PalladiumJSEvents.REGISTER_ANIMATIONS.post(new RegisterAnimationsEventJS(this));
    }

    public void registerAnimation(ResourceLocation id, PalladiumAnimation animation) {
        synchronized (ANIMATIONS) {
            ANIMATIONS.put(id, animation);
        }
    }

    private static List<PalladiumAnimation> animations() {
        synchronized (ANIMATIONS) {
            return new ArrayList<>(ANIMATIONS.values());
        }
    }

    /** Animates the player with each animation, handing each animation and its pose to {@code output}. */
    public static void forEach(AbstractClientPlayer player, HumanoidModel<?> model,
                               PalladiumAnimation.FirstPersonContext firstPersonContext, float partialTicks,
                               BiConsumer<PalladiumAnimation, PalladiumAnimation.Builder> output) {
        for (PalladiumAnimation animation : animations()) {
            PalladiumAnimation.Builder builder = new PalladiumAnimation.Builder();
            animation.animate(builder, player, model, firstPersonContext, partialTicks);
            output.accept(animation, builder);
        }
    }

    /** The same, for the model's limb setup (the limb values are the model's, not used by the animations). */
    public static void forEach(AbstractClientPlayer player, HumanoidModel<?> model,
                               PalladiumAnimation.FirstPersonContext firstPersonContext, float partialTicks,
                               BiConsumer<PalladiumAnimation, PalladiumAnimation.Builder> output,
                               float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                               float headPitch) {
        for (PalladiumAnimation animation : animations()) {
            PalladiumAnimation.Builder builder = new PalladiumAnimation.Builder();
            animation.animate(builder, player, model, firstPersonContext, partialTicks);
            output.accept(animation, builder);
        }
    }
}
