/*
 * Reads one boolean flag from a properties file in the Forge config directory, once, when the
 * class is first initialized, and exposes it as a constant that the Lantern smoke mixin checks. A
 * missing file is created holding the default of true. Any read or write failure is logged and
 * leaves the default in place.
 */
package com.evlazo.eoptickfix.lanterns;

import com.evlazo.eoptickfix.structures.StructureTracker;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Pequena config dos Lanterns, em {@code config/eoptickfix-lanterns.properties}.
 * Chave: {@code remove_flight_smoke=true}. Lida uma vez, ao carregar a classe; se o arquivo
 * nao existir, e criado com o padrao.
 */
public final class LanternSmokeConfig {
    public static final boolean REMOVE_FLIGHT_SMOKE;

    static {
        // Default of true, kept whenever the file is absent or an exception interrupts reading.
        boolean remove = true;
        try {
            Path f = FMLPaths.CONFIGDIR.get().resolve("eoptickfix-lanterns.properties");
            Properties p = new Properties();
            if (Files.exists(f)) {
                try (InputStream in = Files.newInputStream(f)) {
                    p.load(in);
                }
                // parseBoolean accepts only "true", ignoring case, so a value like "yes" disables
                // smoke removal.
                remove = Boolean.parseBoolean(p.getProperty("remove_flight_smoke", "true").trim());
            } else {
                p.setProperty("remove_flight_smoke", "true");
                try (OutputStream out = Files.newOutputStream(f)) {
                    p.store(out, String.join("\n",
                            " Palladium Optimizer - A New Corps",
                            " remove_flight_smoke: true = os Lanterns do A New Corps nao soltam mais a fumaca (aura de particulas 'smoke'",
                            " do GraveCore) enquanto voam/flutuam. So visual, no cliente. Os outros efeitos continuam."));
                }
            }
        } catch (Throwable t) {
            // Catching Throwable keeps a bad file from failing class initialization.
            StructureTracker.LOGGER.warn("[Palladium Optimizer] Config dos Lanterns invalida, usando o padrao: {}", t.toString());
        }
        REMOVE_FLIGHT_SMOKE = remove;
    }

    private LanternSmokeConfig() {
    }
}
