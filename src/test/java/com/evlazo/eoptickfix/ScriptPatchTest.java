/*
 * Writes three addon scripts into a temporary game folder, loads the mod as a dedicated server,
 * and has KubeJS load its plugins and scripts, then reads back the lines each file will run. The
 * known texts must be rewritten for server scripts only, and only there do the EOPTickFix and
 * POClearGuard bindings appear. Texts that differ from the known ones are kept unchanged and
 * logged. captureErr routes stderr into a buffer around a task and is shared with other tests.
 */
package com.evlazo.eoptickfix;

import static org.junit.jupiter.api.Assertions.*;

import dev.latvian.mods.kubejs.KubeJS;
import dev.latvian.mods.kubejs.script.*;
import java.io.*;
import java.nio.file.*;
import java.util.List;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 3, 4 and 7: the KubeJS plugins rewrite the known addon scripts while KubeJS loads them. */
class ScriptPatchTest {
    static final String[] FILES = {"eop/property.js", "a_new_corps/breedingtest.js", "a_new_corps/cleartools.js"};
    /**
     * The known text; any edit to it makes the plugin leave the script alone.
     */
    static final String PROPERTY = """
            // EOP entity properties

            ServerEvents.tick(event => { event.server.entities.forEach(entity => {
            	if (!entity.isLiving()) return;
            	const checks = [{tag: 'EOP.inWater', prop: 'EOP.inWater'}, {tag: 'EOP.inDark', prop: 'EOP.inDark'},
            		{tag: 'Phero.Target', prop: 'EOP.Tracked'}, {tag: 'EOP.Warden.Sense', prop: 'EOP.Warden.Sense'},
            		{tag: 'EOP.LivingEntities', prop: 'EOP.LivingEntities'}, {tag: 'EOP.onGround', prop: 'EOP.onGround'},
            		{tag: 'EOP.Cursed.Tag', prop: 'EOP.Cursed.Tag'}];
            	checks.forEach(check => { palladium.setProperty(entity, check.prop, entity.tags.contains(check.tag)); });
            }); });
            """;
    static final String BREEDING = """
            ServerEvents.tick(event => {
              event.server.entities.forEach(entity => {
                if (entity.type == 'palladium:custom_projectile' && entity.tags.contains('pink')) {
                  let level = entity.level; let box = entity.boundingBox.inflate(2);
                  level.getEntitiesWithin(box).forEach(mob => {
                    if (!mob.isLiving() || mob.isPlayer() || mob.isMonster()) return;
                    if (mob.nbt.contains("Age") && mob.nbt.getInt("Age") === 0) { mob.mergeNbt({InLove: 600});
                      level.spawnParticles('minecraft:heart', true, mob.x, mob.y + 0.5, mob.z, 0.5, 0.5, 0.5, 5, 0.1); }
                  });
                  entity.kill(); } }); });
            """;
    static final String CLEAR = """
            PlayerEvents.inventoryChanged(event => { let player = event.entity;
              if (!abilityUtil.hasPower(player, 'a_new_corps:greenlantern') || !abilityUtil.hasPower(player, 'a_new_corps:indigolantern')
                  || !abilityUtil.hasPower(player, 'a_new_corps:whitelantern')) { player.runCommandSilent(`clear @s #a_new_corps:willpower_tools`); }
              if (!abilityUtil.hasPower(player, 'a_new_corps:sorrowlantern')) { player.runCommandSilent(`clear @s #a_new_corps:sorrow_tools`); }
              if (!abilityUtil.hasPower(player, 'a_new_corps:pridelantern')) { player.runCommandSilent(`clear @s #a_new_corps:pride_tools`); } });
            """;

    @TempDir
    Path game;

    @Test
    void knownScriptsArePatchedForServerScriptsOnly() throws Exception {
        start(PROPERTY, BREEDING, CLEAR);
        String[][] server = load(ScriptType.SERVER);
        // The whole per-entity loop becomes a single call, while the comment and blank line before
        // it stay.
        assertArrayEquals(new String[] {"// EOP entity properties", "",
                "ServerEvents.tick(event => { EOPTickFix.eopPropertyTick(event.server) });"}, server[0]);
        String[] breeding = BREEDING.split("\n");
        // Only the second line changes: the loop over all entities becomes a lookup of entities
        // tagged pink, and the rest of the script is kept.
        breeding[1] = "  EOPTickFix.entitiesWithTag(event.server, 'pink').forEach(entity => {";
        assertArrayEquals(breeding, server[1]);
        // Each clear command is guarded by a check on its own tag; for example clear @s
        // #a_new_corps:sorrow_tools gets if (POClearGuard.hasTagItem(player,
        // 'a_new_corps:sorrow_tools')) in front of the original command.
        assertArrayEquals(CLEAR.replaceAll("(player\\.runCommandSilent\\(`clear @s #([a-z_:]+)`\\);)",
                "if (POClearGuard.hasTagItem(player, '$2')) $1").split("\n"), server[2]);
        var bindings = KubeJS.getScriptManager(ScriptType.SERVER).bindings;
        assertEquals(EntityScan.class, bindings.get("EOPTickFix"));
        assertEquals(ClearToolsGuard.class, bindings.get("POClearGuard"));

        // Loaded as client scripts, the same files stay untouched and no bindings are added.
        String[][] client = load(ScriptType.CLIENT);
        assertArrayEquals(PROPERTY.split("\n"), client[0]);
        assertArrayEquals(CLEAR.split("\n"), client[2]);
        assertTrue(KubeJS.getScriptManager(ScriptType.CLIENT).bindings.isEmpty());
    }

    @Test
    void changedScriptsAreKeptWithTheirLogLine() throws Exception {
        // One small edit per text, enough to no longer match the known version.
        String[] texts = {PROPERTY.replace("tag: 'EOP.inDark'", "tag: 'EOP.isDark'"), BREEDING.replace("inflate(2)", "inflate(3)"),
                CLEAR.replace("'a_new_corps:sorrowlantern'", "'a_new_corps:sorrow'")};
        start(texts);
        // A holder array, so the lambda can hand back the loaded lines.
        String[][][] server = new String[1][][];
        String log = captureErr(() -> server[0] = load(ScriptType.SERVER));
        for (int i = 0; i < FILES.length; i++) {
            assertArrayEquals(texts[i].split("\n"), server[0][i]);
            // The log gives only the part after the pack's slash, so eop/property.js is logged as
            // property.js.
            assertTrue(log.contains(FILES[i].substring(FILES[i].indexOf('/') + 1) + " differs from the expected version, left unchanged."), log);
        }
    }

    /** A dedicated server with the mod, and these scripts in its game folder's addon packs. */
    private void start(String... texts) throws Exception {
        for (int i = 0; i < FILES.length; i++) {
            // For example, eop/property.js becomes addonpacks/eop/kubejs_scripts/property.js.
            Path file = game.resolve("addonpacks/" + FILES[i].replace("/", "/kubejs_scripts/"));
            Files.createDirectories(file.getParent());
            Files.writeString(file, texts[i]);
        }
        ModLoader.loadMods(Dist.DEDICATED_SERVER, game, List.of("palladium", "kubejs"), EOPTickFix.class);
    }

    /** KubeJS loads its plugins and a type's scripts; the lines each of FILES would run. */
    private String[][] load(ScriptType type) {
        // Plugins are found through this test's class loader before the scripts of the given type
        // load.
        KubeJS.loadScripts(type, KubeJS.loadPlugins(getClass().getClassLoader()));
        String[][] lines = new String[FILES.length][];
        for (ScriptPack pack : KubeJS.getScriptManager(type).packs.values())
            for (ScriptFile file : pack.scripts)
                lines[List.of(FILES).indexOf(file.info.location.replace("addonpack_", "").replace(":kubejs_scripts", ""))] = file.info.lines;
        return lines;
    }

    /** The log (SLF4J simple: stderr) while {@code run} runs. */
    static String captureErr(Runnable run) {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            run.run();
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }
}
