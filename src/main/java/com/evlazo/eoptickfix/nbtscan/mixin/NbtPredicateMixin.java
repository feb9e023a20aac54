/*
 * Wraps the entity-tag call inside NbtPredicate.m_57477_ so that the tag is built while
 * NbtScanState holds this predicate's filter for that entity. PropertyManagerSaveMixin reads that
 * state through shouldSkip while the tag is built. Each call opens a scope with enter and closes
 * it with exit.
 */
package com.evlazo.eoptickfix.nbtscan.mixin;

import com.evlazo.eoptickfix.nbtscan.NbtScanState;

import net.minecraft.advancements.critereon.NbtPredicate;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = NbtPredicate.class, remap = false)
public abstract class NbtPredicateMixin {

    /**
     * This is the filter tag of the predicate. It is read only to hand it to NbtScanState.enter
     * together with the entity.
     */
    @Shadow
    @Final
    private CompoundTag f_57472_;

    /**
     * m_57477_: tudo o que filtra entidades por NBT. A serializacao da entidade
     * roda dentro de um escopo do NbtScanState com o filtro deste predicado.
     */
    @Redirect(method = "m_57477_(Lnet/minecraft/world/entity/Entity;)Z",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/advancements/critereon/NbtPredicate;m_57485_(Lnet/minecraft/world/entity/Entity;)Lnet/minecraft/nbt/CompoundTag;"),
            require = 0, remap = false)
    private CompoundTag eoptickfix$tagForPredicate(Entity entity) {
        Object prev = NbtScanState.enter(entity, this.f_57472_);
        // The finally block always passes exit the value that enter returned, so the scope closes
        // even when m_57485_ throws, and any earlier scope's value goes back.
        try {
            return NbtPredicate.m_57485_(entity);
        } finally {
            NbtScanState.exit(prev);
        }
    }
}
