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
 * Applies every mixin, and only uses preApply to switch the recipe book cache off.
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

    // Turns the recipe book cache off when another mod already changed ServerRecipeBook.toNbt.
    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo info) {
        if (!mixinClassName.endsWith("ServerRecipeBookMixin"))
            return;

        for (MethodNode method : targetClass.methods) {
            // Accepts either of the two names for toNbt.
            if (!"m_12805_".equals(method.name) && !"toNbt".equals(method.name))
                continue;

            for (AbstractInsnNode instruction : method.instructions) {
                // A call to a method of the same class that carries MixinMerged means another
                // mixin's handler already runs inside toNbt.
                if (instruction instanceof MethodInsnNode call && call.owner.equals(targetClass.name)) {
                    MethodNode target = find(targetClass, call.name, call.desc);

                    if (target != null && isMixinMerged(target)) {
                        disable("another mod injects into ServerRecipeBook.toNbt (" + target.name + ")");

                        return;
                    }
                }

                // Any call into the mixin callback package means an injection was already woven
                // into toNbt.
                if (instruction instanceof MethodInsnNode injectCall && injectCall.owner.startsWith("org/spongepowered/asm/mixin/injection/callback/")) {
                    disable("another mod injects into ServerRecipeBook.toNbt");

                    return;
                }
            }

            // A MixinMerged mark on toNbt itself means another mixin replaced the method.
            if (isMixinMerged(method)) {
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

    private static boolean isMixinMerged(MethodNode method) {
        return has(method.visibleAnnotations) || has(method.invisibleAnnotations);
    }

    private static boolean has(List<AnnotationNode> annotations) {
        if (annotations == null)
            return false;

        for (AnnotationNode annotation : annotations) {
            // Matches by substring of the annotation descriptor.
            if (annotation.desc != null && annotation.desc.contains("MixinMerged"))
                return true;
        }

        return false;
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo info) {}
}
