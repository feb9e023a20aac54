// Stand-in for Minecraft's NbtUtils (host stub, not the real game).
package net.minecraft.nbt;

import java.util.Objects;

public final class NbtUtils {
    private NbtUtils() {
    }

    /**
     * compareNbt: every key of the filter found with a matching value in the actual tag; with
     * partialLists each filter list element must match some actual element.
     */
    public static boolean m_129235_(Tag filter, Tag actual, boolean partialLists) {
        if (filter == actual || filter == null) {
            return true;
        }
        if (actual == null || !filter.getClass().equals(actual.getClass())) {
            return false;
        }
        if (filter instanceof CompoundTag compound) {
            CompoundTag other = (CompoundTag) actual;
            for (String key : compound.m_128431_()) {
                if (!m_129235_(compound.m_128423_(key), other.m_128423_(key), partialLists)) {
                    return false;
                }
            }
            return true;
        }
        if (filter instanceof ListTag list && partialLists) {
            ListTag other = (ListTag) actual;
            if (list.isEmpty()) {
                return other.isEmpty();
            }
            for (Tag wanted : list) {
                if (other.stream().noneMatch(element -> m_129235_(wanted, element, true))) {
                    return false;
                }
            }
            return true;
        }
        return Objects.equals(filter, actual);
    }
}
