/*
 * Feeds the lookups and lifecycle events of StructureTemplateManager into a StructureTracker,
 * which can evict cached templates once they pass a memory budget. Each return of m_230407_
 * reports the id and the result along with the shadowed cache map. m_230359_ wraps its body with
 * beginGetOrCreate and endGetOrCreate, so a miss inside it pins the id. m_230416_ pins its id,
 * m_230421_ forgets its id, and m_230370_ clears all tracking.
 */
package com.evlazo.eoptickfix.structmixin;

import com.evlazo.eoptickfix.structures.StructureTracker;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = StructureTemplateManager.class, remap = false)
public abstract class StructureTemplateManagerMixin {

    /**
     * This is the manager's own template cache. The tracker removes entries from it when it
     * evicts, and it acts only while this map is a ConcurrentHashMap.
     */
    @Shadow
    @Final
    private Map<ResourceLocation, Optional<StructureTemplate>> f_230345_;

    /**
     * There is one tracker for each manager instance. The miss flag it uses is a static
     * thread-local, so the begin and end hooks of one call must run on the same thread.
     */
    @Unique
    private final StructureTracker eoptickfix$tracker = new StructureTracker();

    /** Toda consulta (sucesso ou miss) passa por m_230407_. */
    @Inject(method = "m_230407_", at = @At("RETURN"), remap = false)
    private void eoptickfix$onGet(ResourceLocation id,
                                  CallbackInfoReturnable<Optional<StructureTemplate>> cir) {
        eoptickfix$tracker.onGet(this.f_230345_, id, cir.getReturnValue());
    }

    /** Inicio do getOrCreate: um miss dentro dele fixa a peca. */
    @Inject(method = "m_230359_", at = @At("HEAD"), remap = false)
    private void eoptickfix$beginGetOrCreate(ResourceLocation id,
                                             CallbackInfoReturnable<StructureTemplate> cir) {
        // Clears this thread's miss flag, so a miss left over from a lookup outside getOrCreate
        // cannot pin this id.
        StructureTracker.beginGetOrCreate();
    }

    @Inject(method = "m_230359_", at = @At("RETURN"), remap = false)
    private void eoptickfix$endGetOrCreate(ResourceLocation id,
                                           CallbackInfoReturnable<StructureTemplate> cir) {
        // Pins the id if any m_230407_ call on this thread came back empty since the HEAD hook
        // ran, then resets the flag.
        eoptickfix$tracker.endGetOrCreate(id);
    }

    /** Bloco de estrutura salvando = peca editada em jogo: nunca soltar. */
    @Inject(method = "m_230416_", at = @At("HEAD"), remap = false)
    private void eoptickfix$onSave(ResourceLocation id, CallbackInfoReturnable<Boolean> cir) {
        // This hook runs at HEAD, so the id is already pinned and dropped from the tracker's byte
        // total before the save itself runs.
        eoptickfix$tracker.pin(id);
    }

    /** Remove explicito: esquece a peca e o pin dela. */
    @Inject(method = "m_230421_", at = @At("RETURN"), remap = false)
    private void eoptickfix$onRemove(ResourceLocation id, CallbackInfo ci) {
        eoptickfix$tracker.forget(id);
    }

    /** /reload: datapack novo, cache antigo nao vale mais. */
    @Inject(method = "m_230370_", at = @At("RETURN"), remap = false)
    private void eoptickfix$onReload(ResourceManager rm, CallbackInfo ci) {
        // clear also empties the pinned set, so templates pinned before the reload can be evicted
        // again unless a later miss or save pins them again.
        eoptickfix$tracker.clear();
    }
}
