/*
 * Starts one client game whose rule files hold four optimizer rules, two ability-timer gates and a
 * first-person-off list, then registers seven script animations that all compile the same function
 * body and count their runs in RUNS. Each test makes a fresh player, drives Palladium's animation
 * dispatch and checks which callbacks ran, and some wrap the play in a /palladiumprofile session
 * and read its text report. All tests share the started game, so F9 is pressed back and the
 * quarantine test is ordered to run last.
 */
package com.evlazo.eoptickfix.anim;

import static net.threetag.palladium.client.model.animation.PalladiumAnimation.FirstPersonContext.NONE;
import static net.threetag.palladium.client.model.animation.PalladiumAnimation.FirstPersonContext.RIGHT_ARM;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evlazo.eoptickfix.EOPTickFix;
import com.mojang.blaze3d.platform.InputConstants;

import dev.latvian.mods.kubejs.event.IEventHandler;
import dev.latvian.mods.rhino.Context;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.fml.ModLoader;
import net.threetag.palladium.client.model.animation.PalladiumAnimation.FirstPersonContext;
import net.threetag.palladium.client.model.animation.PalladiumAnimationRegistry;
import net.threetag.palladium.compat.kubejs.PalladiumJSEvents;
import net.threetag.palladium.compat.kubejs.RegisterAnimationsEventJS;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.Power;
import net.threetag.palladium.power.PowerHandler;
import net.threetag.palladium.power.PowerManager;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 11 and 12 on a client game whose rule files (test input) name a script's animations. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OptimizerTest {
    /**
     * Every callback is compiled from CODE, so all share one byte hash; only the source name, SRC
     * or ARM, tells them apart.
     */
    static final String SRC = "addonpack_topt:kubejs_scripts/anims.js", ARM = "addonpack_topt:kubejs_scripts/omnitrix.js", CODE = "function(e){e.pose()}";
    static final String RULE = """
            {"animationId": "topt:%s", "bytecodeHash": %d, "sourceName": "%s", "powerIds": ["%s"], "baselineAverageNanos": 1000}""";
    /**
     * The rules' bytecodeHash is the Arrays.hashCode of CODE's UTF-8 bytes; other_hash uses HASH +
     * 1, so it can never match.
     */
    static final int HASH = Arrays.hashCode(CODE.getBytes(StandardCharsets.UTF_8));
    /**
     * Runs per animation id, shared with PowerGateCacheTest through its static import and cleared
     * before each test.
     */
    static final Map<String, Integer> RUNS = new HashMap<>();
    static final Minecraft MC = Minecraft.m_91087_();
    static final ResourceLocation SUIT = new ResourceLocation("topt:suit");
    @TempDir
    static Path game;

    @BeforeAll
    static void startGame() throws Exception {
        // Only gated names the hash, source and a valid power id of its own callback: other_hash
        // differs in hash, other_source names ARM while its callback is compiled under SRC, and
        // bad_power's id has capitals, which resource ids reject. Each gate line names an
        // animation, hash, source, power and ability; ranged adds a range that the tests show
        // excludes timer 1 and admits timer 3.
        startGame(game, Map.of("palladium-optimizer-rules.json", "{\"schemaVersion\": 1, \"rules\": [" + String.join(",",
                        RULE.formatted("gated", HASH, SRC, SUIT), RULE.formatted("other_hash", HASH + 1, SRC, SUIT),
                        RULE.formatted("other_source", HASH, ARM, SUIT), RULE.formatted("bad_power", HASH, SRC, "Topt:Suit")) + "]}",
                "palladium-optimizer-ability-gates.txt", "# gates\ntopt:timer|%d|%s|topt:omni blast\ntopt:ranged|%d|%s|topt:omni charge 2 4\n".formatted(HASH, SRC, HASH, SRC),
                "palladium-optimizer-first-person-off.txt", ARM + "\n"), event -> {
            // arm is the only callback compiled under ARM, the source the first-person-off file
            // lists.
            for (String id : List.of("gated", "other_hash", "other_source", "bad_power", "timer", "ranged", "arm"))
                ((RegisterAnimationsEventJS) event).register(new ResourceLocation("topt", id), script(id, id.equals("arm") ? ARM : SRC));
            return null;
        });
    }

    /** {@code files} shadow the bundled rule files while a client game starts and its scripts register: the mod reads them then. */
    static void startGame(Path game, Map<String, String> files, IEventHandler scripts) throws Exception {
        // The classpath root the test classes load from, so files written here shadow the bundled
        // ones.
        Path classes = Path.of(OptimizerTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try {
            for (Map.Entry<String, String> file : files.entrySet())
                Files.writeString(classes.resolve(file.getKey()), file.getValue());
            // The listener is attached under SRC, so every registration, arm included, happens in
            // that one script's event.
            PalladiumJSEvents.REGISTER_ANIMATIONS.listen(SRC, scripts);
            ModLoader.loadMods(Dist.CLIENT, game, List.of("palladium", "kubejs"), EOPTickFix.class);
            // The scripts' listener runs during this reload, and a later reload is what ends a
            // quarantine.
            PalladiumAnimationRegistry.INSTANCE.apply(Map.of(), null, null);
            MC.f_91073_ = new ClientLevel();
        } finally {
            // Deleting in finally removes the files even when startup fails, so the next test
            // class does not read this one's rules.
            for (String file : files.keySet())
                Files.delete(classes.resolve(file));
        }
    }

    static RegisterAnimationsEventJS.Animate script(String id, String source) {
        return Context.jsToJava(Context.compileFunction(CODE, source, 3, args -> RUNS.merge(id, 1, Integer::sum)), RegisterAnimationsEventJS.Animate.class);
    }

    @BeforeEach
    void clearRuns() {
        RUNS.clear();
    }

    static LocalPlayer newPlayer() {
        return MC.f_91074_ = new LocalPlayer(MC.f_91073_);
    }

    static void animate(LocalPlayer player, FirstPersonContext context) {
        PalladiumAnimationRegistry.forEach(player, new HumanoidModel<>(), context, 1F, (animation, builder) -> {});
    }

    static void pressF9() {
        // Key code 298 is GLFW's F9; the following call lets the client act on the click.
        KeyMapping.m_90835_(InputConstants.Type.KEYSYM.m_84895_(298));
        MC.m_91398_();
    }

    /** The optimizer report of a /palladiumprofile session around {@code play}. */
    static String profiled(Runnable play) throws Exception {
        assertTrue(ClientCommandHandler.runCommand("palladiumprofile start"));
        play.run();
        assertTrue(ClientCommandHandler.runCommand("palladiumprofile stop"));
        return Files.readString(game.resolve("palladium-optimizer/latest-optimizer-report.txt"));
    }

    @Test
    void boundCallbackSkippedWithoutItsPowerUntilF9() throws Exception {
        LocalPlayer player = newPlayer();
        String report = profiled(() -> {
            animate(player, NONE);
            assertEquals(null, RUNS.get("gated"));
            PowerManager.getPowerHandler(player).get().addPower(new Power(SUIT));
            // Moves to a new clock value so the power answer cached for this player in the first
            // frame is asked again; PowerGateCacheTest counts these asks.
            MC.m_91398_();
            animate(player, NONE);
            assertEquals(1, RUNS.get("gated"));
            PowerManager.getPowerHandler(player).get().removePower(SUIT);
            // SUIT is gone, so gated now runs only because F9 turned the optimizer off; the chat
            // line still counts the one skip from the first frame.
            pressF9();
            animate(player, NONE);
            assertEquals(2, RUNS.get("gated"));
            List<String> chat = MC.f_91065_.m_93076_().lines();
            assertTrue(chat.get(chat.size() - 1).startsWith("[Palladium Optimizer] Optimizer disabled; 1/3 exact rules bound; 1 callbacks skipped;"), chat.toString());
            // The second press turns the optimizer back on for the other tests that share this
            // game.
            pressF9();
        });
        assertTrue(report.contains("Skipped JavaScript invocations: 1\n"), report);
        assertTrue(report.contains("\n1 | 1 | 0.001 | topt:gated | [topt:suit]\n"), report);
    }

    @Test
    void inexactOrBadRulesDoNotBind() {
        animate(newPlayer(), NONE);
        // gated is missing because the new player lacks SUIT, timer and ranged because no gated
        // ability timer is running, and arm runs since the context is NONE.
        assertEquals(Map.of("other_hash", 1, "other_source", 1, "bad_power", 1, "arm", 1), RUNS);
    }

    @Test
    void abilityTimerGatesAndFirstPersonOff() throws Exception {
        LocalPlayer player = newPlayer();
        Map<String, AbilityInstance> abilities = PowerManager.getPowerHandler(player).get()
                .addPower(new Power(new ResourceLocation("topt:omni")).addAbility("blast", new Ability()).addAbility("charge", new Ability())).getAbilities();
        String report = profiled(() -> {
            animate(player, NONE);
            abilities.get("blast").setAnimationTimer(1F);
            abilities.get("charge").setAnimationTimer(1F); // still below the ranged gate's start
            animate(player, NONE);
            abilities.get("charge").setAnimationTimer(3F);
            animate(player, NONE);
            animate(player, RIGHT_ARM);
            // timer runs in every frame but the first; ranged only in the two with charge at 3;
            // arm in every NONE frame but not in RIGHT_ARM, where the first-person-off list
            // removes it.
            assertEquals(List.of(3, 2, 3), List.of(RUNS.get("timer"), RUNS.get("ranged"), RUNS.get("arm")));
        });
        // Skips are timer and ranged in the first frame plus ranged with charge at 1, 3 in all;
        // allowed are 3 timer runs and 2 ranged runs, 5 in all.
        assertTrue(report.contains("Skipped because every gated ability timer was at zero: 3\nAllowed because a gated ability timer was running: 5\n"), report);
        assertTrue(report.contains("removed (pack choice): 1 across 1 callbacks\n"), report);
    }

    /** Last: the quarantine lasts until the next registry reload. */
    @Test
    @Order(Integer.MAX_VALUE)
    void failingPowerLookupQuarantinesTheRule() {
        LocalPlayer broken = newPlayer();
        PowerManager.setPowerHandler(broken, new PowerHandler(broken) {
            @Override
            public Map<ResourceLocation, IPowerHolder> getPowerHolders() {
                throw new IllegalStateException("power data unavailable");
            }
        });
        // The power lookup throws, so gated runs and its rule is quarantined; the next player
        // lacks SUIT yet gated runs again, giving 2.
        animate(broken, NONE);
        animate(newPlayer(), NONE);
        assertEquals(2, RUNS.get("gated"));
    }
}
