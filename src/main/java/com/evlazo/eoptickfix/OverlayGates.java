/*
 * Decides, per known script and HUD name, whether a script-registered overlay is wrapped in a
 * Gated renderer that checks Palladium power, ability and scoreboard conditions each frame.
 * recordSource hashes each script from a tabled location. beginEvent marks whether the current
 * event is the overlay registration event, and handlerFor tags each handler run with its script
 * location. wrapOverlay then joins location, hash and HUD name into a TABLE lookup. These calls
 * must run in that order on the same thread, because the source and the tracking flag live in
 * thread-locals, and anything that does not match exactly comes back unwrapped.
 */
package com.evlazo.eoptickfix;

import dev.latvian.mods.kubejs.event.EventHandlerContainer;
import dev.latvian.mods.kubejs.event.IEventHandler;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.PowerUtil;
import net.threetag.palladium.power.SuperpowerUtil;
import net.threetag.palladium.power.ability.AbilityUtil;
import net.threetag.palladium.util.ScoreboardUtil;
import net.threetag.palladiumcore.registry.client.OverlayRegistry;

/* Wraps script-registered HUD overlays of known scripts so they render only while one of their gate conditions holds. */
public final class OverlayGates {
    private OverlayGates() {}

    /**
     * Each kind selects one check in anyTrue; only SCORE_EQ reads the scoreboard fields, and every
     * other kind uses the parsed power id.
     */
    enum Kind { ENABLED, SUPERPOWER, ABILITY_HAS_POWER, POWER_HAS_POWER, ENTRY, SCORE_EQ }

    /**
     * One gate condition, whose used fields depend on kind: SCORE_EQ compares the score lookup for
     * objective, given defaultScore, with expected, while the other kinds use power, and ENABLED
     * and ENTRY also use ability.
     */
    static final class Lit {
        final Kind kind;
        final String power;
        final String ability;
        final String objective;
        final int defaultScore;
        final int expected;
        /**
         * Filled from power by Builder.gate before the Lit is stored; it stays null for SCORE_EQ,
         * which never reads it.
         */
        ResourceLocation powerLocation;

        Lit(Kind kind, String power, String ability, String objective, int defaultScore, int expected) {
            this.kind = kind;
            this.power = power;
            this.ability = ability;
            this.objective = objective;
            this.defaultScore = defaultScore;
            this.expected = expected;
        }
    }

    static Lit lit(Kind kind, String power, String ability, String objective, int defaultScore, int expected) {
        return new Lit(kind, power, ability, objective, defaultScore, expected);
    }

    /**
     * Collects the gate data while OverlayGateData.fill runs; its three collections become TABLE,
     * LOCATIONS and KNOWN_SHA.
     */
    static final class Builder {
        final Map<String, Lit[]> table = new HashMap<>();
        final Set<String> locations = new HashSet<>();
        final Set<String> shas = new HashSet<>();

        /**
         * Parses every non-score power id first and records the entry only after all succeed, so a
         * stored non-score Lit always has its powerLocation. Example: source "a.js", sha "f0..",
         * HUD "mana" gives key "a.js\nf0..\nmana", location "a.js" and pair "a.js\nf0..".
         */
        void gate(String source, String sha, String hudName, Lit... lits) {
            try {
                // An invalid power id drops the whole gate.
                for (Lit lit : lits) {
                    if (lit.kind != Kind.SCORE_EQ) {
                        lit.powerLocation = new ResourceLocation(lit.power);
                    }
                }
            } catch (Throwable ignored) {
                return;
            }
            // A later call with the same source, hash and HUD name replaces the earlier Lit array.
            table.put(source + "\n" + sha + "\n" + hudName, lits);
            locations.add(source);
            shas.add(source + "\n" + sha);
        }
    }

    private static final Map<String, Lit[]> TABLE; // location + '\n' + script hash + '\n' + HUD name -> gate list
    private static final Set<String> LOCATIONS;
    private static final Set<String> KNOWN_SHA; // known location + script hash pairs
    static {
        Builder builder = new Builder();
        OverlayGateData.fill(builder);
        TABLE = builder.table;
        LOCATIONS = builder.locations;
        KNOWN_SHA = builder.shas;
    }
    /**
     * Written by recordSource and read by wrapOverlay; holds the hash of the latest script text
     * seen for each location.
     */
    private static final Map<String, String> SOURCE_SHA = new ConcurrentHashMap<>(); // location -> script hash
    private static final ThreadLocal<String> CURRENT_SOURCE = new ThreadLocal<>(); // location whose handler is running
    private static final ThreadLocal<Boolean> TRACKING = new ThreadLocal<>();      // inside an overlay registration event
    /**
     * Compared with the event object's runtime class name in beginEvent.
     */
    private static final String OVERLAY_EVENT = "net.threetag.palladium.compat.kubejs.RegisterGuiOverlaysEventJS";

    /**
     * Returns at once for locations absent from the table, leaving SOURCE_SHA untouched for them.
     */
    public static void recordSource(String source, String script) {
        if (source == null || script == null || !LOCATIONS.contains(source)) {
            return;
        }
        try {
            // SHA-256 gives 32 bytes, each written as two lowercase hex digits, for 64 characters.
            // Example: byte 0xA3 (-93) gives (b >> 4) & 0xF = 10, written 'a', and b & 0xF = 3,
            // written '3'; the mask removes the sign bits the shift copies in.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(script.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(64);
            for (byte b : hash) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            String sha = hex.toString();
            SOURCE_SHA.put(source, sha);
            // Changed scripts find no gate entry, so their HUDs are not wrapped.
            boolean known = KNOWN_SHA.contains(source + "\n" + sha);
            // LOGGED keeps each location and hash pair, so a script is reported once per distinct
            // content even when loaded again.
            if (LOGGED.add(source + "\n" + sha)) {
                EOPTickFixLog.info(known
                        ? "Script verified: " + source
                        : "Script changed, its HUDs are left unchanged: " + source);
            }
        } catch (Throwable ignored) {
            // Removing the stored hash makes wrapOverlay leave this location's overlays unwrapped
            // instead of matching an older hash.
            SOURCE_SHA.remove(source);
        }
    }

    private static final Set<String> LOGGED = ConcurrentHashMap.newKeySet();
    /**
     * Running count used only in the log line.
     */
    private static int wrapped;

    /**
     * Must run before the event's handlers are fetched through handlerFor; any other event class,
     * or null, clears the flag so handlers stay unwrapped.
     */
    public static void beginEvent(Object event) {
        TRACKING.set(event != null && OVERLAY_EVENT.equals(event.getClass().getName()) ? Boolean.TRUE : null);
    }

    // Per-handler wrapper that sets CURRENT_SOURCE around every dispatch,
    // so wrapOverlay() can tell which script registered an overlay.
    public static IEventHandler handlerFor(EventHandlerContainer container) {
        IEventHandler handler = container.handler;
        // Outside the overlay event the original handler is returned, so other events run their
        // handlers directly.
        if (TRACKING.get() == null || handler == null) {
            return handler;
        }
        String source = container.source;
        return event -> {
            // The previous source is restored afterwards rather than cleared, so a nested dispatch
            // does not erase the outer handler's source.
            String prev = CURRENT_SOURCE.get();
            CURRENT_SOURCE.set(source);
            try {
                return handler.onEvent(event);
            } finally {
                if (prev == null) {
                    CURRENT_SOURCE.remove();
                } else {
                    CURRENT_SOURCE.set(prev);
                }
            }
        };
    }

    /**
     * Wraps only when all three lookups succeed: a source set by handlerFor on this thread, a hash
     * stored by recordSource for it, and a TABLE entry for source, hash and name. An overlay that
     * is already Gated comes back as it is, so gates never stack.
     */
    public static OverlayRegistry.IngameOverlay wrapOverlay(String name, OverlayRegistry.IngameOverlay inner) {
        if (name == null || inner == null || inner instanceof Gated) {
            return inner;
        }
        String source = CURRENT_SOURCE.get();
        if (source == null) {
            return inner;
        }
        String sha = SOURCE_SHA.get(source);
        if (sha == null) {
            return inner;
        }
        Lit[] lits = TABLE.get(source + "\n" + sha + "\n" + name);
        if (lits == null) {
            return inner;
        }
        wrapped++;
        EOPTickFixLog.info("HUD optimized (" + wrapped + "): " + name + " [" + source + "]");
        return new Gated(lits, inner);
    }

    /**
     * ORs the conditions in order and returns at the first true one; an empty array yields false,
     * which hides the overlay. Exceptions from the lookups reach the caller.
     */
    static boolean anyTrue(LivingEntity player, Lit[] lits) {
        for (Lit lit : lits) {
            switch (lit.kind) {
                case ENABLED:
                    if (AbilityUtil.isEnabled(player, lit.powerLocation, lit.ability)) {
                        return true;
                    }
                    break;
                case SUPERPOWER:
                    if (SuperpowerUtil.hasSuperpower(player, lit.powerLocation)) {
                        return true;
                    }
                    break;
                case ABILITY_HAS_POWER:
                    if (AbilityUtil.hasPower(player, lit.powerLocation)) {
                        return true;
                    }
                    break;
                case POWER_HAS_POWER:
                    if (PowerUtil.hasPower(player, lit.powerLocation)) {
                        return true;
                    }
                    break;
                case ENTRY:
                    if (AbilityUtil.getEntry(player, lit.powerLocation, lit.ability) != null) {
                        return true;
                    }
                    break;
                case SCORE_EQ:
                    if (ScoreboardUtil.getScore(player, lit.objective, lit.defaultScore) == lit.expected) {
                        return true;
                    }
                    break;
                default:
                    return true;
            }
        }
        return false;
    }

    /**
     * Draws the delegate only while anyTrue holds for the local player.
     */
    static final class Gated implements OverlayRegistry.IngameOverlay {
        private final Lit[] lits;
        private final OverlayRegistry.IngameOverlay delegate;

        Gated(Lit[] lits, OverlayRegistry.IngameOverlay delegate) {
            this.lits = lits;
            this.delegate = delegate;
        }

        @Override
        public void render(Minecraft mc, Gui gui, GuiGraphics graphics, float partialTicks, int width, int height) {
            // Without a Minecraft instance or a player there is nothing to test, so the overlay
            // draws ungated.
            LocalPlayer player = mc != null ? mc.f_91074_ : null;
            if (player != null) {
                boolean any;
                try {
                    any = anyTrue(player, lits);
                } catch (Throwable ignored) {
                    any = true; // on a lookup failure the overlay renders, un-optimized
                }
                if (!any) {
                    return; // no gate condition holds
                }
            }
            delegate.render(mc, gui, graphics, partialTicks, width, height);
        }
    }
}
