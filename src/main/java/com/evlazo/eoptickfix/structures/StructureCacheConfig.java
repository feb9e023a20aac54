/*
 * Loads the structure cache settings once, in a static initializer, from a properties file in the
 * Forge config directory. When no file exists it writes one with default values and explanatory
 * comments. The parsed values are then clamped into the three constants that StructureTracker
 * reads: whether tracking runs, the byte budget that triggers eviction, and how long a template
 * must be idle before it can be evicted.
 */
package com.evlazo.eoptickfix.structures;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraftforge.fml.loading.FMLPaths;

public final class StructureCacheConfig {

    public static final boolean ENABLED;
    public static final long BUDGET_BYTES;
    public static final long MIN_IDLE_MS;

    private StructureCacheConfig() {
    }

    static {
        boolean enabled = true;
        // A value of 0 here means the budget is derived from the maximum heap size.
        long budgetMb = 0;
        long idleSeconds = 30;

        Path path = null;
        // If FMLPaths is not available, path stays null and the file is neither read nor written.
        try {
            path = FMLPaths.CONFIGDIR.get().resolve("eoptickfix-structures.properties");
        } catch (Throwable ignored) {
            // Sem Forge: fica nos defaults, sem arquivo.
        }
        if (path != null) {
            Properties properties = new Properties();
            if (Files.exists(path)) {
                try (InputStream in = Files.newInputStream(path)) {
                    properties.load(in);
                    // All three keys are parsed in one try block, so a bad value keeps the keys
                    // parsed before it. For example, a bad budget_mb keeps enabled as read, while
                    // budgetMb stays 0 and idleSeconds stays 30.
                    enabled = Boolean.parseBoolean(properties.getProperty("enabled", "true").trim());
                    budgetMb = Long.parseLong(properties.getProperty("budget_mb", "0").trim());
                    idleSeconds = Long.parseLong(properties.getProperty("min_idle_seconds", "30").trim());
                } catch (Exception e) {
                    StructureTracker.LOGGER.warn("[Palladium Optimizer] Config de estruturas invalida, usando o padrao: {}", e.toString());
                }
            } else {
                properties.setProperty("enabled", "true");
                properties.setProperty("budget_mb", "0");
                properties.setProperty("min_idle_seconds", "30");
                try (OutputStream out = Files.newOutputStream(path)) {
                    properties.store(out, String.join("\n",
                            " Palladium Optimizer - cache limitado de pecas de estrutura",
                            " O vanilla guarda na memoria toda peca de estrutura (.nbt) que ja carregou ate fechar o mundo.",
                            " Com este cache, as pecas que ninguem usa ha min_idle_seconds sao soltas quando passam do budget_mb",
                            " e recarregadas do jar/datapack se forem pedidas de novo - mesma estrutura, bloco por bloco.",
                            " Pecas criadas em jogo (bloco de estrutura) nunca sao soltas.",
                            " Precisa do ModernFix com mixin.perf.dynamic_structure_manager=false (senao o do ModernFix continua no lugar).",
                            " enabled: true/false | budget_mb: 0 = 1/10 da memoria maxima, no maximo 256 | min_idle_seconds: 0-3600"));
                } catch (IOException ignored) {
                    // Arquivo e so conveniencia; os defaults ja valem.
                }
            }
        }

        long maxHeap = Runtime.getRuntime().maxMemory();
        // Example: budget_mb=0 with a 4096 MB maximum heap gives min(409.6 MB, 256 MB) = 256 MB.
        // budget_mb=100 gives 104857600 bytes. A negative value also takes the heap branch.
        long budget = budgetMb > 0 ? budgetMb * 1024L * 1024L : Math.min(maxHeap / 10L, 256L * 1024L * 1024L);

        ENABLED = enabled;
        // The 16 MB floor applies to both branches, so budget_mb=5 still yields 16 MB.
        BUDGET_BYTES = Math.max(budget, 16L * 1024L * 1024L);
        // idleSeconds is clamped to 0..3600 before it is converted, so -5 becomes 0 ms and 7200
        // becomes 3600000 ms.
        MIN_IDLE_MS = Math.max(0, Math.min(idleSeconds, 3600)) * 1000L;
    }
}
