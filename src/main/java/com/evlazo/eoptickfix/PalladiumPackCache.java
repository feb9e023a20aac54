/*
 * Caches one Palladium ModResourcePack per mod id, so repeated requests reuse the same pack and a
 * new one is built only when the mod's source path differs from the cached one. A log line marks
 * the cache as active.
 */
package com.evlazo.eoptickfix;

import java.nio.file.Path;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.packs.PackResources;
import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.resource.PathPackResources;
import net.threetag.palladium.addonpack.forge.AddonPackManagerImpl;

/* Keeps one ModResourcePack per mod id, rebuilt only when the mod's source path changes. */
public final class PalladiumPackCache {
    private static final Map<String, Entry> CACHE = new ConcurrentHashMap<>();
    private static volatile boolean logged = false;

    private PalladiumPackCache() {}

    /**
     * Pairs a pack with the path it was built from, which get compares on every call.
     */
    private record Entry(Path source, PackResources pack) {
    }

    public static PackResources get(PathPackResources resources, IModInfo metadata) {
        Path source = resources.getSource();
        String modId = metadata.getModId();
        Entry entry = CACHE.get(modId);
        // Objects.equals counts two null paths as equal; a changed path replaces the entry, so the
        // old pack is no longer returned.
        if (entry == null || !Objects.equals(entry.source(), source)) {
            entry = new Entry(source, new AddonPackManagerImpl.ModResourcePack(resources, metadata));
            CACHE.put(modId, entry);
        }
        if (!logged) {
            logged = true;
            EOPTickFixLog.info("[Palladium Optimizer] Palladium mod pack cache active.");
        }
        return entry.pack();
    }
}
