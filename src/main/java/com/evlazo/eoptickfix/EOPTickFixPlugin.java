/*
 * Replaces two known KubeJS server scripts with leaner versions that call into Java, and records
 * client script sources for OverlayGates. For server scripts it binds EntityScan as EOPTickFix,
 * then matches each file by exact location: property.js has its tick handler replaced by a call to
 * EOPTickFix.eopPropertyTick, and breedingtest.js iterates only
 * EOPTickFix.entitiesWithTag(event.server, 'pink'). A rewrite happens only when the
 * whitespace-free source equals the expected text; otherwise the file is logged and left alone.
 */
package com.evlazo.eoptickfix;

import dev.latvian.mods.kubejs.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.BindingsEvent;
import dev.latvian.mods.kubejs.script.ScriptFile;
import dev.latvian.mods.kubejs.script.ScriptFileInfo;
import dev.latvian.mods.kubejs.script.ScriptManager;
import dev.latvian.mods.kubejs.script.ScriptPack;
import dev.latvian.mods.kubejs.script.ScriptType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EOPTickFixPlugin extends KubeJSPlugin {

    private static final String EOP_PROPERTY = "addonpack_eop:kubejs_scripts/property.js";

    private static final String EOP_PROPERTY_TICK =
            "ServerEvents.tick(event=>{event.server.entities.forEach(entity=>{"
                    + "if(!entity.isLiving())return;"
                    + "constchecks=[{tag:'EOP.inWater',prop:'EOP.inWater'},"
                    + "{tag:'EOP.inDark',prop:'EOP.inDark'},"
                    + "{tag:'Phero.Target',prop:'EOP.Tracked'},"
                    + "{tag:'EOP.Warden.Sense',prop:'EOP.Warden.Sense'},"
                    + "{tag:'EOP.LivingEntities',prop:'EOP.LivingEntities'},"
                    + "{tag:'EOP.onGround',prop:'EOP.onGround'},"
                    + "{tag:'EOP.Cursed.Tag',prop:'EOP.Cursed.Tag'}];"
                    + "checks.forEach(check=>{palladium.setProperty(entity,check.prop,entity.tags.contains(check.tag));});});});";

    private static final String ANC_BREEDING = "addonpack_a_new_corps:kubejs_scripts/breedingtest.js";

    private static final String ANC_BREEDING_FULL =
            "ServerEvents.tick(event=>{event.server.entities.forEach(entity=>{"
                    + "if(entity.type=='palladium:custom_projectile'&&entity.tags.contains('pink')){"
                    + "letlevel=entity.level;"
                    + "letbox=entity.boundingBox.inflate(2);"
                    + "level.getEntitiesWithin(box).forEach(mob=>{"
                    + "if(!mob.isLiving()||mob.isPlayer()||mob.isMonster())return;"
                    + "if(mob.nbt.contains(\"Age\")&&mob.nbt.getInt(\"Age\")===0){"
                    + "mob.mergeNbt({InLove:600});"
                    + "level.spawnParticles('minecraft:heart',true,mob.x,mob.y+0.5,mob.z,0.5,0.5,0.5,5,0.1);}});"
                    + "entity.kill();}});});";

    @Override
    public void registerBindings(BindingsEvent event) {
        ScriptManager manager = event.manager;

        // Script types other than server and client return here with nothing recorded.
        if (manager.scriptType != ScriptType.SERVER) {
            // Client scripts are only hashed, so OverlayGates can tell known HUD scripts from changed ones.
            if (manager.scriptType == ScriptType.CLIENT) {
                for (ScriptPack pack : manager.packs.values()) {
                    for (ScriptFile file : pack.scripts) {
                        // Passes the location along with the lines joined by newlines.
                        OverlayGates.recordSource(file.info.location, String.join("\n", file.info.lines));
                    }
                }
            }
            return;
        }

        // Bound before patching; the name must match the EOPTickFix calls written into the
        // scripts.
        event.add("EOPTickFix", EntityScan.class);

        for (ScriptPack pack : manager.packs.values()) {
            for (ScriptFile file : pack.scripts) {
                ScriptFileInfo info = file.info;

                // The try is per file, so one failure keeps that file's original lines and the
                // scan goes on to the rest.
                try {
                    if (EOP_PROPERTY.equals(info.location)) {
                        patchEopProperty(manager, info);
                    } else if (ANC_BREEDING.equals(info.location)) {
                        patchBreeding(manager, info);
                    }
                } catch (Throwable thrown) {
                    log(manager, "Could not patch " + info.location + ", original kept: " + thrown);
                }
            }
        }
    }

    /**
     * Drops every whitespace run, including inside string literals, so "let box = x" becomes
     * "letbox=x"; both sides of each comparison go through it.
     */
    private static String norm(String source) {
        return source.replaceAll("\\s+", "");
    }

    private static void patchEopProperty(ScriptManager manager, ScriptFileInfo info) {
        String[] lines = info.lines;

        // Stays -1 unless some line's trimmed text starts with "ServerEvents.tick("; the first
        // such line wins.
        int tickLine = -1;

        for (int i = 0; i < lines.length; i++) {
            if (lines[i].trim().startsWith("ServerEvents.tick(")) {
                tickLine = i;

                break;
            }
        }

        if (tickLine < 0) {
            log(manager, "EOP property.js: tick not found, left unchanged.");

            return;
        }

        // Only the text from the tick handler to the end of the file must match; lines before it
        // may hold anything and are kept as they are.
        String tail = String.join("\n", Arrays.copyOfRange(lines, tickLine, lines.length));

        if (!norm(tail).equals(norm(EOP_PROPERTY_TICK))) {
            log(manager, "EOP property.js differs from the expected version, left unchanged.");

            return;
        }

        // Keep everything before the tick handler and replace the handler with the Java scan.
        List<String> out = new ArrayList<>(Arrays.asList(lines).subList(0, tickLine));

        // The whole seven-check handler collapses into one line that hands the server to Java.
        out.add("ServerEvents.tick(event => { EOPTickFix.eopPropertyTick(event.server) });");

        info.lines = out.toArray(new String[0]);

        log(manager, "Patched: " + info.location + " (entity scan in Java)");
    }

    private static void patchBreeding(ScriptManager manager, ScriptFileInfo info) {
        String[] lines = info.lines;
        // Unlike property.js, the whole file must match, so any extra line leaves it unchanged.
        String whole = norm(String.join("\n", lines));

        if (!whole.equals(norm(ANC_BREEDING_FULL))) {
            log(manager, "A New Corps breedingtest.js differs from the expected version, left unchanged.");

            return;
        }

        String[] out = lines.clone();

        boolean patched = false;

        for (int i = 0; i < out.length; i++) {
            // Needs this exact spacing in the source line; the break means only the first matching
            // line is rewritten.
            if (out[i].contains("event.server.entities.forEach(entity => {")) {
                // The script's own entity.tags.contains('pink') test stays in place, so the script
                // still checks each entity it receives.
                out[i] = out[i].replace("event.server.entities.forEach(entity => {", "EOPTickFix.entitiesWithTag(event.server, 'pink').forEach(entity => {");

                patched = true;

                break;
            }
        }

        // Reached when the normalized text matched but the spacing differed, e.g.
        // "forEach(entity=>{" with no spaces.
        if (!patched) {
            log(manager, "A New Corps breedingtest.js: forEach line not found, left unchanged.");

            return;
        }

        info.lines = out;

        log(manager, "Patched: " + info.location + " (only entities tagged 'pink')");
    }

    /**
     * Same dual output as in ClearToolsGuard; console errors are swallowed.
     */
    private static void log(ScriptManager manager, String message) {
        String line = "[Palladium Optimizer] " + message;

        System.out.println(line);

        try {
            manager.scriptType.console.info(line);
        } catch (Throwable ignored) {}
    }
}
