/*
 * Decides, for each animation callback, whether it may be skipped. Rules are read once from a
 * bundled JSON resource and grouped by animation id. When an animation is registered, it is bound
 * to a rule only if the animation id, the bytecode hash and the source name all match exactly. At
 * call time shouldInvoke returns false only for a bound, non-quarantined rule whose listed powers
 * are all inactive for the player; every other path returns true so the callback runs. Counters
 * kept in shared static state feed statusText and the text and JSON reports, and onRegistryReload
 * must run before animations re-register so that bindings start empty.
 */
package com.evlazo.eoptickfix.anim;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.compat.kubejs.RegisterAnimationsEventJS;
import net.threetag.palladium.power.PowerUtil;

public final class OptimizerManager {
    /**
     * The leading slash makes getResourceAsStream resolve this from the classpath root rather than
     * from this class's package.
     */
    private static final String RULE_RESOURCE = "/palladium-optimizer-rules.json";
    private static final Gson GSON = new Gson();
    /**
     * One animation id can carry several rules, one per known bytecode and source pair;
     * onAnimationRegistered binds the first one in file order that matches.
     */
    private static final Map<String, List<Rule>> RULES_BY_ANIMATION = new HashMap<>();
    /**
     * Keyed by object identity, so two registrations that compare equal still get separate
     * bindings and separate counters.
     */
    private static final Map<Object, BoundRule> BOUND_RULES = new IdentityHashMap<>();
    /**
     * Cleared on world change, on a toggle and on a registry reload, so no cached answer outlives
     * those events.
     */
    private static final Map<LivingEntity, PlayerPowerCache> POWER_CACHES = new IdentityHashMap<>();
    private static final Stats TOTALS = new Stats();

    /**
     * Set before loading starts, so a failed load is not retried on later initialize calls.
     */
    private static boolean initialized;
    /**
     * A null value means the client config decides; a non-null value set by setEnabled wins until
     * the game restarts.
     */
    private static Boolean runtimeEnabledOverride;
    private static Object currentLevel;
    private static int validRuleCount;
    private static int invalidRuleCount;
    /**
     * Counts registrations whose animation id has rules but where no rule matched both the hash
     * and the source name.
     */
    private static int signatureMismatchCount;

    private OptimizerManager() {
    }

    /**
     * Idempotent: every public entry point that needs rules calls this first, and only the first
     * call reads the resource.
     */
    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;

        try (InputStream stream = OptimizerManager.class.getResourceAsStream(RULE_RESOURCE)) {
            if (stream == null) {
                PalladiumAnimationProfiler.LOGGER.error("{} Optimizer rule resource is missing; all callbacks will run normally", PalladiumAnimationProfiler.PREFIX);
                return;
            }
            try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                RuleFile file = GSON.fromJson(reader, RuleFile.class);
                // A wrong schema is thrown as a syntax error so that it takes the same
                // clear-and-disable path as malformed JSON.
                if (file == null || file.schemaVersion != 1 || file.rules == null) {
                    throw new JsonSyntaxException("unsupported or missing optimizer rule schema");
                }
                for (RuleJson json : file.rules) {
                    Rule rule = Rule.parse(json);
                    if (rule == null) {
                        invalidRuleCount++;
                    } else {
                        RULES_BY_ANIMATION.computeIfAbsent(rule.animationId, ignored -> new ArrayList<>()).add(rule);
                        validRuleCount++;
                    }
                }
            }
            PalladiumAnimationProfiler.LOGGER.info("{} Loaded {} exact-signature optimizer rules ({} rejected)", PalladiumAnimationProfiler.PREFIX, validRuleCount, invalidRuleCount);
        } catch (IOException | RuntimeException exception) {
            RULES_BY_ANIMATION.clear();
            validRuleCount = 0;
            PalladiumAnimationProfiler.LOGGER.error("{} Could not load optimizer rules; failing open with optimization disabled", PalladiumAnimationProfiler.PREFIX, exception);
        }
    }

    /**
     * Drops every binding and cache so that the registrations that follow bind afresh;
     * TOTALS.boundRegistrations is not reset by resetSession, so it keeps counting across reloads.
     */
    public static void onRegistryReload() {
        initialize();
        BOUND_RULES.clear();
        POWER_CACHES.clear();
        signatureMismatchCount = 0;
        TOTALS.resetSession();
    }

    /**
     * Ids without rules count as neither bound nor mismatched; an id with rules where none matches
     * adds exactly one to signatureMismatchCount.
     */
    public static void onAnimationRegistered(final Object animation, final CallbackMetadata metadata) {
        initialize();
        final List<Rule> candidates = RULES_BY_ANIMATION.get(metadata.animationId());
        if (candidates == null) {
            return;
        }
        for (final Rule rule : candidates) {
            // Both the hash and the source name must match; matching the id alone never binds a
            // rule.
            if (rule.bytecodeHash != metadata.bytecodeHash() || !rule.sourceName.equals(metadata.sourceName())) {
                continue;
            }
            BOUND_RULES.put(animation, new BoundRule(rule));
            TOTALS.boundRegistrations++;
            return;
        }
        signatureMismatchCount++;
    }

    /**
     * A true result means the callback should run. The checks go in order: disabled, unbound or
     * quarantined, no player or m_9236_() is null, any rule power active; only when all of these
     * are passed does it return false and count a skip.
     */
    public static boolean shouldInvoke(final Object animation, final RegisterAnimationsEventJS.AnimationBuilder builder) {
        if (!isEnabled()) {
            TOTALS.disabledPassThrough++;
            return true;
        }

        final BoundRule bound = BOUND_RULES.get(animation);
        if (bound == null || bound.quarantined) {
            TOTALS.unmatchedPassThrough++;
            return true;
        }

        final LivingEntity player = builder.getPlayer();
        // Without a player and its m_9236_(), there is no tick to key the power cache on, so the
        // callback runs.
        if (player == null || player.m_9236_() == null) {
            bound.failOpenInvocations++;
            TOTALS.failOpenInvocations++;
            return true;
        }

        try {
            // One active power is enough to run the callback; for example, with powers [a, b], if
            // a is inactive and b is active, the result is true after two lookups.
            for (final ResourceLocation powerId : bound.rule.powerIds) {
                if (hasPowerCached(player, powerId)) {
                    bound.activePassThrough++;
                    TOTALS.activePassThrough++;
                    return true;
                }
            }
            bound.skippedInvocations++;
            TOTALS.skippedInvocations++;
            // Each skip adds the rule's measured baseline; for example, 400 skips at 2500.0 ns
            // each add 1,000,000 ns, which is 1 ms.
            TOTALS.estimatedAvoidedNanos += bound.rule.baselineAverageNanos;
            return false;
        } catch (RuntimeException | LinkageError exception) {
            bound.quarantined = true;
            bound.failOpenInvocations++;
            TOTALS.failOpenInvocations++;
            TOTALS.quarantinedRules++;
            PalladiumAnimationProfiler.LOGGER.warn("{} Quarantined optimizer rule {} after a power lookup failed; callback will run normally", PalladiumAnimationProfiler.PREFIX, bound.rule.animationId, exception);
            return true;
        }
    }

    /**
     * Answers repeat power checks within one game tick, as given by m_46467_(), from a per-entity
     * map. For example, three rules asking about the same power for one player in one tick make
     * one PowerUtil call and record two cache hits.
     */
    private static boolean hasPowerCached(final LivingEntity player, final ResourceLocation powerId) {
        final PlayerPowerCache cache = POWER_CACHES.computeIfAbsent(player, ignored -> new PlayerPowerCache());
        final long tick = player.m_9236_().m_46467_();
        // The Long.MIN_VALUE start value makes the first call always reset the map; any change in
        // tick, including going backwards, discards every stale answer.
        if (cache.tick != tick) {
            cache.tick = tick;
            cache.values.clear();
        }
        final Boolean cached = cache.values.get(powerId);
        if (cached != null) {
            TOTALS.powerCacheHits++;
            return cached;
        }
        final boolean active = PowerUtil.hasPower(player, powerId);
        cache.values.put(powerId, active);
        TOTALS.nativePowerLookups++;
        return active;
    }

    /**
     * Levels are compared by reference. When a previous level exists, its report is written before
     * switching; the first world loaded writes nothing, and passing null stops frame counting.
     */
    public static void onWorldChanged(final Object level) {
        if (currentLevel == level) {
            return;
        }
        if (currentLevel != null) {
            writeReport(ProfilerManager.reportDirectory(), "world changed");
        }
        currentLevel = level;
        POWER_CACHES.clear();
    }

    /**
     * Frames are counted only while a level is set; they are the divisor for the per-frame
     * estimates.
     */
    public static void onRenderedFrame() {
        if (currentLevel != null) {
            TOTALS.renderedFrames++;
        }
    }

    public static boolean isEnabled() {
        return runtimeEnabledOverride != null ? runtimeEnabledOverride : ClientConfig.OPTIMIZER_ENABLED.get();
    }

    /**
     * The power cache is cleared so that cached answers from before the toggle are not used
     * afterwards.
     */
    public static boolean setEnabled(final boolean enabled) {
        runtimeEnabledOverride = enabled;
        POWER_CACHES.clear();
        PalladiumAnimationProfiler.LOGGER.info("{} Optimizer {} by client control", PalladiumAnimationProfiler.PREFIX, enabled ? "enabled" : "disabled");
        return enabled;
    }

    public static boolean toggle() {
        return setEnabled(!isEnabled());
    }

    /**
     * Per-frame time is nanos divided by max(1, frames) divided by 1e6. For example, 5,000,000 ns
     * over 100 frames gives 0.050 ms/frame, and with zero frames the divisor becomes 1 instead of
     * dividing by zero.
     */
    public static String statusText() {
        return String.format(Locale.ROOT,
                "%s; %d/%d exact rules bound; %,d callbacks skipped; estimated %.3f ms/frame avoided; %d rules quarantined",
                isEnabled() ? "enabled" : "disabled",
                BOUND_RULES.size(),
                validRuleCount,
                TOTALS.skippedInvocations,
                TOTALS.estimatedAvoidedNanos / Math.max(1L, TOTALS.renderedFrames) / 1_000_000.0D,
                TOTALS.quarantinedRules);
    }

    /**
     * Quarantine flags and bindings are kept; only the counters restart.
     */
    public static void resetStats() {
        TOTALS.resetSession();
        for (final BoundRule bound : BOUND_RULES.values()) {
            bound.resetStats();
        }
    }

    /**
     * The text file is written before the JSON; an IOException is logged rather than thrown, and
     * if the text write fails the JSON file is not written.
     */
    public static void writeReport(final Path directory, final String reason) {
        initialize();
        try {
            Files.createDirectories(directory);
            final String text = buildTextReport(reason);
            final String json = GSON.toJson(snapshot(reason));
            atomicWrite(directory.resolve("latest-optimizer-report.txt"), text);
            atomicWrite(directory.resolve("latest-optimizer-report.json"), json + System.lineSeparator());
        } catch (final IOException exception) {
            PalladiumAnimationProfiler.LOGGER.error("{} Failed to write optimizer report", PalladiumAnimationProfiler.PREFIX, exception);
        }
    }

    private static String buildTextReport(final String reason) {
        final List<BoundRule> ranked = rankedBoundRules();
        final StringBuilder out = new StringBuilder(8192);
        out.append("Palladium Optimizer - Animation Report\n");
        out.append("Reason: ").append(reason).append('\n');
        out.append("Enabled: ").append(isEnabled()).append('\n');
        out.append("Safety mode: exact animation id + exact Rhino bytecode hash + exact Rhino source; fail open\n");
        out.append("Bundled valid rules: ").append(validRuleCount).append('\n');
        out.append("Invalid bundled rules: ").append(invalidRuleCount).append('\n');
        out.append("Bound registrations: ").append(BOUND_RULES.size()).append('\n');
        out.append("Known ids rejected by signature/source mismatch: ").append(signatureMismatchCount).append('\n');
        out.append("Rendered frames observed: ").append(TOTALS.renderedFrames).append('\n');
        out.append("Skipped JavaScript invocations: ").append(TOTALS.skippedInvocations).append('\n');
        out.append("Callbacks allowed because an associated power was active: ").append(TOTALS.activePassThrough).append('\n');
        out.append("Fail-open invocations: ").append(TOTALS.failOpenInvocations).append('\n');
        out.append("Quarantined rules: ").append(TOTALS.quarantinedRules).append('\n');
        out.append("Native Palladium power lookups: ").append(TOTALS.nativePowerLookups).append('\n');
        out.append("Per-tick power-cache hits: ").append(TOTALS.powerCacheHits).append('\n');
        out.append("Estimated avoided callback time: ").append(String.format(Locale.ROOT, "%.3f ms total; %.3f ms/frame%n",
                TOTALS.estimatedAvoidedNanos / 1_000_000.0D,
                TOTALS.estimatedAvoidedNanos / Math.max(1L, TOTALS.renderedFrames) / 1_000_000.0D));
        out.append("\nTop skipped exact-signature rules\n");
        out.append("skips | active passes | estimated avoided ms | animation | powers\n");
        // Only the 80 rules with the most skips are listed in text; the JSON snapshot contains
        // every bound rule.
        for (int i = 0; i < Math.min(80, ranked.size()); i++) {
            final BoundRule bound = ranked.get(i);
            out.append(String.format(Locale.ROOT, "%d | %d | %.3f | %s | %s%n",
                    bound.skippedInvocations,
                    bound.activePassThrough,
                    bound.skippedInvocations * bound.rule.baselineAverageNanos / 1_000_000.0D,
                    bound.rule.animationId,
                    bound.rule.powerIds));
        }
        out.append("\nCompatibility behavior\n");
        out.append("- Missing Palladium/addons: no rule binds; the mod remains inert.\n");
        out.append("- Updated callback bytecode or source identity: that rule does not bind.\n");
        out.append("- Power lookup error: that rule is quarantined and runs normally.\n");
        out.append("- Unknown registrations are never optimized.\n");
        return out.toString();
    }

    private static Map<String, Object> snapshot(final String reason) {
        final Map<String, Object> root = new LinkedHashMap<>();
        root.put("reason", reason);
        root.put("enabled", isEnabled());
        root.put("safetyMode", "exact-id+exact-rhino-bytecode-hash+exact-source; fail-open");
        root.put("validRules", validRuleCount);
        root.put("invalidRules", invalidRuleCount);
        root.put("boundRules", BOUND_RULES.size());
        root.put("signatureMismatches", signatureMismatchCount);
        root.put("totals", TOTALS.copy());
        final List<Map<String, Object>> rules = new ArrayList<>();
        for (final BoundRule bound : rankedBoundRules()) {
            final Map<String, Object> row = new LinkedHashMap<>();
            row.put("animationId", bound.rule.animationId);
            row.put("sourceName", bound.rule.sourceName);
            row.put("sourceLine", bound.rule.sourceLine);
            row.put("bytecodeHash", bound.rule.bytecodeHash);
            row.put("powerIds", bound.rule.powerIds.stream().map(ResourceLocation::toString).toList());
            row.put("skippedInvocations", bound.skippedInvocations);
            row.put("activePassThrough", bound.activePassThrough);
            row.put("failOpenInvocations", bound.failOpenInvocations);
            row.put("quarantined", bound.quarantined);
            // Per-rule estimate is skips times baseline, rounded to whole nanoseconds.
            row.put("estimatedAvoidedNanos", Math.round(bound.skippedInvocations * bound.rule.baselineAverageNanos));
            rules.add(row);
        }
        root.put("rules", rules);
        return root;
    }

    private static List<BoundRule> rankedBoundRules() {
        final List<BoundRule> ranked = new ArrayList<>(BOUND_RULES.values());
        // Sorted by skip count, highest first; List.sort is stable, so ties keep the order in
        // which the identity map returned the rules.
        ranked.sort(Comparator.comparingLong((BoundRule rule) -> rule.skippedInvocations).reversed());
        return ranked;
    }

    /**
     * Writes a sibling ".tmp" file and then moves it over the target. With an atomic move, a
     * reader sees either the old file or the new one; the fallback move still replaces the file
     * but without that guarantee.
     */
    static void atomicWrite(final Path target, final String content) throws IOException {
        final Path temporary = target.resolveSibling(target.getFileName() + ".tmp");
        Files.writeString(temporary, content, StandardCharsets.UTF_8);
        try {
            Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (final AtomicMoveNotSupportedException ignored) {
            Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Immutable once built: the power list is copied with List.copyOf.
     */
    private static final class Rule {
        final String animationId;
        final int bytecodeHash;
        final String sourceName;
        final int sourceLine;
        final List<ResourceLocation> powerIds;
        final double baselineAverageNanos;

        private Rule(final String animationId,
                     final int bytecodeHash,
                     final String sourceName,
                     final int sourceLine,
                     final List<ResourceLocation> powerIds,
                     final double baselineAverageNanos) {
            this.animationId = animationId;
            this.bytecodeHash = bytecodeHash;
            this.sourceName = sourceName;
            this.sourceLine = sourceLine;
            this.powerIds = List.copyOf(powerIds);
            this.baselineAverageNanos = baselineAverageNanos;
        }

        /**
         * Returns null to reject a rule. A bytecodeHash of 0 counts as missing, because Gson
         * leaves an absent int field at 0. Any unparsable power id rejects the whole rule,
         * duplicate power ids are dropped, and a negative baseline is clamped to 0.
         */
        static Rule parse(final RuleJson json) {
            if (json == null || json.animationId == null || json.animationId.isBlank()
                    || json.sourceName == null || json.sourceName.isBlank()
                    || json.bytecodeHash == 0 || json.powerIds == null || json.powerIds.isEmpty()) {
                return null;
            }
            // The id only has to parse as a resource location; the original string is what gets
            // stored and looked up.
            if (ResourceLocation.m_135820_(json.animationId) == null) {
                return null;
            }
            final List<ResourceLocation> powers = new ArrayList<>(json.powerIds.size());
            for (final String text : json.powerIds) {
                final ResourceLocation id = ResourceLocation.m_135820_(text);
                if (id == null) return null;
                if (!powers.contains(id)) powers.add(id);
            }
            return powers.isEmpty() ? null : new Rule(json.animationId, json.bytecodeHash, json.sourceName, json.sourceLine, powers, Math.max(0.0D, json.baselineAverageNanos));
        }
    }

    /**
     * Mutable per-registration counters; quarantined only ever changes from false to true.
     */
    private static final class BoundRule {
        final Rule rule;
        long skippedInvocations;
        long activePassThrough;
        long failOpenInvocations;
        boolean quarantined;

        private BoundRule(final Rule rule) {
            this.rule = rule;
        }

        void resetStats() {
            skippedInvocations = 0L;
            activePassThrough = 0L;
            failOpenInvocations = 0L;
        }
    }

    private static final class PlayerPowerCache {
        final Map<ResourceLocation, Boolean> values = new HashMap<>();
        long tick = Long.MIN_VALUE;
    }

    /**
     * Session counters; boundRegistrations is left out of resetSession because bindings happen
     * only at registration time.
     */
    private static final class Stats {
        long boundRegistrations;
        long renderedFrames;
        long skippedInvocations;
        long activePassThrough;
        long failOpenInvocations;
        long disabledPassThrough;
        long unmatchedPassThrough;
        long nativePowerLookups;
        long powerCacheHits;
        long quarantinedRules;
        double estimatedAvoidedNanos;

        void resetSession() {
            renderedFrames = 0L;
            skippedInvocations = 0L;
            activePassThrough = 0L;
            failOpenInvocations = 0L;
            disabledPassThrough = 0L;
            unmatchedPassThrough = 0L;
            nativePowerLookups = 0L;
            powerCacheHits = 0L;
            quarantinedRules = 0L;
            estimatedAvoidedNanos = 0.0D;
        }

        /**
         * Builds a fresh map for JSON output, with the nanosecond estimate rounded to a whole
         * number.
         */
        Map<String, Object> copy() {
            final Map<String, Object> values = new LinkedHashMap<>();
            values.put("boundRegistrations", boundRegistrations);
            values.put("renderedFrames", renderedFrames);
            values.put("skippedInvocations", skippedInvocations);
            values.put("activePassThrough", activePassThrough);
            values.put("failOpenInvocations", failOpenInvocations);
            values.put("disabledPassThrough", disabledPassThrough);
            values.put("unmatchedPassThrough", unmatchedPassThrough);
            values.put("nativePowerLookups", nativePowerLookups);
            values.put("powerCacheHits", powerCacheHits);
            values.put("quarantinedRules", quarantinedRules);
            values.put("estimatedAvoidedNanos", Math.round(estimatedAvoidedNanos));
            return values;
        }
    }

    /**
     * Gson fills these fields by name; absent fields keep their defaults, which parse and
     * initialize both check for.
     */
    private static final class RuleFile {
        int schemaVersion;
        List<RuleJson> rules;
    }

    private static final class RuleJson {
        String animationId;
        int bytecodeHash;
        String sourceName;
        int sourceLine;
        List<String> powerIds;
        double baselineAverageNanos;
    }
}
