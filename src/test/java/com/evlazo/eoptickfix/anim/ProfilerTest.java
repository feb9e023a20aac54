package com.evlazo.eoptickfix.anim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evlazo.eoptickfix.EOPTickFix;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.latvian.mods.rhino.Context;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoader;
import net.threetag.palladium.client.model.animation.PalladiumAnimation;
import net.threetag.palladium.client.model.animation.PalladiumAnimationRegistry;
import net.threetag.palladium.compat.kubejs.PalladiumJSEvents;
import net.threetag.palladium.compat.kubejs.RegisterAnimationsEventJS;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 10: /palladiumprofile on a client with Palladium and KubeJS, animations dispatched in rendered frames. */
class ProfilerTest {
    static final String SCRIPT = "addonpack_corps:kubejs_scripts/anim.js";
    static final AtomicInteger SCRIPT_RUNS = new AtomicInteger();
    static final Minecraft MC = Minecraft.m_91087_();

    @TempDir
    static Path game;

    @BeforeAll
    static void startGame() throws Exception {
        Files.createDirectories(game.resolve("mods"));
        // The jar has one empty entry at the script's assets path; the report is expected to name
        // corps-pack.jar as the jar of the addonpack_corps script.
        try (ZipOutputStream jar = new ZipOutputStream(Files.newOutputStream(game.resolve("mods/corps-pack.jar")))) {
            jar.putNextEntry(new ZipEntry("assets/corps/kubejs_scripts/anim.js"));
        }
        ModLoader.loadMods(Dist.CLIENT, game, List.of("palladium", "kubejs"), EOPTickFix.class);
        MC.f_91073_ = new ClientLevel();
        MC.f_91074_ = new LocalPlayer(MC.f_91073_);
        // A client script registering an arrow function (line 7 of its file) and a Java callback.
        PalladiumJSEvents.REGISTER_ANIMATIONS.listen(SCRIPT, event -> {
            RegisterAnimationsEventJS animations = (RegisterAnimationsEventJS) event;
            animations.register(new ResourceLocation("corps", "wave"), Context.jsToJava(
                    Context.compileFunction("(builder) => {\n  builder.wave();\n}", SCRIPT, 7, args -> SCRIPT_RUNS.incrementAndGet()),
                    RegisterAnimationsEventJS.Animate.class));
            animations.register(new ResourceLocation("corps", "java"), builder -> { });
            return null;
        });
        PalladiumAnimationRegistry.INSTANCE.apply(Map.of(), null, null);
        // Added after the reload, straight on the registry, so it comes from no script.
        PalladiumAnimationRegistry.INSTANCE.registerAnimation(new ResourceLocation("other", "plain"), new PalladiumAnimation() {
            @Override
            public void animate(Builder builder, AbstractClientPlayer player, HumanoidModel<?> model,
                                FirstPersonContext context, float partialTicks) {
            }
        });
        // Each rendered frame animates the player through Palladium's dispatcher.
        MinecraftForge.EVENT_BUS.addListener((TickEvent.RenderTickEvent event) -> {
            // Only the START phase dispatches, so each rendered frame adds one invocation per
            // animation.
            if (event.phase == TickEvent.Phase.START)
                PalladiumAnimationRegistry.forEach(MC.f_91074_, null, PalladiumAnimation.FirstPersonContext.NONE, 0F, (a, b) -> { });
        });
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++)
            MC.f_91063_.m_109093_(0F, System.nanoTime(), true);
    }

    static Map<String, JsonObject> profiled() throws Exception {
        JsonObject json = JsonParser.parseString(Files.readString(game.resolve("palladium-optimizer/latest-profile-report.json"))).getAsJsonObject();
        Map<String, JsonObject> rows = new HashMap<>();
        for (JsonElement row : json.getAsJsonArray("callbacks"))
            rows.put(row.getAsJsonObject().getAsJsonObject("metadata").get("animationId").getAsString(), row.getAsJsonObject());
        // The whole report sits under the empty key so top-level fields such as framesSampled come
        // from the same map.
        rows.put("", json);
        return rows;
    }

    static String lastChat() {
        List<String> lines = MC.f_91065_.m_93076_().lines();
        return lines.get(lines.size() - 1);
    }

    @Test
    void profileRunsForItsDurationAndReportsTheScriptCallback() throws Exception {
        assertTrue(ClientCommandHandler.runCommand("palladiumprofile start 1"));
        int before = SCRIPT_RUNS.get();
        frames(3);
        MC.m_91398_();
        assertTrue(ProfilerManager.isRunning(), "ended before its time");
        // 1050 ms passes the one-second duration; the call after it is where the session ends, as
        // the following checks show.
        Thread.sleep(1050);
        MC.m_91398_();

        assertFalse(ProfilerManager.isRunning());
        assertTrue(lastChat().contains("Profiling finished"), lastChat());
        // Three frames gave three runs of the wave function, matching framesSampled and its
        // invocation count.
        assertEquals(3, SCRIPT_RUNS.get() - before);
        Map<String, JsonObject> report = profiled();
        assertEquals(3, report.get("").get("framesSampled").getAsLong());
        JsonObject wave = report.get("corps:wave");
        JsonObject metadata = wave.getAsJsonObject("metadata");
        assertEquals(3, wave.get("invocations").getAsLong());
        assertEquals(SCRIPT, metadata.get("sourceName").getAsString());
        assertEquals(7, metadata.get("sourceLine").getAsInt());
        assertEquals("corps-pack.jar", metadata.get("jarName").getAsString());
        String text = Files.readString(game.resolve("palladium-optimizer/latest-profile-report.txt"));
        assertTrue(text.contains("Frames sampled: 3"), text);
        assertTrue(text.matches("(?s).*\\| 3 \\|.*\\| corps:wave \\| " + SCRIPT + ":7 \\| corps-pack\\.jar \\|.*"), text);
    }

    @Test
    void commandRefusesDoubleStartIdleStopAndOutOfRangeDurations() {
        // Run with no session open; only the chat line is checked, not the result.
        ClientCommandHandler.runCommand("palladiumprofile stop");
        assertTrue(lastChat().contains("No profiling session is running"), lastChat());
        // 0 and 3601 are refused, while 1 and 60 are accepted in the other tests.
        assertFalse(ClientCommandHandler.runCommand("palladiumprofile start 0"));
        assertFalse(ClientCommandHandler.runCommand("palladiumprofile start 3601"));
        assertFalse(ProfilerManager.isRunning());

        ClientCommandHandler.runCommand("palladiumprofile start 60");
        // A second start is refused and leaves the 60-second session going until the stop.
        ClientCommandHandler.runCommand("palladiumprofile start 5");
        assertTrue(lastChat().contains("already running"), lastChat());
        ClientCommandHandler.runCommand("palladiumprofile stop");
        assertTrue(lastChat().contains("Profiling stopped"), lastChat());
        assertFalse(ProfilerManager.isRunning());
    }

    @Test
    void callbacksThatAreNoScriptFunctionAreProfiledAsUnknown() throws Exception {
        ClientCommandHandler.runCommand("palladiumprofile start 60");
        frames(2);
        ClientCommandHandler.runCommand("palladiumprofile stop");

        Map<String, JsonObject> report = profiled();
        // Neither is a compiled script function, so both get <unknown> and line -1, with one
        // invocation per rendered frame.
        for (String id : new String[] {"corps:java", "other:plain"}) {
            JsonObject row = report.get(id);
            assertEquals(2, row.get("invocations").getAsLong(), id);
            assertEquals("<unknown>", row.getAsJsonObject("metadata").get("jarName").getAsString(), id);
            assertEquals(-1, row.getAsJsonObject("metadata").get("sourceLine").getAsInt(), id);
        }
    }
}
