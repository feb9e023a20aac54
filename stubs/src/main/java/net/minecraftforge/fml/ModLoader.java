// Stand-in for Forge's mod loader (host stub, not the real Forge): what FML does when the game starts.
package net.minecraftforge.fml;

import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Starts a game: sets the game folder and side, fills {@link ModList}, constructs each {@link Mod}
 * class with its own mod bus, then loads the configs the mods registered (a CLIENT config only on
 * a client), each from its TOML file under the config folder, written with defaults if absent.
 */
public final class ModLoader {
    private static final Map<String, ModLoadingContext> CONTEXTS = new LinkedHashMap<>();

    private ModLoader() {
    }

    public static synchronized void loadMods(Dist dist, Path gameDir, Collection<String> otherModIds,
                                             Class<?>... modClasses) {
        FMLPaths.loadAbsolutePaths(gameDir);
        FMLEnvironment.dist = dist;
        ((EventBus) MinecraftForge.EVENT_BUS).clear();
        ClientCommandHandler.reset();
        CONTEXTS.clear();
        ModList modList = ModList.get();
        modList.clear();
        for (Class<?> modClass : modClasses) {
            Mod mod = modClass.getAnnotation(Mod.class);
            if (mod == null) {
                throw new IllegalArgumentException(modClass + " is not annotated with @Mod");
            }
            modList.add(mod.value(), codeSource(modClass));
        }
        for (String id : otherModIds) {
            if (!modList.isLoaded(id)) {
                modList.add(id, FMLPaths.MODSDIR.get().resolve(id + ".jar"));
            }
        }

        List<ModConfig> configs = new ArrayList<>();
        for (Class<?> modClass : modClasses) {
            String modId = modClass.getAnnotation(Mod.class).value();
            ModLoadingContext context = new ModLoadingContext(new EventBus());
            CONTEXTS.put(modId, context);
            ModLoadingContext.setActive(context);
            try {
                modClass.getDeclaredConstructor().newInstance();
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Mod " + modId + " failed to construct", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Mod " + modId + " cannot be constructed", e);
            } finally {
                ModLoadingContext.setActive(null);
            }
            configs.addAll(context.getConfigs());
        }

        for (ModConfig config : configs) {
            if (config.getType() == ModConfig.Type.CLIENT && dist != Dist.CLIENT) {
                continue;
            }
            config.getSpec().load(FMLPaths.CONFIGDIR.get().resolve(config.getFileName()));
        }
    }

    /** The mod bus of a loaded mod, for the host to post mod-bus events such as RegisterKeyMappingsEvent. */
    public static synchronized IEventBus modBus(String modId) {
        ModLoadingContext context = CONTEXTS.get(modId);
        if (context == null) {
            throw new IllegalArgumentException("Mod " + modId + " is not loaded");
        }
        return context.getModEventBus();
    }

    private static Path codeSource(Class<?> modClass) {
        try {
            CodeSource source = modClass.getProtectionDomain().getCodeSource();
            if (source != null) {
                return Paths.get(source.getLocation().toURI());
            }
        } catch (URISyntaxException | RuntimeException ignored) {
            // falls through to the mods folder
        }
        return FMLPaths.MODSDIR.get().resolve(modClass.getAnnotation(Mod.class).value() + ".jar");
    }
}
