/*
 * Client start-up for the animation optimizer. It always registers the client config. Only when
 * both Palladium and KubeJS are loaded does it also start OptimizerManager and register the toggle
 * key and the Forge event handlers; otherwise it logs that the optimizer is off and stops.
 */
package com.evlazo.eoptickfix.anim;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

final class ClientBootstrap {
    /**
     * Filed under the misc key category and registered in registerKeyMappings, so it appears in
     * the controls screen and can be rebound.
     */
    static final KeyMapping OPTIMIZER_TOGGLE_KEY = new KeyMapping(
            "key.eoptickfix.animation_toggle",
            InputConstants.Type.KEYSYM,
            298, // GLFW key code for F9
            "key.categories.misc"
    );

    static void initialize() {
        // Registered before the mod check, so the config file exists even when the optimizer stays
        // off.
        ModLoadingContext.get().registerConfig(
                ModConfig.Type.CLIENT,
                ClientConfig.SPEC,
                "eoptickfix-animations-client.toml"
        );
        if (!ModList.get().isLoaded("palladium") || !ModList.get().isLoaded("kubejs")) {
            PalladiumAnimationProfiler.LOGGER.info(
                    "{} Palladium/KubeJS not found, optimizer off",
                    PalladiumAnimationProfiler.PREFIX
            );
            return;
        }
        OptimizerManager.initialize();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // RegisterKeyMappingsEvent is fired on the mod event bus, so the listener goes there
        // rather than on the game bus.
        modBus.addListener(ClientBootstrap::registerKeyMappings);
        // Registering a class rather than an instance subscribes its static event handlers.
        MinecraftForge.EVENT_BUS.register(ClientEvents.class);
        MinecraftForge.EVENT_BUS.register(OptimizerClientEvents.class);
        PalladiumAnimationProfiler.LOGGER.info("{} Optimizer initialized", PalladiumAnimationProfiler.PREFIX);
    }

    private static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPTIMIZER_TOGGLE_KEY);
    }

    private ClientBootstrap() {
    }
}
