/*
 * Gives each RecipeBook an int counter, exposed through RecipeBookVersion, that rises by one at
 * the head of each of five hooked methods. Readers such as ServerRecipeBookMixin compare it with a
 * value they saved earlier to learn whether the book may have changed since then.
 */
package com.evlazo.eoptickfix.mixin;

import com.evlazo.eoptickfix.RecipeBookVersion;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.RecipeBook;
import net.minecraft.world.item.crafting.Recipe;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Version counter for the recipe sets; bumped at the start of each hooked mutator. */
@Mixin(value = RecipeBook.class, remap = false)
public abstract class RecipeBookMixin implements RecipeBookVersion {

    /**
     * Starts at 0 for each instance. Readers only compare it for equality, so its absolute value
     * carries no meaning.
     */
    @Unique
    private int eoptickfix$version;

    @Override
    public int eoptickfix$version() {
        return this.eoptickfix$version;
    }

    @Unique
    private void eoptickfix$bump() {
        this.eoptickfix$version++;
    }

    /**
     * Each hook bumps the counter at the head, before the method body runs, so readers see a new
     * version even if the call leaves the sets unchanged. require = 0 lets the mixin apply when a
     * target method is absent.
     */
    @Inject(method = "m_12685_", at = @At("HEAD"), require = 0, remap = false)
    private void eoptickfix$copy(RecipeBook other, CallbackInfo ci) {
        this.eoptickfix$bump();
    }

    @Inject(method = "m_12702_", at = @At("HEAD"), require = 0, remap = false)
    private void eoptickfix$add(ResourceLocation id, CallbackInfo ci) {
        this.eoptickfix$bump();
    }

    @Inject(method = "m_12715_", at = @At("HEAD"), require = 0, remap = false)
    private void eoptickfix$remove(ResourceLocation id, CallbackInfo ci) {
        this.eoptickfix$bump();
    }

    @Inject(method = "m_12721_", at = @At("HEAD"), require = 0, remap = false)
    private void eoptickfix$removeHighlight(Recipe<?> recipe, CallbackInfo ci) {
        this.eoptickfix$bump();
    }

    @Inject(method = "m_12719_", at = @At("HEAD"), require = 0, remap = false)
    private void eoptickfix$addHighlight(ResourceLocation id, CallbackInfo ci) {
        this.eoptickfix$bump();
    }
}
