package com.evlazo.eoptickfix.structures;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.slf4j.Logger;

/**
 * Tracks the estimated size and last access of templates held in the manager's map. When the total
 * exceeds the budget, idle templates are removed from that map. Pinned ids are kept out of entries
 * and are never removed.
 */
public final class StructureTracker {

    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The flag is per thread so that lookups on other threads can't mark this thread's getOrCreate
     * as a miss. The one-element array is mutated in place.
     */
    private static final ThreadLocal<boolean[]> LAST_GET_EMPTY = ThreadLocal.withInitial(() -> new boolean[1]);

    private static volatile boolean warnedForeignMap;

    private final Map<ResourceLocation, Entry> entries = new ConcurrentHashMap<>();
    /** Pecas que nunca sao soltas (salvas ou criadas em jogo). */
    private final Set<ResourceLocation> pinned = ConcurrentHashMap.newKeySet();
    /**
     * This is the sum of bytes over the current entries. Every put or remove adjusts it by that
     * entry's bytes, so pinned ids contribute nothing.
     */
    private final AtomicLong total = new AtomicLong();
    private final ReentrantLock evictLock = new ReentrantLock();
    private volatile long lastEvictCheck;
    /**
     * freedCount, freedBytes and lastReport are touched only while evictLock is held.
     */
    private long freedCount;
    private long freedBytes;
    private long lastReport;

    static final class Entry {
        final StructureTemplate template;
        final long bytes;
        volatile long lastAccess;

        Entry(StructureTemplate template, long bytes, long lastAccess) {
            this.template = template;
            this.bytes = bytes;
            this.lastAccess = lastAccess;
        }
    }

    private static boolean usable(Map<ResourceLocation, Optional<StructureTemplate>> map) {
        if (!StructureCacheConfig.ENABLED) {
            return false;
        }
        // Eviction depends on a conditional remove(id, value) that stays atomic against concurrent
        // lookups, so only a ConcurrentHashMap is accepted.
        if (map instanceof ConcurrentHashMap) {
            return true;
        }
        // Outro mod trocou o mapa: avisa uma vez e deixa o cache desligado.
        if (!warnedForeignMap) {
            warnedForeignMap = true;
            LOGGER.info("[Palladium Optimizer] Cache de estruturas desligado: outro mod ja controla o mapa de estruturas ({}).",
                    map == null ? "null" : map.getClass().getName());
        }
        return false;
    }

    /** Zera a marca de miss desta thread no inicio de um getOrCreate. */
    public static void beginGetOrCreate() {
        LAST_GET_EMPTY.get()[0] = false;
    }

    public void onGet(Map<ResourceLocation, Optional<StructureTemplate>> map,
                      ResourceLocation id, Optional<StructureTemplate> result) {
        // The miss is recorded before the usable check, so templates created in game are pinned
        // even while the cache is disabled.
        if (result == null || result.isEmpty()) {
            // Miss: endGetOrCreate fixa a peca que for criada em seguida.
            LAST_GET_EMPTY.get()[0] = true;
            return;
        }
        if (!usable(map) || this.pinned.contains(id)) {
            return;
        }
        long now = System.currentTimeMillis();
        StructureTemplate template = result.get();
        Entry entry = this.entries.get(id);
        // This is an identity check. A different template under the same id gets a fresh estimate,
        // and the total moves by the difference: replacing 10 kB with 12 kB adds 2 kB.
        if (entry != null && entry.template == template) {
            entry.lastAccess = now; // hot path: so um volatile store
        } else {
            // Novo ou substituido: re-estima.
            Entry fresh = new Entry(template, estimate(template), now);
            Entry prev = this.entries.put(id, fresh);
            this.total.addAndGet(fresh.bytes - (prev == null ? 0 : prev.bytes));
            // A pin can land between the pinned check above and the put: take the entry out again.
            if (this.pinned.contains(id) && this.entries.remove(id, fresh)) {
                this.total.addAndGet(-fresh.bytes);
            }
        }
        maybeEvict(map, now);
    }

    /** Houve miss dentro do getOrCreate: a peca foi criada em jogo, fixa. */
    public void endGetOrCreate(ResourceLocation id) {
        if (LAST_GET_EMPTY.get()[0]) {
            pin(id);
        }
        LAST_GET_EMPTY.get()[0] = false;
    }

    public void pin(ResourceLocation id) {
        // Only the first pin removes the entry. After that, onGet skips the id, or removes an entry
        // it put while this pin ran, so it is never kept.
        if (this.pinned.add(id)) {
            Entry entry = this.entries.remove(id);
            if (entry != null) {
                this.total.addAndGet(-entry.bytes);
            }
        }
    }

    public void forget(ResourceLocation id) {
        // Unpinning here makes the id evictable again if it is loaded later.
        this.pinned.remove(id);
        Entry entry = this.entries.remove(id);
        if (entry != null) {
            this.total.addAndGet(-entry.bytes);
        }
    }

    public void clear() {
        this.entries.clear();
        this.pinned.clear();
        this.total.set(0L);
    }

    private void maybeEvict(Map<ResourceLocation, Optional<StructureTemplate>> map, long now) {
        long budget = StructureCacheConfig.BUDGET_BYTES;
        // Cheap checks come first: under budget, last check less than a second ago, or another
        // thread already evicting. tryLock means a lookup thread never blocks.
        if (this.total.get() <= budget || now - this.lastEvictCheck < 1000L || !this.evictLock.tryLock()) {
            return;
        }
        try {
            this.lastEvictCheck = now;
            // Snapshot ordenado do menos para o mais recentemente usado.
            List<Map.Entry<ResourceLocation, Entry>> snapshot = new ArrayList<>(this.entries.entrySet());
            EvictSort.sortByLastAccess(snapshot);
            // Eviction stops at 90% of the budget so that the next new template doesn't trigger
            // another round. For example, a 256 MB budget stops near 230 MB.
            long target = budget - budget / 10L;
            for (Map.Entry<ResourceLocation, Entry> mapEntry : snapshot) {
                if (this.total.get() <= target) {
                    break;
                }
                Entry entry = mapEntry.getValue();
                if (now - entry.lastAccess < StructureCacheConfig.MIN_IDLE_MS) {
                    break; // ordenado por idle: so ha pecas mais quentes a seguir
                }
                ResourceLocation id = mapEntry.getKey();
                // A pin can land after the snapshot was taken.
                if (this.pinned.contains(id)) {
                    continue;
                }
                Optional<StructureTemplate> cached = map.get(id);
                if (cached != null && cached.isPresent() && cached.get() == entry.template) {
                    // Remove condicional: so solta se o mapa ainda tem este mesmo template.
                    if (map.remove(id, cached)) {
                        // The freed counters record the map removal even when the tracker entry
                        // was already replaced. The total drops only when this exact entry is
                        // removed.
                        if (this.entries.remove(id, entry)) {
                            this.total.addAndGet(-entry.bytes);
                        }
                        this.freedCount++;
                        this.freedBytes += entry.bytes;
                    }
                } else {
                    // O mapa ja nao tem este template: so descarta a entrada do tracker.
                    if (this.entries.remove(id, entry)) {
                        this.total.addAndGet(-entry.bytes);
                    }
                }
            }
            // Reports at most once every five minutes. Counts keep accumulating across rounds
            // until then.
            if (this.freedCount > 0 && now - this.lastReport > 5 * 60_000L) {
                this.lastReport = now;
                LOGGER.info("[Palladium Optimizer] Cache de estruturas: {} pecas soltas (~{} MB) desde a ultima vez; em uso ~{} MB de {} MB.",
                        this.freedCount, this.freedBytes / 1048576L, this.total.get() / 1048576L, budget / 1048576L);
                this.freedCount = 0;
                this.freedBytes = 0;
            }
        } finally {
            this.evictLock.unlock();
        }
    }

    /** Estimativa grosseira do tamanho do template na memoria. Se os campos
     *  nao estiverem acessiveis, fica na estimativa minima. */
    private static long estimate(StructureTemplate template) {
        // These are rough per-item costs in bytes: 256 base, 64 per palette, 80 per block, 120 per
        // entity, and 64 + 72 per key of each NBT tag. For example, one palette of 100 blocks, 10
        // of them with 5-key NBT, gives 256+64+8000+10*424 = 12560.
        long bytes = 256;
        try {
            // This cast fails if the mixin isn't applied. The catch then returns 256, or whatever
            // had been summed so far.
            TemplateSizeAccess access = (TemplateSizeAccess) template;
            for (Object oPalette : access.eoptickfix$palettes()) {
                StructureTemplate.Palette palette = (StructureTemplate.Palette) oPalette;
                List<StructureTemplate.StructureBlockInfo> blocks = palette.m_74652_();
                bytes += 64;
                for (StructureTemplate.StructureBlockInfo info : blocks) {
                    bytes += 80;
                    CompoundTag nbt = info.f_74677_();
                    if (nbt != null) {
                        bytes += 64L + 72L * nbt.m_128440_();
                    }
                }
            }
            for (Object oEntity : access.eoptickfix$entities()) {
                StructureTemplate.StructureEntityInfo entity = (StructureTemplate.StructureEntityInfo) oEntity;
                bytes += 120;
                if (entity.f_74685_ != null) {
                    bytes += 64L + 72L * entity.f_74685_.m_128440_();
                }
            }
        } catch (Throwable ignored) {
            // acesso indisponivel: estimativa minima passa a valer
        }
        return bytes;
    }

    private static long lastAccessOf(Map.Entry<ResourceLocation, Entry> entry) {
        return entry.getValue().lastAccess;
    }
}
