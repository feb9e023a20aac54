/*
 * Loads the mod on a client into a temporary game folder, collects the key mappings it registers
 * on its mod bus, and uses its command and key through Minecraft's client objects. The results are
 * checked in chat, in the config file and in the stderr log. Before each test stderr goes into a
 * buffer and the client gets a fresh player and level, so the log and chat checks see only that
 * test's output.
 */
package com.evlazo.eoptickfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Job 1: the mod loaded as Forge does on a client, its key and command used as a player would. */
class ModLoadTest {
    @TempDir
    Path game;
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private final PrintStream err = System.err;
    private final Minecraft minecraft = Minecraft.m_91087_();

    @BeforeEach
    void captureLog() {
        // Autoflush puts each printed line into the buffer at once, before the assertions read it.
        System.setErr(new PrintStream(log, true));
        // The level field is set first, and the player is built on that same level.
        minecraft.f_91074_ = new LocalPlayer(minecraft.f_91073_ = new ClientLevel());
    }

    @AfterEach
    void restoreLog() {
        // Restoring after every test keeps later tests from writing into a buffer that is no
        // longer read.
        System.setErr(err);
    }

    /** The keys registered by the mod loaded on a client beside the other mods. */
    private List<KeyMapping> load(String... otherMods) {
        // After loading, a fresh registration event is posted on the mod's own bus, and whatever
        // its listeners add is returned.
        ModLoader.loadMods(Dist.CLIENT, game, List.of(otherMods), EOPTickFix.class);
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        ModLoader.modBus(EOPTickFix.MOD_ID).post(keys);
        return keys.getKeyMappings();
    }

    @Test
    void clientWithPalladiumAndKubeJs() throws Exception {
        Path config = game.resolve("config/eoptickfix-animations-client.toml");
        Files.createDirectories(config.getParent());
        // A value set beforehand, which the mod must keep while it writes the missing keys checked
        // below.
        Files.writeString(config, "[profiling]\ndefaultDurationSeconds = 7\n");

        // With both dependencies present the mod registers exactly one key mapping.
        assertEquals(1, load("palladium", "kubejs").size());
        assertTrue(ClientCommandHandler.runCommand("palladiumprofile start"));
        KeyMapping.m_90835_(InputConstants.Type.KEYSYM.m_84895_(298)); // F9, then a client tick
        minecraft.m_91398_();

        String toml = Files.readString(config);
        assertTrue(toml.contains("defaultDurationSeconds = 7") && toml.contains("enabled = true")
                && toml.contains("reportIntervalSeconds = 15"), toml);
        List<String> chat = minecraft.f_91065_.m_93076_().lines();
        // The start message uses the 7 from the config file, not a default, and the line after it
        // starts with the optimizer-disabled text.
        assertEquals("[Palladium Optimizer] Profiling animations for 7 s", chat.get(chat.size() - 2));
        assertTrue(chat.get(chat.size() - 1).startsWith("[Palladium Optimizer] Optimizer disabled; 0/"), chat.toString());
        assertTrue(log.toString().matches("(?s).*Loaded \\d+ exact-signature optimizer rules.*Optimizer initialized.*"), log.toString());
    }

    @ParameterizedTest
    @ValueSource(strings = {"palladium", "kubejs"})
    void withoutPalladiumOrKubeJsOptimizerOff(String onlyMod) {
        // With either dependency missing, no key is registered and the client command is refused.
        assertEquals(List.of(), load(onlyMod));
        assertFalse(ClientCommandHandler.runCommand("palladiumprofile start 1"));
        assertTrue(log.toString().contains("[Palladium Optimizer] Palladium/KubeJS not found, optimizer off"), log.toString());
        // Neither the rules line nor the initialized line may appear, so optimizer setup did not
        // run.
        assertFalse(log.toString().contains("Optimizer initialized") || log.toString().contains("optimizer rules"), log.toString());
    }
}
