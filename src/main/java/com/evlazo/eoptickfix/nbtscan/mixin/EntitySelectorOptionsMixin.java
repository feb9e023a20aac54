package com.evlazo.eoptickfix.nbtscan.mixin;

import com.evlazo.eoptickfix.nbtscan.NbtScanState;

import net.minecraft.commands.arguments.selector.options.EntitySelectorOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Every injection in these mixins uses require = 0, so a target that isn't found leaves the
 * selector unpatched instead of failing the load.
 */
@Mixin(value = EntitySelectorOptions.class, remap = false)
public abstract class EntitySelectorOptionsMixin {

    /**
     * Seletor de comandos com NBT chama save(new CompoundTag()) em cada entidade
     * pra comparar com o filtro. O save roda dentro de um escopo do NbtScanState
     * com o filtro atual.
     */
    @Redirect(method = "m_175173_(Lnet/minecraft/nbt/CompoundTag;ZLnet/minecraft/world/entity/Entity;)Z",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/Entity;m_20240_(Lnet/minecraft/nbt/CompoundTag;)Lnet/minecraft/nbt/CompoundTag;"),
            require = 0, remap = false)
    private static CompoundTag eoptickfix$saveForSelector(Entity entity, CompoundTag tag, CompoundTag filter,
                                                          boolean checkExact, Entity checked) {
        // The value returned by enter goes back to exit in finally, so the scope is closed even if
        // m_20240_ throws.
        Object prev = NbtScanState.enter(entity, filter);
        try {
            return entity.m_20240_(tag);
        } finally {
            NbtScanState.exit(prev);
        }
    }
}
