// Stand-in for Forge's ModLoadingContext (host stub, not the real Forge).
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

/** The loading state of one mod: its mod bus and the configs it registered. */
public class ModLoadingContext {
    private static final ThreadLocal<ModLoadingContext> ACTIVE = new ThreadLocal<>();

    private final IEventBus modBus;
    private final List<ModConfig> configs = new ArrayList<>();

    ModLoadingContext(IEventBus modBus) {
        this.modBus = modBus;
    }

    /** The context of the mod being constructed on this thread. */
    public static ModLoadingContext get() {
        ModLoadingContext context = ACTIVE.get();
        if (context == null) {
            throw new IllegalStateException("No mod is being loaded on this thread");
        }
        return context;
    }

    static void setActive(ModLoadingContext context) {
        if (context == null) {
            ACTIVE.remove();
        } else {
            ACTIVE.set(context);
        }
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, fileName));
    }

    public IEventBus getModEventBus() {
        return modBus;
    }

    List<ModConfig> getConfigs() {
        return Collections.unmodifiableList(configs);
    }
}
