/*
 * Record holding the results of one profiling run: when the snapshot was made, why profiling
 * stopped, nanosecond timing totals, frame and invocation counts, index sizes and the per-callback
 * metric list.
 */
package com.evlazo.eoptickfix.anim;

import java.time.Instant;
import java.util.List;

record ProfileSnapshot(Instant generatedAt,
                       String stopReason,
                       long durationNanos,
                       long framesSampled,
                       long totalDispatcherNanos,
                       long maximumDispatcherNanosInOneFrame,
                       long totalAnimationInvocationNanos,
                       long totalCallbackNanos,
                       long totalCallbackInvocations,
                       int registeredAnimations,
                       long estimatedProfilerOverheadNanos,
                       long nanoTimeCallEstimateNanos,
                       int indexedSourceJars,
                       int indexedScriptPaths,
                       List<MetricSnapshot> callbacks) {
}
