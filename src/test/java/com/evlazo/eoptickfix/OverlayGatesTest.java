/*
 * Checks how HUD overlays that client scripts register through Palladium's KubeJS overlay event
 * get wrapped in OverlayGates.Gated, which renders the inner overlay only while one of its Lit
 * conditions holds. The shared hud overlay only counts its render calls in renders, and each test
 * reads that counter. postEvent clears the event's listeners, listens as hud.js would, and posts
 * the event, so registration takes the same path as a real script.
 */
package com.evlazo.eoptickfix;

import static org.junit.jupiter.api.Assertions.*;
import static com.evlazo.eoptickfix.OverlayGates.Kind.ABILITY_HAS_POWER;

import com.evlazo.eoptickfix.OverlayGates.Kind;
import dev.latvian.mods.kubejs.KubeJS;
import dev.latvian.mods.kubejs.script.ScriptType;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.threetag.palladium.compat.kubejs.*;
import net.threetag.palladium.power.*;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.util.ScoreboardUtil;
import net.threetag.palladiumcore.registry.client.OverlayRegistry.IngameOverlay;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 9: HUDs of known client scripts render only while one of their gates holds. */
class OverlayGatesTest {
    /**
     * The script id KubeJS gives hud.js in the fsang_hero addon pack, and the overlay id that
     * script registers.
     */
    static final String HUD_JS = "addonpack_fsang_hero:kubejs_scripts/hud.js", VISOR = "fsang/cyclops_visor";
    final Minecraft mc = Minecraft.m_91087_();
    /**
     * An array, so the lambda below can change the count.
     */
    final int[] renders = {0};
    final IngameOverlay hud = (minecraft, gui, graphics, partialTicks, w, h) -> renders[0]++;

    @Test
    void changedScriptRegistersItsHudUngated(@TempDir Path game) throws Exception {
        // The same text is written into two packs, and only the one whose id is known may be
        // logged as changed.
        for (String pack : List.of("fsang_hero", "other_pack")) {
            Path dir = Files.createDirectories(game.resolve("addonpacks/" + pack + "/kubejs_scripts"));
            Files.writeString(dir.resolve("hud.js"), "PalladiumEvents.registerGuiOverlays(event => event.register('" + VISOR + "', hud));");
        }
        ModLoader.loadMods(Dist.CLIENT, game, List.of("palladium", "kubejs"), EOPTickFix.class);
        String log = ScriptPatchTest.captureErr(() -> KubeJS.loadScripts(ScriptType.CLIENT, KubeJS.loadPlugins(getClass().getClassLoader())));
        assertTrue(log.contains("Script changed, its HUDs are left unchanged: " + HUD_JS), log);
        assertFalse(log.contains("addonpack_other_pack"), log);

        postEvent();
        // The changed script's overlay is stored as it was registered, with no wrapper.
        assertSame(hud, RegisterGuiOverlaysEventJS.OVERLAYS.get(VISOR));
        mc.f_91074_ = new LocalPlayer(new ClientLevel());
        RegisterGuiOverlaysEventJS.renderAll(mc, null, null, 0, 0, 0);
        // It renders once, with no gate in the way.
        assertEquals(1, renders[0]);
    }

    /** No made-up text reaches a listed hash, so the one the original hud.js gives is put in place. */
    @Test
    @SuppressWarnings("unchecked")
    void knownScriptHudIsWrappedOnlyWhenRegisteredThroughTheEvent() throws Exception {
        // The table of known hashes is private, so reflection puts the expected hash for HUD_JS
        // into it.
        Field sha = OverlayGates.class.getDeclaredField("SOURCE_SHA");
        sha.setAccessible(true);
        ((Map<String, String>) sha.get(null)).put(HUD_JS, "059a799bd19d8fd5209d173c78dd672ad5541d3d85c780151d970c97518165b3");
        // A direct register call, outside the event, leaves the overlay unwrapped.
        new RegisterGuiOverlaysEventJS().register(VISOR, hud);
        assertSame(hud, RegisterGuiOverlaysEventJS.OVERLAYS.get(VISOR));
        postEvent();
        // Only a registration made while the event is posted for the script's listener produces
        // the Gated wrapper.
        assertInstanceOf(OverlayGates.Gated.class, RegisterGuiOverlaysEventJS.OVERLAYS.get(VISOR));
    }

    @Test
    void gatedRendersWhileALitHoldsAndWhenItCannotTell() {
        // A power with one ability named fly, which every gate kind below checks against.
        Power power = new Power(new ResourceLocation("t:power")).addAbility("fly", new Ability());
        for (Kind kind : Kind.values()) {
            IngameOverlay gated = gated(kind);
            LocalPlayer player = mc.f_91074_ = new LocalPlayer(new ClientLevel());
            // The first render uses a fresh player with neither the power nor the score, so no
            // kind may pass.
            gated.render(mc, null, null, 0, 0, 0);
            // The power is then added with fly enabled and score mode set to 2, which every kind
            // must accept, so each kind adds exactly one render.
            PowerManager.getPowerHandler(player).get().addSuperpower(power).getAbilities().get("fly").setEnabled(true);
            ScoreboardUtil.setScore(player, "mode", 2);
            gated.render(mc, null, null, 0, 0, 0);
            assertEquals(1, renders[0], kind.name());
            renders[0] = 0;
        }

        IngameOverlay gated = gated(ABILITY_HAS_POWER);
        // With no player the gate cannot tell, so it renders.
        mc.f_91074_ = null;
        gated.render(mc, null, null, 0, 0, 0);
        LocalPlayer player = mc.f_91074_ = new LocalPlayer(new ClientLevel());
        // A handler whose lookup throws is another cannot-tell case: it must render and not let
        // the exception out.
        PowerManager.setPowerHandler(player, new PowerHandler(player) {
            @Override
            public Map<ResourceLocation, IPowerHolder> getPowerHolders() {
                throw new IllegalStateException("lookup failed");
            }
        });
        gated.render(mc, null, null, 0, 0, 0);
        // Two renders: one with no player and one with the failing lookup.
        assertEquals(2, renders[0]);
    }

    private IngameOverlay gated(Kind kind) {
        OverlayGates.Lit lit = OverlayGates.lit(kind, "t:power", "fly", "mode", 0, 2);
        // powerLocation is set by hand from the id string before the Lit is wrapped.
        lit.powerLocation = new ResourceLocation(lit.power);
        return new OverlayGates.Gated(new OverlayGates.Lit[] {lit}, hud);
    }

    /** hud.js's handler, as KubeJS runs it, registers the HUD when Palladium posts its overlay event. */
    private void postEvent() {
        // Clearing first stops listeners left by earlier tests from registering again.
        PalladiumJSEvents.REGISTER_GUI_OVERLAYS.clear();
        PalladiumJSEvents.REGISTER_GUI_OVERLAYS.listen(HUD_JS, event -> {
            ((RegisterGuiOverlaysEventJS) event).register(VISOR, hud);
            return null;
        });
        RegisterGuiOverlaysEventJS.post();
    }
}
