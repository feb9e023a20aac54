/*
 * Caches each entity's set of power ids for one clock value, so that repeated hasPower calls
 * become set lookups. tickClock advances the clock and drops the last-entity shortcut, and the
 * next query for each entity then refills its set from the power handler. Entities are held
 * weakly, so the cache does not keep them alive.
 */
package com.evlazo.eoptickfix.anim;

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.PowerHandler;
import net.threetag.palladium.power.PowerManager;
import net.threetag.palladium.power.PowerUtil;

public final class PowerGateCache {

    private static long clock;
    private static final Map<LivingEntity, Entry> CACHE = new WeakHashMap<>();

    private static LivingEntity lastEntity;
    private static Entry lastEntry;

    private static boolean broken;

    private PowerGateCache() {
    }

    public static void tickClock() {
        ++clock;
        lastEntity = null;
        lastEntry = null;
    }

    public static boolean hasPower(final LivingEntity entity, final ResourceLocation location) {
        if (broken || entity == null || location == null) {
            return PowerUtil.hasPower(entity, location);
        }
        try {
            // Consecutive calls for the same entity skip the map lookup entirely; tickClock clears
            // this shortcut every time the clock advances.
            if (entity != lastEntity) {
                Entry entry = CACHE.get(entity);
                if (entry == null) {
                    entry = new Entry();
                    CACHE.put(entity, entry);
                }
                lastEntity = entity;
                lastEntry = entry;
            }
            final Entry current = lastEntry;
            if (current.clock != clock) {
                current.ids.clear();
                final Optional<PowerHandler> handler = PowerManager.getPowerHandler(entity);
                if (handler.isPresent()) {
                    current.ids.addAll(handler.get().getPowerHolders().keySet());
                }
                current.clock = clock;
            }
            return current.ids.contains(location);
        } catch (final Throwable ignored) {
            broken = true;
            return PowerUtil.hasPower(entity, location);
        }
    }

    private static final class Entry {
        long clock = Long.MIN_VALUE;
        final Set<ResourceLocation> ids = new HashSet<>();
    }

}
