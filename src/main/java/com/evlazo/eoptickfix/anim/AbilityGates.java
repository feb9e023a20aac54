/*
 * Lets bundled Palladium animation callbacks be skipped while they would have no effect. Two
 * bundled text files are read lazily: one holds rules keyed by animation id, the other lists
 * script source names whose first-person poses are dropped. onAnimationRegistered binds each
 * animation object, by identity, to the rule whose bytecode hash and source name also match, and
 * blocks() is then asked per callback whether to skip it. onRegistryReload clears bindings before
 * a registry is refilled, and reportSection and resetStats read and zero the counters.
 */
package com.evlazo.eoptickfix.anim;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.client.model.animation.AnimationUtil;
import net.threetag.palladium.compat.kubejs.RegisterAnimationsEventJS;

/* Skips bundled animation callbacks while every ability timer they depend on is at zero. */
public final class AbilityGates {
    private static final String RESOURCE = "/palladium-optimizer-ability-gates.txt";

    /**
     * One timer to test; a ranged gate passes start and end to the timer lookup, while an unranged
     * one leaves them at zero and unused.
     */
    private static final class Gate {
        final ResourceLocation power;
        final String ability;
        final boolean ranged;
        final float start;
        final float end;

        Gate(ResourceLocation power, String ability, boolean ranged, float start, float end) {
            this.power = power;
            this.ability = ability;
            this.ranged = ranged;
            this.start = start;
            this.end = end;
        }
    }

    private static final String FIRST_PERSON_OFF_RESOURCE = "/palladium-optimizer-first-person-off.txt";
    /**
     * Null until loadFirstPersonOff runs, then never reassigned.
     */
    private static Set<String> firstPersonOffSources;
    /**
     * Keyed by object identity, so distinct animation objects never share an entry even if they
     * compare equal.
     */
    private static final Map<Object, Boolean> FIRST_PERSON_OFF = Collections.synchronizedMap(new IdentityHashMap<>());
    private static long firstPersonOffSkipped;

    /**
     * One source name per line; blank lines and lines starting with # are skipped. On a read error
     * whatever was read so far is kept and the file is never read again.
     */
    private static synchronized void loadFirstPersonOff() {
        if (firstPersonOffSources != null) {
            return;
        }
        Set<String> sources = new HashSet<>();
        try (InputStream resource = AbilityGates.class.getResourceAsStream(FIRST_PERSON_OFF_RESOURCE)) {
            if (resource != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(resource, StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        sources.add(line);
                    }
                }
            }
        } catch (Exception e) {
            PalladiumAnimationProfiler.LOGGER.warn("[Palladium Optimizer] Could not read first-person-off list", e);
        }
        firstPersonOffSources = sources;
    }

    /**
     * A parsed rule; skipped, passed and quarantined change at runtime and live on the shared
     * Rule, so onRegistryReload, which only clears the maps, keeps them.
     */
    static final class Rule {
        final String animationId;
        final int bytecodeHash;
        final String sourceName;
        final List<Gate> gates;
        long skipped;
        long passed;
        boolean quarantined;

        Rule(String animationId, int bytecodeHash, String sourceName, List<Gate> gates) {
            this.animationId = animationId;
            this.bytecodeHash = bytecodeHash;
            this.sourceName = sourceName;
            this.gates = gates;
        }
    }

    private static Map<String, List<Rule>> rulesByAnimation;
    private static int validRules;
    private static int invalidRules;
    private static final Map<Object, Rule> BOUND = Collections.synchronizedMap(new IdentityHashMap<>());
    private static long skippedTotal;
    private static long passedTotal;

    private AbilityGates() {
    }

    /**
     * Each line reads animationId|bytecodeHash|sourceName|gates, with gates separated by ';' and
     * each gate either "power ability" or "power ability start end". Example:
     * "ns:swing|42|swing.js|ns:hero fly; ns:hero dash 0.2 0.8" yields one unranged and one ranged
     * gate under "ns:swing".
     */
    private static synchronized void load() {
        if (rulesByAnimation != null) return;
        Map<String, List<Rule>> map = new HashMap<>();
        try (InputStream resource = AbilityGates.class.getResourceAsStream(RESOURCE)) {
            if (resource != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(resource, StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    try {
                        // A bad line, such as fewer than four fields, a bad number, an invalid id
                        // or an empty gate field, throws a RuntimeException and is only counted as
                        // invalid; the other lines still load.
                        String[] parts = line.split("\\|");
                        List<Gate> gates = new ArrayList<>();
                        for (String item : parts[3].split(";")) {
                            String[] tokens = item.trim().split("\\s+");
                            if (tokens.length == 2) {
                                gates.add(new Gate(new ResourceLocation(tokens[0]), tokens[1], false, 0.0F, 0.0F));
                            } else if (tokens.length == 4) {
                                gates.add(new Gate(new ResourceLocation(tokens[0]), tokens[1], true,
                                        Float.parseFloat(tokens[2]), Float.parseFloat(tokens[3])));
                            } else {
                                throw new IllegalArgumentException(item);
                            }
                        }
                        if (gates.isEmpty()) throw new IllegalArgumentException("no gates");
                        Rule rule = new Rule(parts[0].trim(), Integer.parseInt(parts[1].trim()), parts[2].trim(), gates);
                        // Several rules may share an animation id; onAnimationRegistered tells
                        // them apart by hash and source name.
                        map.computeIfAbsent(rule.animationId, key -> new ArrayList<>()).add(rule);
                        validRules++;
                    } catch (RuntimeException ignored) {
                        invalidRules++;
                    }
                }
            }
        } catch (Exception e) {
            PalladiumAnimationProfiler.LOGGER.warn("[Palladium Optimizer] Could not read ability gate rules, timer gates off", e);
        }
        // Assigned even when the file is missing or unreadable, so load never retries and such a
        // case simply binds no rules.
        rulesByAnimation = map;
    }

    /**
     * Drops every binding, so animations registered afterwards stay unbound until
     * onAnimationRegistered binds them again.
     */
    public static void onRegistryReload() {
        BOUND.clear();
        FIRST_PERSON_OFF.clear();
    }

    public static void onAnimationRegistered(Object animation, CallbackMetadata metadata) {
        if (animation == null || metadata == null) return;
        // First-person-off applies independently of OPTIMIZER_ENABLED and ability data.
        loadFirstPersonOff();
        // A null source name never matches a listed one; for rules too,
        // rule.sourceName.equals(null) is false.
        if (metadata.sourceName() != null && firstPersonOffSources.contains(metadata.sourceName())) {
            FIRST_PERSON_OFF.put(animation, Boolean.TRUE);
        }
        load();
        List<Rule> rules = rulesByAnimation.get(metadata.animationId());
        if (rules == null) return;
        // The first rule matching both hash and source name wins; a changed script has a different
        // hash, stays unbound, and its callback always runs.
        for (Rule rule : rules) {
            if (rule.bytecodeHash == metadata.bytecodeHash()
                    && rule.sourceName.equals(metadata.sourceName())) {
                BOUND.put(animation, rule);
                return;
            }
        }
    }

    /**
     * Returns true to skip the callback. The first-person check comes first and works even with
     * the optimizer off; the timer check needs a bound, unquarantined rule and the optimizer on.
     * One timer above zero runs the callback, and only all timers at zero skip it. Example: fly at
     * 0 and dash at 0.3 runs and counts a pass; both at 0 skips.
     */
    public static boolean blocks(Object animation, RegisterAnimationsEventJS.AnimationBuilder builder) {
        if (builder == null) return false;
        // Pack choice: first-person poses of listed scripts are dropped.
        if (!FIRST_PERSON_OFF.isEmpty() && FIRST_PERSON_OFF.containsKey(animation)) {
            try {
                if (builder.isFirstPerson()) {
                    firstPersonOffSkipped++;
                    return true;
                }
            } catch (RuntimeException | LinkageError ignored) {
                // cannot read the state this tick: let the callback run normally
            }
        }
        if (BOUND.isEmpty()) return false;
        Rule rule = BOUND.get(animation);
        if (rule == null || rule.quarantined) return false;
        if (!OptimizerManager.isEnabled()) return false;
        try {
            AbstractClientPlayer player = builder.getPlayer();
            if (player == null) return false;
            float partialTicks = builder.getPartialTicks();
            for (Gate gate : rule.gates) {
                float value = gate.ranged
                        ? AnimationUtil.getAnimationTimerAbilityValue(
                        player, gate.power, gate.ability, partialTicks, gate.start, gate.end)
                        : AnimationUtil.getAnimationTimerAbilityValue(
                        player, gate.power, gate.ability, partialTicks);
                if (value > 0.0F) {
                    rule.passed++;
                    passedTotal++;
                    return false;
                }
            }
            rule.skipped++;
            skippedTotal++;
            return true;
        } catch (RuntimeException | LinkageError e) {
            rule.quarantined = true;
            PalladiumAnimationProfiler.LOGGER.warn("[Palladium Optimizer] Ability gate {} disabled, callback runs normally", rule.animationId, e);
            return false;
        }
    }

    public static String reportSection() {
        load();
        StringBuilder out = new StringBuilder();
        out.append("\nAbility timer gates\n");
        out.append("Bundled valid gate rules: ").append(validRules).append('\n');
        out.append("Invalid gate rules: ").append(invalidRules).append('\n');
        out.append("Bound gate registrations: ").append(BOUND.size()).append('\n');
        out.append("Skipped because every gated ability timer was at zero: ").append(skippedTotal).append('\n');
        out.append("Allowed because a gated ability timer was running: ").append(passedTotal).append('\n');
        out.append("First-person Omnitrix arm poses removed (pack choice): ").append(firstPersonOffSkipped)
                .append(" across ").append(FIRST_PERSON_OFF.size()).append(" callbacks\n");
        List<Rule> rows;
        // The copy is made under the map's lock because iterating a synchronized map's values view
        // is not guarded by the map itself.
        synchronized (BOUND) {
            rows = new ArrayList<>(BOUND.values());
        }
        // Sorted by skip count, highest first.
        rows.sort((a, b) -> Long.compare(b.skipped, a.skipped));
        if (!rows.isEmpty()) {
            out.append("skips | passes | quarantined | animation\n");
            for (Rule row : rows) {
                out.append(row.skipped).append(" | ").append(row.passed).append(" | ")
                        .append(row.quarantined).append(" | ").append(row.animationId).append('\n');
            }
        }
        return out.toString();
    }

    /**
     * Only currently bound rules are zeroed; unbound rules keep their old counts.
     */
    public static void resetStats() {
        skippedTotal = 0L;
        passedTotal = 0L;
        firstPersonOffSkipped = 0L;
        synchronized (BOUND) {
            for (Rule rule : BOUND.values()) {
                rule.skipped = 0L;
                rule.passed = 0L;
            }
        }
    }
}
