package com.evlazo.eoptickfix.structures;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Ordena entradas do tracker por ultimo acesso. As chaves sao congeladas num
 * array antes da ordenacao, entao mudancas concorrentes de lastAccess nao
 * afetam o sort.
 */
final class EvictSort {

    private EvictSort() {}

    static void sortByLastAccess(List<Map.Entry<ResourceLocation, StructureTracker.Entry>> list) {
        int n = list.size();
        List<Map.Entry<ResourceLocation, StructureTracker.Entry>> entries = new ArrayList<>(list);
        long[] keys = new long[n];
        Integer[] idx = new Integer[n];
        for (int i = 0; i < n; i++) {
            keys[i] = entries.get(i).getValue().lastAccess;
            idx[i] = i;
        }
        // Indices are sorted against frozen keys. Comparing live volatile lastAccess values could
        // change mid-sort and break the comparator contract.
        Arrays.sort(idx, (a, b) -> Long.compare(keys[a], keys[b]));
        for (int i = 0; i < n; i++) {
            // The list ends up in ascending lastAccess order, so the longest-idle entries come
            // first.
            list.set(i, entries.get(idx[i]));
        }
    }
}
