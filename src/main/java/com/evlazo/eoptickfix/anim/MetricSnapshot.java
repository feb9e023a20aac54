package com.evlazo.eoptickfix.anim;

/**
 * One registration's counts over a profiling run. Nanos fields are in nanoseconds; the average is
 * 0 when the callback never ran.
 */
record MetricSnapshot(CallbackMetadata metadata,
                      long invocations,
                      long totalNanos,
                      long maximumNanos,
                      double averageNanos,
                      long powerChecks,
                      long activePowerChecks) {
}
