/*
 * Rewrites one known KubeJS server script so that each of its three clear commands runs only when
 * the player holds an item with the matching tag, and supplies the Java check that the rewritten
 * script calls. registerBindings binds this class as POClearGuard, then passes each script whose
 * location has the pack prefix and the file suffix to patch. patch writes new lines back only when
 * the whitespace-free source equals KNOWN and all three clear calls were found. hasTagItem reuses
 * keys from TAG_CACHE and stops at the first matching stack.
 */
package com.evlazo.eoptickfix;

import dev.latvian.mods.kubejs.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.BindingsEvent;
import dev.latvian.mods.kubejs.script.ScriptFile;
import dev.latvian.mods.kubejs.script.ScriptFileInfo;
import dev.latvian.mods.kubejs.script.ScriptManager;
import dev.latvian.mods.kubejs.script.ScriptPack;
import dev.latvian.mods.kubejs.script.ScriptType;

import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ClearToolsGuard extends KubeJSPlugin {

    /**
     * With FILE_SUFFIX this selects locations such as
     * addonpack_a_new_corps:kubejs_scripts/cleartools.js; endsWith also accepts any file name that
     * merely ends in cleartools.js.
     */
    private static final String PACK_PREFIX = "addonpack_a_new_corps:";
    private static final String FILE_SUFFIX = "cleartools.js";

    // Whitespace-free form of the script this patch was written for.
    private static final String KNOWN =
            "PlayerEvents.inventoryChanged(event=>{letplayer=event.entity;"
                    + "if(!abilityUtil.hasPower(player,'a_new_corps:greenlantern')"
                    + "||!abilityUtil.hasPower(player,'a_new_corps:indigolantern')"
                    + "||!abilityUtil.hasPower(player,'a_new_corps:whitelantern')){"
                    + "player.runCommandSilent(`clear@s#a_new_corps:willpower_tools`);}"
                    + "if(!abilityUtil.hasPower(player,'a_new_corps:sorrowlantern')){"
                    + "player.runCommandSilent(`clear@s#a_new_corps:sorrow_tools`);}"
                    + "if(!abilityUtil.hasPower(player,'a_new_corps:pridelantern')){"
                    + "player.runCommandSilent(`clear@s#a_new_corps:pride_tools`);}});";

    private static final String[] TAGS = {
            "a_new_corps:willpower_tools",
            "a_new_corps:sorrow_tools",
            "a_new_corps:pride_tools"
    };

    /**
     * Maps a tag id string to its TagKey so each id is parsed once; a miss builds the key and
     * stores it.
     */
    private static final ConcurrentHashMap<String, TagKey<Item>> TAG_CACHE = new ConcurrentHashMap<>();

    @Override
    public void registerBindings(BindingsEvent event) {
        ScriptManager manager = event.manager;

        // Only server scripts are touched; other script types get neither the binding nor the
        // patch.
        if (manager.scriptType != ScriptType.SERVER)
            return;

        event.add("POClearGuard", ClearToolsGuard.class);

        // One try covers the whole scan, so a throw stops it there, and a file patched before the
        // throw keeps its new lines.
        try {
            for (ScriptPack pack : manager.packs.values()) {
                for (ScriptFile file : pack.scripts) {
                    ScriptFileInfo info = file.info;

                    String location = info.location;

                    if (location == null || !location.startsWith(PACK_PREFIX) || !location.endsWith(FILE_SUFFIX))
                        continue;

                    patch(manager, info);
                }
            }
        } catch (Throwable thrown) {
            log(manager, FILE_SUFFIX + ": patch failed, left unchanged (" + thrown + ")");
        }
    }

    private static void patch(ScriptManager manager, ScriptFileInfo info) {
        String[] lines = info.lines;

        if (lines == null) {
            log(manager, "A New Corps " + FILE_SUFFIX + ": empty, left unchanged.");

            return;
        }

        // Joining and then dropping all whitespace makes indentation and line breaks irrelevant,
        // so "let player = event.entity;" compares as "letplayer=event.entity;" against KNOWN.
        String whole = String.join("\n", lines).replaceAll("\\s+", "");

        if (!whole.equals(KNOWN)) {
            log(manager, "A New Corps " + FILE_SUFFIX + " differs from the expected version, left unchanged.");

            return;
        }

        // Edits go to a copy, so info.lines stays as it was on every early return below.
        String[] out = lines.clone();

        int patched = 0;

        // Guard each clear command so it only runs when the player actually holds a tagged item.
        for (int i = 0; i < out.length; i++) {
            for (String tag : TAGS) {
                // This needs the exact spacing of the source line: "clear  @s" with two spaces
                // still matches KNOWN but not this string, so patched falls short and nothing is
                // written.
                String clear = "player.runCommandSilent(`clear @s #" + tag + "`);";

                if (out[i].contains(clear)) {
                    // The new if sits inside the script's existing power check, so the clear runs
                    // only when both hold, e.g. "if (POClearGuard.hasTagItem(player,
                    // 'a_new_corps:pride_tools')) player.runCommandSilent(...);".
                    out[i] = out[i].replace(clear, "if (POClearGuard.hasTagItem(player, '" + tag + "')) " + clear);

                    patched++;
                }
            }
        }

        // One replacement per tag is required; a partial rewrite is discarded.
        if (patched != TAGS.length) {
            log(manager, "A New Corps " + FILE_SUFFIX + ": clear lines not found, left unchanged.");

            return;
        }

        info.lines = out;

        log(manager, "Patched: " + info.location + " (clear only runs when a tagged item is present)");
    }

    /**
     * Returns false for a null player or id, or when the id gives no ResourceLocation; otherwise
     * it checks player.m_150109_(), then the crafting grid, then the cursor stack, and returns
     * true at the first stack that m_204117_ matches.
     */
    public static boolean hasTagItem(Player player, String tagId) {
        if (player == null || tagId == null)
            return false;

        TagKey<Item> tag = TAG_CACHE.get(tagId);

        if (tag == null) {
            ResourceLocation id = ResourceLocation.m_135820_(tagId);

            if (id == null)
                return false;

            tag = TagKey.m_203882_(Registries.f_256913_, id);

            TAG_CACHE.put(tagId, tag);
        }

        if (has(player.m_150109_(), tag))
            return true;

        InventoryMenu inventory = player.f_36095_;

        // Crafting grid slots of the player inventory menu.
        if (inventory != null && has(inventory.m_39730_(), tag))
            return true;

        AbstractContainerMenu container = player.f_36096_;

        if (container != null) {
            // Stack held on the cursor.
            ItemStack carried = container.m_142621_();

            // A null stack, or one for which m_41619_() is true, is skipped before the tag test;
            // has applies the same rule to each slot.
            if (carried != null && !carried.m_41619_() && carried.m_204117_(tag))
                return true;
        }

        return false;
    }

    /**
     * Walks slots 0 to m_6643_() - 1; a null container counts as holding nothing.
     */
    private static boolean has(Container inventory, TagKey<Item> tag) {
        if (inventory == null)
            return false;

        int size = inventory.m_6643_();

        for (int i = 0; i < size; i++) {
            ItemStack stack = inventory.m_8020_(i);

            if (stack != null && !stack.m_41619_() && stack.m_204117_(tag))
                return true;
        }

        return false;
    }

    /**
     * Prints to standard output and to the script console; a console failure is swallowed so that
     * logging never aborts patching.
     */
    private static void log(ScriptManager manager, String message) {
        String line = "[Palladium Optimizer] " + message;

        System.out.println(line);

        try {
            manager.scriptType.console.info(line);
        } catch (Throwable ignored) {}
    }
}
