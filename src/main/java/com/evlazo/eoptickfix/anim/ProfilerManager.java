/*
 * Keeps one Metrics per registered animation in an identity map, which onAnimationRegistered fills
 * and onRegistryReload clears, and passes reflectively built metadata on to OptimizerManager. The
 * invoke methods, recordPowerCheck and the beginDispatcher/endDispatcher pair add to static
 * counters only while a session runs, and endFrame closes each rendered frame. start resets every
 * counter, rescans sources and sets the deadline. clientTick writes interim reports and calls stop
 * once the deadline passes, and stop writes the JSON and text profile next to OptimizerManager's
 * report.
 */
package com.evlazo.eoptickfix.anim;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;
import net.threetag.palladium.client.model.animation.PalladiumAnimation;
import net.threetag.palladium.compat.kubejs.RegisterAnimationsEventJS;

/**
 * Describes Palladium animation registrations and, during a /palladiumprofile session, times the
 * registry's dispatch and each registration's callback. Outside a session only the optimizer's
 * decision and the call itself are paid.
 */
public final class ProfilerManager {
    /**
     * The class is matched by its name as a string. A callback whose proxy handler holds a
     * function of this class is described from its compiled script.
     */
    private static final String INTERPRETED_FUNCTION = "dev.latvian.mods.rhino.InterpretedFunction";
    /**
     * Cap on the frames kept from the registration stack, counted after the skipped Thread and
     * ProfilerManager frames.
     */
    private static final int STACK_FRAMES = 16;
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            // Instant has no fields Gson may read on Java 17, so it is written as its ISO text.
            .registerTypeAdapter(Instant.class, (JsonSerializer<Instant>) (instant, type, context) -> new JsonPrimitive(instant.toString()))
            .create();
    /**
     * Keyed by identity, like the optimizer's bindings. A KubeJS AnimationImpl is both the
     * registered animation and the "this" its callback hook passes.
     */
    private static final Map<Object, Metrics> REGISTRATIONS = new IdentityHashMap<>();

    /**
     * Null until describe or start first needs it; start rescans every time.
     */
    private static SourceIndex sourceIndex;
    /**
     * Every timing path checks this first, so outside a session they only make the underlying
     * call.
     */
    private static boolean running;
    /**
     * Values from System.nanoTime, compared by subtraction (now - endsAt >= 0) so the order stays
     * correct even if nanoTime wraps.
     */
    private static long startedAt;
    private static long endsAt;
    /**
     * REPORT_INTERVAL_SECONDS times 1e9, e.g. 30 s gives 30_000_000_000; 0 means no interim
     * reports.
     */
    private static long reportIntervalNanos;
    private static long nextReportAt;

    /**
     * Incremented by endFrame only while running.
     */
    private static long framesSampled;
    /**
     * Dispatcher time in the current frame; endFrame folds it into the maximum and then zeroes it.
     */
    private static long frameDispatcherNanos;
    private static long totalDispatcherNanos;
    private static long maximumDispatcherNanosInOneFrame;
    /**
     * Nesting count of dispatches. Only the step from 0 to 1 stamps dispatcherStartedAt, and only
     * the step from 1 to 0 adds the elapsed time.
     */
    private static int dispatcherDepth;
    private static long dispatcherStartedAt;
    /**
     * Covers every timed invokeAnimation, including animations that have no entry in
     * REGISTRATIONS.
     */
    private static long totalAnimationInvocationNanos;
    private static long totalCallbackNanos;
    private static long totalCallbackInvocations;
    /**
     * Two per timed call, one for each nanoTime reading. Multiplied by the per-call estimate it
     * gives the reported overhead, e.g. 1000 timed calls make 2000 readings, and at 25 ns each
     * that is 50 000 ns.
     */
    private static long timerCalls;
    /**
     * Stays 0 when MEASURE_SELF_OVERHEAD is off, which makes the reported overhead 0.
     */
    private static long nanoTimeCallEstimateNanos;

    private ProfilerManager() {
    }

    public static void onRegistryReload() {
        // Clearing restarts the index numbering at 0. OptimizerManager is told next so that its
        // bindings are dropped along with these metrics.
        REGISTRATIONS.clear();
        OptimizerManager.onRegistryReload();
    }

    /**
     * Numbers the registration from 0 after each reload. The optimizer binds its rules from the
     * metadata built here.
     */
    public static void onAnimationRegistered(final ResourceLocation id, final PalladiumAnimation animation) {
        // The map size before the put becomes the index, so registrations are numbered 0, 1, 2 in
        // order. If the same animation object is registered twice, the second put replaces its
        // entry and the size does not grow.
        final CallbackMetadata metadata = describe(REGISTRATIONS.size(), id, animation);
        // A KubeJS registration is timed around its script callback, any other around the whole
        // animation, which then is its own callback.
        REGISTRATIONS.put(animation, new Metrics(metadata, !(animation instanceof RegisterAnimationsEventJS.AnimationImpl)));
        // OptimizerManager receives the same metadata, including the unknown form when describing
        // failed.
        OptimizerManager.onAnimationRegistered(animation, metadata);
    }

    /**
     * Any reflective step that fails describes the registration as unknown; it is still profiled,
     * and no rule can bind to it.
     */
    private static CallbackMetadata describe(final int index, final ResourceLocation id, final Object animation) {
        // A null id is written as "null", while the namespace becomes empty.
        final String animationId = String.valueOf(id);
        final String namespace = id == null ? "" : id.m_135827_();
        // Begins as the animation itself, so non-KubeJS registrations and early failures report
        // the animation as their callback.
        Object callback = animation;
        try {
            if (!(animation instanceof RegisterAnimationsEventJS.AnimationImpl)) {
                return CallbackMetadata.unknown(index, animationId, namespace, callback);
            }
            // The callback is the first field whose type is exactly Animate, and the power is
            // found by the field name powerId. Either search throws NoSuchFieldException when
            // nothing matches, which ends in unknown metadata.
            callback = field(animation.getClass(), field -> field.getType() == RegisterAnimationsEventJS.Animate.class).get(animation);
            final Object power = field(animation.getClass(), field -> field.getName().equals("powerId")).get(animation);
            // KubeJS wraps a script function as a Proxy whose handler keeps the function.
            if (callback == null || !Proxy.isProxyClass(callback.getClass())) {
                return CallbackMetadata.unknown(index, animationId, namespace, callback);
            }
            final InvocationHandler handler = Proxy.getInvocationHandler(callback);
            // Picks the first instance field of the proxy handler that holds an
            // InterpretedFunction. read returns null for a field it cannot read, and the test
            // rejects null.
            final Field functionField = field(handler.getClass(), field -> !Modifier.isStatic(field.getModifiers())
                    && isInterpretedFunction(read(field, handler)));
            final Object function = functionField.get(handler);
            // The idata field of the function holds the object that getLineNumbers, getSourceName,
            // getFunctionName and icodeHashCode are called on below.
            final Object script = field(function.getClass(), field -> field.getName().equals("idata")).get(function);

            // The smallest entry in the line table becomes the source line, e.g. lines {12, 9, 15}
            // give 9. An empty table leaves MAX_VALUE, which is reported as -1.
            int line = Integer.MAX_VALUE;
            for (final int candidate : (int[]) call(script, "getLineNumbers")) {
                line = Math.min(line, candidate);
            }
            final String sourceName = Objects.toString(call(script, "getSourceName"), "");
            // SourceIndex turns the script's source name within this namespace into the normalised
            // path and JAR name that are reported.
            final SourceIndex.Resolution resolution = sourceIndex().resolve(sourceName, namespace);
            // registrationStack is captured here, inside the registration call, so its frames show
            // what registered the animation.
            return new CallbackMetadata(index, animationId, namespace,
                    callback.getClass().getName(),
                    function.getClass().getName(),
                    Objects.toString(call(script, "getFunctionName"), ""),
                    sourceName,
                    resolution.normalizedPath(),
                    line == Integer.MAX_VALUE ? -1 : line,
                    resolution.jarName(),
                    power == null ? "" : power.toString(),
                    CallbackMetadata.identity(callback),
                    (Integer) call(script, "icodeHashCode"),
                    registrationStack());
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            // Only logged at debug level, because the fallback below keeps whatever callback was
            // found before the failure.
            PalladiumAnimationProfiler.LOGGER.debug("{} Could not describe animation {}", PalladiumAnimationProfiler.PREFIX, animationId, exception);
            return CallbackMetadata.unknown(index, animationId, namespace, callback);
        }
    }

    /**
     * Walks the class and its superclasses; the first matching field is made readable.
     */
    private static Field field(final Class<?> type, final Predicate<Field> test) throws NoSuchFieldException {
        // Subclass fields are tried before superclass fields. Within one class the order is
        // whatever getDeclaredFields returns, and that order is not specified.
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            for (final Field field : current.getDeclaredFields()) {
                // trySetAccessible runs first, so a field that cannot be opened is skipped without
                // being tested, and any field returned can be read with get.
                if (field.trySetAccessible() && test.test(field)) {
                    return field;
                }
            }
        }
        throw new NoSuchFieldException("no matching field in " + type.getName());
    }

    private static Object read(final Field field, final Object target) {
        try {
            return field.get(target);
        } catch (final IllegalAccessException exception) {
            // An unreadable field reads as null, so the predicate fails for it instead of ending
            // the search.
            return null;
        }
    }

    private static boolean isInterpretedFunction(final Object value) {
        return value != null && value.getClass().getName().equals(INTERPRETED_FUNCTION);
    }

    /**
     * Rhino's compiled-code classes are not public, so their public methods are opened before the
     * call.
     */
    private static Object call(final Object target, final String name) throws ReflectiveOperationException {
        // getMethod finds public methods only, including inherited ones. A missing method throws
        // NoSuchMethodException, which describe catches.
        final Method method = target.getClass().getMethod(name);
        method.setAccessible(true);
        return method.invoke(target);
    }

    private static List<String> registrationStack() {
        final List<String> frames = new ArrayList<>();
        // The trace begins with Thread.getStackTrace and this class's own frames, and those are
        // skipped.
        for (final StackTraceElement frame : Thread.currentThread().getStackTrace()) {
            // The stack walk and this class are left out; the registry's frames come first.
            if (frame.getClassName().equals(Thread.class.getName()) || frame.getClassName().equals(ProfilerManager.class.getName())) {
                continue;
            }
            frames.add(frame.toString());
            if (frames.size() == STACK_FRAMES) {
                break;
            }
        }
        // An unmodifiable copy holding at most STACK_FRAMES entries.
        return List.copyOf(frames);
    }

    /**
     * Scanned once on first use and again by each start, so a reload does not rescan every JAR.
     */
    private static SourceIndex sourceIndex() {
        // Scanned here when describe runs before any session has started.
        if (sourceIndex == null) {
            sourceIndex = SourceIndex.scan(FMLPaths.GAMEDIR.get(), FMLPaths.MODSDIR.get());
        }
        return sourceIndex;
    }

    /**
     * A callback the optimizer declines does not run and is not counted.
     */
    public static void invokeJavaScriptCallback(final Object self,
                                                final RegisterAnimationsEventJS.Animate callback,
                                                final RegisterAnimationsEventJS.AnimationBuilder builder) {
        // The optimizer decides before the running check, so a blocked callback is skipped whether
        // or not a session runs.
        if (!OptimizerManager.shouldInvoke(self, builder)) {
            return;
        }
        if (!running) {
            callback.animate(builder);
            return;
        }
        // The measurement is taken in finally, so a callback that throws is still counted before
        // the exception propagates.
        final long start = System.nanoTime();
        try {
            callback.animate(builder);
        } finally {
            final long elapsed = System.nanoTime() - start;
            timerCalls += 2;
            totalCallbackNanos += elapsed;
            totalCallbackInvocations++;
            // Looked up by the self object. A self that was not registered since the last reload
            // still adds to the totals, but to no row.
            final Metrics metrics = REGISTRATIONS.get(self);
            if (metrics != null) {
                metrics.record(elapsed);
            }
        }
    }

    /**
     * Unlike the script path, this does not consult the optimizer, so every call runs the
     * animation.
     */
    public static void invokeAnimation(final PalladiumAnimation animation,
                                       final PalladiumAnimation.Builder builder,
                                       final AbstractClientPlayer player,
                                       final HumanoidModel<?> model,
                                       final PalladiumAnimation.FirstPersonContext context,
                                       final float partialTicks) {
        if (!running) {
            animation.animate(builder, player, model, context, partialTicks);
            return;
        }
        final long start = System.nanoTime();
        try {
            animation.animate(builder, player, model, context, partialTicks);
        } finally {
            final long elapsed = System.nanoTime() - start;
            timerCalls += 2;
            totalAnimationInvocationNanos += elapsed;
            final Metrics metrics = REGISTRATIONS.get(animation);
            // Only non-KubeJS registrations record here. A KubeJS row records its script callback
            // instead, so its time is never counted twice in the row, while the animation total
            // still includes it.
            if (metrics != null && metrics.timesAnimation) {
                metrics.record(elapsed);
            }
        }
    }

    public static void recordPowerCheck(final Object self, final boolean active) {
        if (!running) {
            return;
        }
        // Counts are kept only for registered objects. Active checks are a subset of all checks.
        final Metrics metrics = REGISTRATIONS.get(self);
        if (metrics != null) {
            metrics.powerChecks++;
            if (active) {
                metrics.activePowerChecks++;
            }
        }
    }

    /**
     * Only the outermost dispatch of a nested pair is timed, so no time counts twice.
     */
    public static void beginDispatcher(final PalladiumAnimation.FirstPersonContext context) {
        // Post-increment: only the outer call sees depth 0 and stamps the start, and nested calls
        // only deepen the count. Outside a session the depth is left unchanged.
        if (running && dispatcherDepth++ == 0) {
            dispatcherStartedAt = System.nanoTime();
        }
    }

    public static void endDispatcher() {
        // An end with depth 0 is ignored, and inner ends only decrement. For example, begin,
        // begin, end, end is timed once, from the first begin to the last end.
        if (!running || dispatcherDepth == 0 || --dispatcherDepth > 0) {
            return;
        }
        final long elapsed = System.nanoTime() - dispatcherStartedAt;
        timerCalls += 2;
        // Outer dispatches add up within a frame, e.g. 2 ms and 3 ms make 5 ms, and endFrame then
        // compares that sum with the maximum.
        frameDispatcherNanos += elapsed;
        totalDispatcherNanos += elapsed;
    }

    /**
     * Closes the rendered frame. The depth is reset too, since a dispatch that threw never reached
     * its end.
     */
    public static void endFrame() {
        if (running) {
            framesSampled++;
            maximumDispatcherNanosInOneFrame = Math.max(maximumDispatcherNanosInOneFrame, frameDispatcherNanos);
        }
        // Zeroed even outside a session so that stale time never reaches the first sampled frame.
        frameDispatcherNanos = 0L;
        dispatcherDepth = 0;
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * Returns false and changes nothing while a session runs. Counters and the optimizer's stats
     * are reset together, so both reports cover the same window.
     */
    public static boolean start(final int seconds) {
        if (running) {
            return false;
        }
        // Metrics objects are reused, so rows keep their metadata while their counts restart.
        for (final Metrics metrics : REGISTRATIONS.values()) {
            metrics.reset();
        }
        framesSampled = 0L;
        frameDispatcherNanos = 0L;
        totalDispatcherNanos = 0L;
        maximumDispatcherNanosInOneFrame = 0L;
        dispatcherDepth = 0;
        totalAnimationInvocationNanos = 0L;
        totalCallbackNanos = 0L;
        totalCallbackInvocations = 0L;
        timerCalls = 0L;
        OptimizerManager.resetStats();
        // Rescanned on every start, so the index reflects the mods directory as it is now.
        sourceIndex = SourceIndex.scan(FMLPaths.GAMEDIR.get(), FMLPaths.MODSDIR.get());
        // The estimate runs before startedAt is read, so its loop is not counted in the session's
        // duration.
        nanoTimeCallEstimateNanos = ClientConfig.MEASURE_SELF_OVERHEAD.get() ? estimateNanoTimeCall() : 0L;
        reportIntervalNanos = ClientConfig.REPORT_INTERVAL_SECONDS.get() * 1_000_000_000L;
        startedAt = System.nanoTime();
        // seconds is widened to long before it is multiplied, e.g. 60 s gives endsAt = startedAt +
        // 60_000_000_000.
        endsAt = startedAt + seconds * 1_000_000_000L;
        nextReportAt = startedAt + reportIntervalNanos;
        // Set last, so the timing hooks see a running session only after every counter has been
        // reset.
        running = true;
        PalladiumAnimationProfiler.LOGGER.info("{} Animation profiling started for {} s", PalladiumAnimationProfiler.PREFIX, seconds);
        return true;
    }

    private static long estimateNanoTimeCall() {
        // Average cost of one nanoTime call: the time from the first reading to the last of 10 000
        // calls, divided by 10 000, e.g. 250 000 ns gives 25 ns. The division rounds down, and
        // Math.max clamps a negative difference to 0.
        final int calls = 10_000;
        long last = 0L;
        final long start = System.nanoTime();
        for (int i = 0; i < calls; i++) {
            last = System.nanoTime();
        }
        return Math.max(0L, last - start) / calls;
    }

    /**
     * Returns false and changes nothing when no session runs. Writes the profile and the
     * optimizer's report side by side.
     */
    public static boolean stop(final String reason) {
        if (!running) {
            return false;
        }
        // Cleared before writing, so calls made while the reports are written are not timed.
        running = false;
        writeReport(reason);
        OptimizerManager.writeReport(reportDirectory(), reason);
        PalladiumAnimationProfiler.LOGGER.info("{} Animation profiling stopped ({}); reports in {}", PalladiumAnimationProfiler.PREFIX, reason, reportDirectory());
        return true;
    }

    /**
     * Called each client tick. Returns true when it ended the session because its time was up.
     */
    public static boolean clientTick() {
        if (!running) {
            return false;
        }
        final long now = System.nanoTime();
        // Subtraction keeps the comparison correct across a nanoTime wrap.
        if (now - endsAt >= 0L) {
            return stop("duration elapsed");
        }
        // An interval of 0 writes no interim report.
        if (reportIntervalNanos > 0L && now - nextReportAt >= 0L) {
            // The next report is scheduled from now rather than from the old deadline, so a late
            // tick does not set off a burst of catch-up reports.
            nextReportAt = now + reportIntervalNanos;
            writeReport("interim");
        }
        return false;
    }

    public static Path reportDirectory() {
        // Inside the game directory; this profile and the optimizer's report are both written
        // here.
        return FMLPaths.GAMEDIR.get().resolve("palladium-optimizer");
    }

    private static void writeReport(final String reason) {
        try {
            final Path directory = reportDirectory();
            // Does nothing when the directory already exists.
            Files.createDirectories(directory);
            final ProfileSnapshot snapshot = snapshot(reason);
            // Each file is replaced whole, as the optimizer's report is.
            OptimizerManager.atomicWrite(directory.resolve("latest-profile-report.json"), GSON.toJson(snapshot) + System.lineSeparator());
            OptimizerManager.atomicWrite(directory.resolve("latest-profile-report.txt"), buildTextReport(snapshot));
        } catch (final IOException | RuntimeException exception) {
            PalladiumAnimationProfiler.LOGGER.error("{} Failed to write profiling report", PalladiumAnimationProfiler.PREFIX, exception);
        }
    }

    /**
     * Lists only registrations that ran or were power-checked in the window, highest total time
     * first.
     */
    private static ProfileSnapshot snapshot(final String reason) {
        final List<MetricSnapshot> callbacks = new ArrayList<>();
        for (final Metrics metrics : REGISTRATIONS.values()) {
            // A row needs at least one invocation or one power check. A KubeJS registration that
            // was only power-checked still appears, with an average of 0.
            if (metrics.invocations > 0L || metrics.powerChecks > 0L) {
                callbacks.add(metrics.snapshot());
            }
        }
        // Sort on a fresh list, so REGISTRATIONS itself is not reordered. Rows with equal totals
        // keep the identity map's iteration order, which is unspecified.
        callbacks.sort(Comparator.comparingLong(MetricSnapshot::totalNanos).reversed());
        // The duration runs from start to this snapshot, so interim reports show the time elapsed
        // so far. The overhead is the timer call count times the per-call estimate.
        return new ProfileSnapshot(Instant.now(), reason, System.nanoTime() - startedAt, framesSampled,
                totalDispatcherNanos, maximumDispatcherNanosInOneFrame, totalAnimationInvocationNanos,
                totalCallbackNanos, totalCallbackInvocations, REGISTRATIONS.size(),
                timerCalls * nanoTimeCallEstimateNanos, nanoTimeCallEstimateNanos,
                sourceIndex == null ? 0 : sourceIndex.scannedJars(),
                sourceIndex == null ? 0 : sourceIndex.indexedScripts(),
                callbacks);
    }

    private static String buildTextReport(final ProfileSnapshot snapshot) {
        final StringBuilder out = new StringBuilder(8192);
        out.append("Palladium Optimizer - Animation Profile\n");
        out.append("Reason: ").append(snapshot.stopReason()).append('\n');
        out.append("Generated: ").append(snapshot.generatedAt()).append('\n');
        // Locale.ROOT keeps the decimal separator a dot whatever the user's locale.
        out.append(String.format(Locale.ROOT, "Duration: %.3f s%n", snapshot.durationNanos() / 1_000_000_000.0D));
        out.append("Frames sampled: ").append(snapshot.framesSampled()).append('\n');
        // The per-frame figure divides by at least 1, so zero frames prints 0 rather than failing.
        // For example, 120 ms over 2400 frames is 120_000_000 / 2400 = 50_000 ns, printed as 0.050
        // ms.
        out.append(String.format(Locale.ROOT, "Dispatcher time: %.3f ms total; %.3f ms/frame; largest frame %.3f ms%n",
                snapshot.totalDispatcherNanos() / 1_000_000.0D,
                snapshot.totalDispatcherNanos() / Math.max(1L, snapshot.framesSampled()) / 1_000_000.0D,
                snapshot.maximumDispatcherNanosInOneFrame() / 1_000_000.0D));
        out.append(String.format(Locale.ROOT, "Animation time: %.3f ms%n", snapshot.totalAnimationInvocationNanos() / 1_000_000.0D));
        out.append(String.format(Locale.ROOT, "Script callback time: %.3f ms over %d invocations%n",
                snapshot.totalCallbackNanos() / 1_000_000.0D, snapshot.totalCallbackInvocations()));
        out.append("Registered animations: ").append(snapshot.registeredAnimations()).append('\n');
        out.append("Indexed script paths: ").append(snapshot.indexedScriptPaths())
                .append(" from ").append(snapshot.indexedSourceJars()).append(" mod JARs\n");
        out.append(String.format(Locale.ROOT, "Estimated profiler overhead: %.3f ms (%d ns per System.nanoTime call)%n",
                snapshot.estimatedProfilerOverheadNanos() / 1_000_000.0D, snapshot.nanoTimeCallEstimateNanos()));
        out.append("\nCallbacks by total time\n");
        out.append("total ms | invocations | avg us | max us | power checks (active) | animation | source:line | jar | power\n");
        // At most 80 rows here, as in the optimizer's text report; the JSON lists all of them.
        for (int i = 0; i < Math.min(80, snapshot.callbacks().size()); i++) {
            final MetricSnapshot row = snapshot.callbacks().get(i);
            final CallbackMetadata metadata = row.metadata();
            // When the source name is empty, the callback class name is printed in this column.
            final String source = metadata.sourceName().isEmpty() ? metadata.callbackClass() : metadata.sourceName();
            // Totals are printed in milliseconds, average and maximum in microseconds, and a
            // source line of -1 means no line was found.
            out.append(String.format(Locale.ROOT, "%.3f | %d | %.3f | %.3f | %d (%d) | %s | %s:%d | %s | %s%n",
                    row.totalNanos() / 1_000_000.0D,
                    row.invocations(),
                    row.averageNanos() / 1_000.0D,
                    row.maximumNanos() / 1_000.0D,
                    row.powerChecks(),
                    row.activePowerChecks(),
                    metadata.animationId(),
                    source,
                    metadata.sourceLine(),
                    metadata.jarName(),
                    metadata.powerId()));
        }
        return out.toString();
    }

    /**
     * Counters for one registration. timesAnimation is false for KubeJS registrations, which
     * record from the script-callback path instead.
     */
    private static final class Metrics {
        final CallbackMetadata metadata;
        final boolean timesAnimation;
        long invocations;
        long totalNanos;
        long maximumNanos;
        long powerChecks;
        long activePowerChecks;

        private Metrics(final CallbackMetadata metadata, final boolean timesAnimation) {
            this.metadata = metadata;
            this.timesAnimation = timesAnimation;
        }

        /**
         * For example, records of 300 and 500 ns give 2 invocations, a total of 800 and a maximum
         * of 500.
         */
        void record(final long nanos) {
            invocations++;
            totalNanos += nanos;
            maximumNanos = Math.max(maximumNanos, nanos);
        }

        void reset() {
            // Metadata and timesAnimation are final and survive a reset.
            invocations = 0L;
            totalNanos = 0L;
            maximumNanos = 0L;
            powerChecks = 0L;
            activePowerChecks = 0L;
        }

        MetricSnapshot snapshot() {
            // Gson cannot write NaN, so a callback that never ran averages 0.
            return new MetricSnapshot(metadata, invocations, totalNanos, maximumNanos,
                    invocations == 0L ? 0.0D : (double) totalNanos / invocations, powerChecks, activePowerChecks);
        }
    }
}
