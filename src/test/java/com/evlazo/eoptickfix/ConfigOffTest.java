/*
 * Writes config files into a temporary game directory and into the working directory before any
 * test runs, then checks the behaviour when those settings are off. An nbt selector still saves
 * entity properties, the structure cache is disabled and keeps its default budget and idle time
 * despite an unparseable budget, and lantern smoke stays in the aura list.
 */
package com.evlazo.eoptickfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evlazo.eoptickfix.structures.StructureCacheConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.commands.arguments.selector.options.EntitySelectorOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.loading.FMLPaths;
import net.threetag.palladium.util.property.EntityPropertyHandler;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 16 to 18 with config files, written before first use, that turn them off or set a bad budget. */
class ConfigOffTest {
    @TempDir
    static Path game;
    static final Path NBT_SCAN = Path.of("config", "eoptickfix-nbtscan.properties");

    @BeforeAll
    static void writeConfigs() throws Exception {
        // Points FMLPaths at the temporary directory before the config files are written beneath
        // it.
        FMLPaths.loadAbsolutePaths(game);
        Files.writeString(game.resolve("config/eoptickfix-lanterns.properties"), "remove_flight_smoke=false");
        // budget_mb=lots is not a number. The test below expects ENABLED false and both the budget
        // and the idle time at their defaults, even though min_idle_seconds=5 is given.
        Files.writeString(game.resolve("config/eoptickfix-structures.properties"), "enabled=false\nbudget_mb=lots\nmin_idle_seconds=5");
        // Read from the working directory, which every test class shares.
        Files.createDirectories(NBT_SCAN.getParent());
        // The spaces around the equals sign and the trailing space after false must be accepted by
        // whatever reads this file.
        Files.writeString(NBT_SCAN, "enabled = false ");
    }

    @AfterAll
    static void dropNbtScanConfig() throws Exception {
        // Deleted so that later test classes sharing the working directory see no override.
        Files.delete(NBT_SCAN);
    }

    @Test
    void nbtSelectorSerialisesEverythingWhenOff() {
        EntityPropertyHandler.registerProperty(ServerJobsTest.COUNTED, "c");
        // Baseline of the shared counter; the selector must add exactly one save.
        int saves = ServerJobsTest.propertySaves;
        assertTrue(EntitySelectorOptions.nbt(new CompoundTag(), false).test(new LivingEntity(null)));
        assertEquals(saves + 1, ServerJobsTest.propertySaves);
    }

    @Test
    void badBudgetKeepsTheDefaultsAfterIt() {
        assertFalse(StructureCacheConfig.ENABLED);
        // The default budget is a tenth of the maximum heap, clamped between 16 MiB and 256 MiB.
        // For example, a 4 GiB heap gives about 409.6 MiB, which is clamped to 256 MiB.
        assertEquals(Math.max(16L << 20, Math.min(Runtime.getRuntime().maxMemory() / 10, 256L << 20)), StructureCacheConfig.BUDGET_BYTES);
        assertEquals(30_000, StructureCacheConfig.MIN_IDLE_MS);
    }

    @Test
    void lanternSmokeKeptWhenOff() {
        assertEquals(List.of("aura/smoke"), ServerJobsTest.auras("a_new_corps:smoke", "aura", "smoke"));
    }
}
