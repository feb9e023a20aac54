/*
 * Checks that structure templates idle past a size budget are dropped from memory and can still be
 * read again afterwards. A temporary game directory gets a config with a 16 MB budget and one idle
 * second. A fake pack serves generated template bytes to two managers, and one of them has its
 * template map swapped for a plain HashMap so the two can be compared.
 */
package com.evlazo.eoptickfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 17 on a server whose config sets a 16 MB budget and one idle second. */
class StructureCacheTest {
    static final ResourceLocation BIG = new ResourceLocation("t:big"), SMALL = new ResourceLocation("t:small"),
            MADE = new ResourceLocation("t:made"), SAVED = new ResourceLocation("t:saved"), REMOVED = new ResourceLocation("t:removed"),
            RELOADED = new ResourceLocation("t:reloaded");

    /** A template file of that many blocks, each with block entity NBT of that many keys. */
    static byte[] template(int blocks, int keys) throws IOException {
        CompoundTag nbt = new CompoundTag(), block = new CompoundTag(), root = new CompoundTag();
        for (int i = 0; i < keys; i++)
            nbt.m_128365_("k" + i, ByteTag.m_128266_((byte) i));
        block.m_128365_("nbt", nbt);
        ListTag list = new ListTag();
        // The same block compound is appended blocks times, so template(243, 1000) describes
        // 243,000 block entity keys in all, while template(1, 1) holds a single key.
        for (int i = 0; i < blocks; i++)
            list.add(block);
        root.m_128365_("blocks", list);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        NbtIo.m_128947_(root, out);
        return out.toByteArray();
    }

    @Test
    void idleTemplatesPastTheBudgetAreDroppedAndLoadedAgain(@TempDir Path game) throws Exception {
        FMLPaths.loadAbsolutePaths(game);
        Files.writeString(game.resolve("config/eoptickfix-structures.properties"), "budget_mb=16\nmin_idle_seconds=1");
        byte[] big = template(243, 1000), small = template(1, 1); // t:big alone is estimated at 17.5 MB
        // made.nbt has no pack entry, so MADE exists only once the manager creates it; big.nbt
        // yields the big bytes and every other path the small ones. Each open builds a new stream
        // over the array, so a dropped template can be read from the pack again.
        ResourceManager pack = id -> id.m_135815_().equals("structures/made.nbt") ? Optional.empty()
                : Optional.of(new Resource(() -> new ByteArrayInputStream(id.m_135815_().equals("structures/big.nbt") ? big : small)));
        StructureTemplateManager manager = new StructureTemplateManager(pack, game), foreign = new StructureTemplateManager(pack, game);
        // The field is read as a Map keyed by the template ids held in memory; foreign gets a
        // fresh HashMap, and the later check on it shows nothing is dropped from that map.
        Field templates = StructureTemplateManager.class.getDeclaredField("f_230345_");
        templates.setAccessible(true);
        templates.set(foreign, new HashMap<>());
        // Reloading and removing forget the pin a save gave; the template then comes back from the save.
        manager.m_230407_(RELOADED);
        manager.m_230416_(RELOADED);
        manager.m_230370_(pack);
        manager.m_230407_(RELOADED);
        manager.m_230359_(MADE);
        manager.m_230407_(MADE);
        manager.m_230407_(SAVED);
        manager.m_230416_(SAVED);
        manager.m_230407_(REMOVED);
        manager.m_230416_(REMOVED);
        manager.m_230421_(REMOVED);
        manager.m_230407_(REMOVED);
        manager.m_230407_(BIG);
        foreign.m_230407_(BIG);
        assertEquals(Set.of(RELOADED, MADE, SAVED, REMOVED, BIG), ((Map<?, ?>) templates.get(manager)).keySet());

        // 1200 ms is longer than min_idle_seconds=1, so every entry loaded above now counts as
        // idle.
        Thread.sleep(1200);
        manager.m_230407_(SMALL);
        foreign.m_230407_(SMALL);
        // RELOADED, REMOVED and BIG are gone, while MADE, which the pack cannot supply, and SAVED
        // stay beside the newly asked SMALL.
        assertEquals(Set.of(MADE, SAVED, SMALL), ((Map<?, ?>) templates.get(manager)).keySet());
        assertEquals(Set.of(BIG, SMALL), ((Map<?, ?>) templates.get(foreign)).keySet());
        // BIG was dropped, yet asking for it again succeeds because the pack still serves its
        // bytes.
        assertTrue(manager.m_230407_(BIG).isPresent());
    }
}
