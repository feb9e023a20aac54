/*
 * Short-circuits ServerRecipeBook's m_12805_, which returns the book as a CompoundTag, by reusing
 * two cached ListTags of id strings built from the sets f_12680_ and f_12681_. Before reuse it
 * checks the RecipeBookVersion counter, both set sizes and a combined order-sensitive hash. Any
 * mismatch rebuilds both lists together. Each call returns a new CompoundTag filled through
 * m_12684_().m_12759_ and the cached lists. When OptState reports the cache disabled, the original
 * method runs.
 */
package com.evlazo.eoptickfix.mixin;

import com.evlazo.eoptickfix.OptState;
import com.evlazo.eoptickfix.RecipeBookVersion;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.RecipeBook;
import net.minecraft.stats.ServerRecipeBook;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Caches the two recipe-id NBT lists between saves; they are rebuilt when the
 * version, the set sizes or the combined hash change.
 */
@Mixin(value = ServerRecipeBook.class, remap = false, priority = 5000)
public abstract class ServerRecipeBookMixin extends RecipeBook {

    @Unique
    private ListTag eoptickfix$recipes;
    @Unique
    private ListTag eoptickfix$display;
    /**
     * Version, sizes and hash captured at the last rebuild. All of them must match the live values
     * before the cached lists are reused.
     */
    @Unique
    private int eoptickfix$version;
    @Unique
    private int eoptickfix$knownSize;
    @Unique
    private int eoptickfix$highlightSize;
    @Unique
    private long eoptickfix$hash;

    @Unique
    private static long eoptickfix$hashOf(Iterable<ResourceLocation> ids) {
        long hash = 0;
        long position = 1;
        // Worked example: two ids with hash codes a and b give a after the first step and 31*a +
        // 2*b after the second, so swapping their order changes the result.
        for (ResourceLocation id : ids) {
            // Position-weighted polynomial hash over the ids' hash codes.
            hash = hash * 31 + id.hashCode() * position++;
        }
        return hash;
    }

    @Inject(method = "m_12805_", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void eoptickfix$cachedToNbt(CallbackInfoReturnable<CompoundTag> cir) {
        if (!OptState.recipeBookCacheEnabled())
            return;
        int version = ((RecipeBookVersion) this).eoptickfix$version();
        int size = this.f_12680_.size();
        int highlightSize = this.f_12681_.size();
        // The first set's hash is scaled by 1_000_003 before the second is added, so the two sets
        // do not add in symmetrically.
        long hash = eoptickfix$hashOf(this.f_12680_) * 1_000_003L + eoptickfix$hashOf(this.f_12681_);
        // A null list means nothing has been built yet. The size and hash checks also catch
        // changes made without going through a hooked method, which would leave the version
        // unchanged.
        if (this.eoptickfix$recipes == null || version != this.eoptickfix$version
                || size != this.eoptickfix$knownSize || highlightSize != this.eoptickfix$highlightSize
                || hash != this.eoptickfix$hash) {
            ListTag recipes = new ListTag();
            for (ResourceLocation id : this.f_12680_)
                recipes.add(StringTag.m_129297_(id.toString()));
            ListTag display = new ListTag();
            for (ResourceLocation id : this.f_12681_)
                display.add(StringTag.m_129297_(id.toString()));
            this.eoptickfix$recipes = recipes;
            this.eoptickfix$display = display;
            this.eoptickfix$version = version;
            this.eoptickfix$knownSize = size;
            this.eoptickfix$highlightSize = highlightSize;
            this.eoptickfix$hash = hash;
        }
        // A new tag is made on every call, so only the two id lists are carried from one call to
        // the next.
        CompoundTag nbt = new CompoundTag();
        this.m_12684_().m_12759_(nbt);
        nbt.m_128365_("recipes", this.eoptickfix$recipes.m_6426_());
        nbt.m_128365_("toBeDisplayed", this.eoptickfix$display.m_6426_());
        OptState.onRecipeCacheUsed();
        cir.setReturnValue(nbt);
    }
}
