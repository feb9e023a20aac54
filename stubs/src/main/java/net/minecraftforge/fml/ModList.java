// Stand-in for Forge's ModList (host stub, not the real Forge).
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.forgespi.language.IModInfo;

/** The mods present in this game, filled by {@link ModLoader}. */
public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Map<String, IModInfo> mods = new LinkedHashMap<>();

    private record ModInfo(String modId, Path filePath) implements IModInfo {
        @Override
        public String getModId() {
            return modId;
        }

        @Override
        public Path getFilePath() {
            return filePath;
        }
    }

    /**
     * This stub always returns the same instance, even before any mods load. In Forge,
     * ModList.get() is null until the mod list is built.
     */
    public static ModList get() {
        return INSTANCE;
    }

    public synchronized boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public synchronized List<IModInfo> getMods() {
        return Collections.unmodifiableList(new ArrayList<>(mods.values()));
    }

    synchronized void clear() {
        mods.clear();
    }

    synchronized void add(String modId, Path filePath) {
        mods.put(modId, new ModInfo(modId, filePath));
    }
}
