package com.evlazo.eoptickfix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.ServerRecipeBook;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 15 beside another mod's mixin on toNbt (src/test/othermod, on this test's class path alone). */
class OtherModRecipeBookTest {
    @Test
    void recipeCacheOffAndTheOtherModsChangeInEverySave(@TempDir Path game) {
        // The book's class is first loaded, and so mixed, while stdout is caught. Not through
        // ServerJobsTest.stdout: loading that class verifies its methods, which loads the book first.
        PrintStream out = System.out;
        var log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        ModLoader.loadMods(Dist.DEDICATED_SERVER, game, List.of("palladium"), EOPTickFix.class);
        ServerRecipeBook book = new ServerRecipeBook();
        System.setOut(out);
        assertTrue(log.toString().contains("[Palladium Optimizer] Recipe book cache off: another mod injects into ServerRecipeBook.toNbt"), log.toString());
        assertFalse(OptState.recipeBookCacheEnabled());
        book.m_12702_(new ResourceLocation("minecraft:stick"));
        for (int save = 0; save < 2; save++)
            assertTrue(book.m_12805_().m_128441_("othermod_seen"));
    }
}
