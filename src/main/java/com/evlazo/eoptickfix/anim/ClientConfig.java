/*
 * Builds the client config spec with an optimizer section and a profiling section; ClientBootstrap
 * registers SPEC, and the value handles read the current settings.
 */
package com.evlazo.eoptickfix.anim;

import net.minecraftforge.common.ForgeConfigSpec;

final class ClientConfig {
    static final ForgeConfigSpec SPEC;
    static final ForgeConfigSpec.BooleanValue OPTIMIZER_ENABLED;
    static final ForgeConfigSpec.IntValue DEFAULT_DURATION_SECONDS;
    static final ForgeConfigSpec.IntValue REPORT_INTERVAL_SECONDS;
    static final ForgeConfigSpec.BooleanValue MEASURE_SELF_OVERHEAD;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // push and pop group the following keys under [optimizer], then [profiling], in the TOML
        // file; each push needs its matching pop before build.
        builder.comment("Palladium Optimizer - animation settings")
                .push("optimizer");
        OPTIMIZER_ENABLED = builder
                .comment("Skips Palladium animation scripts that would not change the pose.",
                        "Changed or unknown scripts always run normally.")
                .define("enabled", true);
        builder.pop();

        builder.comment("Manual profiler (/palladiumprofile)")
                .push("profiling");
        DEFAULT_DURATION_SECONDS = builder
                .comment("Default duration used by /palladiumprofile start.")
                .defineInRange("defaultDurationSeconds", 60, 1, 3600);
        REPORT_INTERVAL_SECONDS = builder
                .comment("Seconds between report updates while profiling (0 = off).")
                .defineInRange("reportIntervalSeconds", 15, 0, 600);
        MEASURE_SELF_OVERHEAD = builder
                .comment("Measure the profiler's own overhead.")
                .define("measureSelfOverhead", true);
        builder.pop();

        // Built last, after every define, so the spec covers all four values.
        SPEC = builder.build();
    }

    private ClientConfig() {
    }
}
