// Stand-in for Palladium's Forge AddonPackManagerImpl (host stub, not the real Palladium).
package net.threetag.palladium.addonpack.forge;

import java.util.function.Consumer;

import net.minecraft.server.packs.PackResources;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.resource.PathPackResources;

/** Palladium's Forge side of addon packs: every mod's files are also read as an addon pack. */
public class AddonPackManagerImpl {

    /** A mod's files seen as an addon pack. */
    public static class ModResourcePack implements PackResources {
        private final PathPackResources resources;

        public ModResourcePack(PathPackResources resources, IModInfo modInfo) {
            this.resources = resources;
        }
    }

    /** Makes one pack of a mod's files. */
    @FunctionalInterface
    public interface PackFactory {
        PackResources create(PathPackResources resources, IModInfo modInfo, String packName);
    }

    /** The source of the mods' packs. */
    public static class ModPackSource {
        /** Builds each loaded mod's pack (this is the class's first lambda) and hands it on. */
        public void loadPacks(Consumer<PackResources> consumer) {
            PackFactory factory = (resources, modInfo, packName) -> new ModResourcePack(resources, modInfo);
            for (IModInfo mod : ModList.get().getMods()) {
                String packName = "mod:" + mod.getModId();
                PathPackResources resources = new PathPackResources(packName, false, mod.getFilePath());
                consumer.accept(factory.create(resources, mod, packName));
            }
        }
    }
}
