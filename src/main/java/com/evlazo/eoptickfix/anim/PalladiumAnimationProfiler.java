/*
 * Holds the mod id, log prefix and logger shared across the package; its constructor runs
 * ClientBootstrap::initialize through DistExecutor only on the client distribution.
 */
package com.evlazo.eoptickfix.anim;

import com.mojang.logging.LogUtils;

import java.io.Serializable;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import org.slf4j.Logger;

public final class PalladiumAnimationProfiler {
    public static final String MOD_ID = "eoptickfix";
    public static final String PREFIX = "[Palladium Optimizer]";
    public static final Logger LOGGER = LogUtils.getLogger();

    public PalladiumAnimationProfiler() {
        DistExecutor.safeRunWhenOn(Dist.CLIENT, () -> (DistExecutor.SafeRunnable & Serializable) ClientBootstrap::initialize);
    }
}
