// Stand-in for Forge's DistExecutor (host stub, not the real Forge).
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class DistExecutor {
    public interface SafeRunnable extends Runnable {
    }

    private DistExecutor() {
    }

    /** Runs the supplied code only on the given side; on another side the supplier is never called. */
    public static void safeRunWhenOn(Dist dist, Supplier<SafeRunnable> toRun) {
        if (FMLEnvironment.dist == dist) {
            toRun.get().run();
        }
    }
}
