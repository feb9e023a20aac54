/*
 * Starts the client game again with a rule file of schema version 2, so its one rule, for v2, does
 * not bind, and registers two callbacks through Palladium's own per-power registration. A player
 * whose power handler counts calls to getPowerHolders then shows Palladium is asked once per
 * entity for each clock value, however many callbacks and contexts are dispatched.
 */
package com.evlazo.eoptickfix.anim;

import static com.evlazo.eoptickfix.anim.OptimizerTest.*;
import static net.threetag.palladium.client.model.animation.PalladiumAnimation.FirstPersonContext.NONE;
import static net.threetag.palladium.client.model.animation.PalladiumAnimation.FirstPersonContext.RIGHT_ARM;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.compat.kubejs.RegisterAnimationsEventJS;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.Power;
import net.threetag.palladium.power.PowerHandler;
import net.threetag.palladium.power.PowerManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 13 on a client game whose rule file has another schema version, so no optimizer rule asks Palladium too. */
class PowerGateCacheTest {
    @TempDir
    static Path game;
    /**
     * Only handlers made by suited() add to it; it is never reset, and the other test here uses a
     * plain player.
     */
    static int asks;

    @BeforeAll
    static void startGame() throws Exception {
        OptimizerTest.startGame(game, Map.of("palladium-optimizer-rules.json",
                "{\"schemaVersion\": 2, \"rules\": [" + RULE.formatted("v2", HASH, SRC, SUIT) + "]}"), event -> {
            RegisterAnimationsEventJS scripts = (RegisterAnimationsEventJS) event;
            scripts.register(new ResourceLocation("topt:v2"), script("v2", SRC));
            scripts.registerForPower(new ResourceLocation("topt:a"), SUIT, script("a", SRC));
            scripts.registerForPower(new ResourceLocation("topt:b"), SUIT, script("b", SRC));
            return null;
        });
    }

    @BeforeEach
    void clearRuns() {
        RUNS.clear();
    }

    /** A player with the suit whose power handler counts Palladium's answers. */
    static LocalPlayer suited() {
        LocalPlayer player = newPlayer();
        PowerHandler handler = new PowerHandler(player) {
            @Override
            public Map<ResourceLocation, IPowerHolder> getPowerHolders() {
                asks++;
                return super.getPowerHolders();
            }
        };
        handler.addPower(new Power(SUIT));
        PowerManager.setPowerHandler(player, handler);
        return player;
    }

    @Test
    void ruleOfAnotherSchemaVersionDoesNotBind() {
        animate(newPlayer(), NONE);
        // v2 runs for a player without SUIT, which a bound rule would have skipped.
        assertEquals(Map.of("v2", 1), RUNS);
    }

    @Test
    void palladiumIsAskedOncePerEntityPerClockValue() {
        LocalPlayer first = suited(), second = suited();
        animate(first, NONE);
        animate(first, RIGHT_ARM);
        animate(second, NONE);
        // first's second dispatch in the same clock value reuses its answer, so two entities give
        // two asks.
        assertEquals(2, asks);
        // A new clock value makes first ask once more, even though it is dispatched twice.
        MC.m_91398_();
        animate(first, NONE);
        animate(first, NONE);
        assertEquals(3, asks);
        // A rendered frame also brings a new clock value.
        MC.f_91063_.m_109093_(1F, 0L, true);
        animate(first, NONE);
        assertEquals(4, asks);
        // The cache changes only the asks: both power callbacks ran in all six dispatches.
        assertEquals(List.of(6, 6), List.of(RUNS.get("a"), RUNS.get("b")));
    }
}
