package com.evlazo.eoptickfix;

import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Applies every mixin, and only uses postApply to switch the recipe book cache off.
 */
public class MixinPlugin implements IMixinConfigPlugin {

    @Override
    public void onLoad(String mixinPackage) {}

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        return true;
    }

    @Override
    public void acceptTargets(Set<String> targets, Set<String> otherTargets) {}

    @Override
    public List<String> getMixins() {
        // Null adds no mixins beyond those listed in the config.
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo info) {}

    // Turns the recipe book cache off when another mod changed ServerRecipeBook.toNbt. Mixin calls
    // postApply once every mixin on the class is merged, so the other mods' changes are in place.
    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo info) {
        if (!mixinClassName.endsWith("ServerRecipeBookMixin"))
            return;

        for (MethodNode method : targetClass.methods) {
            // Accepts either of the two names for toNbt.
            if (!"m_12805_".equals(method.name) && !"toNbt".equals(method.name))
                continue;

            // Callback objects made in toNbt, less those that this mixin's own handler takes.
            int callbacks = 0;

            for (AbstractInsnNode instruction : method.instructions) {
                // A call to a method of the same class that carries MixinMerged from another mixin
                // means that mixin's handler runs inside toNbt.
                if (instruction instanceof MethodInsnNode call && call.owner.equals(targetClass.name)) {
                    MethodNode target = find(targetClass, call.name, call.desc);

                    if (target == null) {
                        continue;
                    } else if (isMixinMerged(target, mixinClassName)) {
                        callbacks--;
                    } else if (isMixinMerged(target, null)) {
                        disable("another mod injects into ServerRecipeBook.toNbt (" + target.name + ")");

                        return;
                    }
                }

                // Each injection woven into toNbt makes one object of the mixin callback package.
                if (instruction instanceof MethodInsnNode injectCall && injectCall.owner.startsWith("org/spongepowered/asm/mixin/injection/callback/")
                        && "<init>".equals(injectCall.name))
                    callbacks++;
            }

            // A callback that this mixin's handler does not take means another injection.
            if (callbacks > 0) {
                disable("another mod injects into ServerRecipeBook.toNbt");

                return;
            }

            // A MixinMerged mark on toNbt itself means another mixin replaced the method.
            if (isMixinMerged(method, null)) {
                disable("ServerRecipeBook.toNbt was replaced by another mod");

                return;
            }
        }
    }

    /**
     * Sets the property that OptState.recipeBookCacheEnabled reads. Nothing here clears it again.
     */
    private static void disable(String reason) {
        System.setProperty(OptState.RECIPE_OFF, "true");

        System.out.println("[Palladium Optimizer] Recipe book cache off: " + reason + ".");
    }

    private static MethodNode find(ClassNode target, String name, String desc) {
        for (MethodNode method : target.methods) {
            if (method.name.equals(name) && method.desc.equals(desc))
                return method;
        }

        return null;
    }

    // Null for mixin matches a mark from any mixin.
    private static boolean isMixinMerged(MethodNode method, String mixin) {
        return has(method.visibleAnnotations, mixin) || has(method.invisibleAnnotations, mixin);
    }

    private static boolean has(List<AnnotationNode> annotations, String mixin) {
        if (annotations == null)
            return false;

        for (AnnotationNode annotation : annotations) {
            // Matches by substring of the annotation descriptor.
            if (annotation.desc != null && annotation.desc.contains("MixinMerged")
                    && (mixin == null || annotation.values != null && annotation.values.contains(mixin)))
                return true;
        }

        return false;
    }
}
