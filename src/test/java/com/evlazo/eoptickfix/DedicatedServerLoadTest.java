/*
 * Loads the mod for a dedicated server beside palladium and kubejs in a temporary game folder,
 * then asks Mixin's class tracker which of the mod's anim classes have been loaded. The
 * server-side profiler must be loaded, each client-side class must stay unloaded, and the client
 * animation config file must not have been written.
 */
package com.evlazo.eoptickfix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.MixinService;

/** Job 2, in a JVM of its own: on a dedicated server the client side of the mod is never even loaded. */
class DedicatedServerLoadTest {
    @Test
    void noClientCodeRunsOnADedicatedServer(@TempDir Path game) {
        ModLoader.loadMods(Dist.DEDICATED_SERVER, game, List.of("palladium", "kubejs"), EOPTickFix.class);

        IClassTracker loaded = MixinService.getService().getClassTracker();
        assertTrue(loaded.isClassLoaded("com.evlazo.eoptickfix.anim.PalladiumAnimationProfiler"));
        for (String client : List.of("ClientBootstrap", "ClientConfig", "ClientEvents", "OptimizerClientEvents", "OptimizerManager")) {
            // The short class name is the failure message, so a failing run names the class that
            // was loaded.
            assertFalse(loaded.isClassLoaded("com.evlazo.eoptickfix.anim." + client), client);
        }
        assertFalse(Files.exists(game.resolve("config/eoptickfix-animations-client.toml")));
    }
}
