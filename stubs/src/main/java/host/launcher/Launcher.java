// Stand-in for Forge's mod launcher as far as Mixin sees it: a Java agent that boots Mixin (host stub, not the real launcher).
package host.launcher;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Premain-Class of the stubs jar: boots Mixin with {@link LauncherService}, adds the configs named under
 * {@code MixinConfigs} in every manifest on the class path, moves Mixin to its DEFAULT phase and passes every
 * class loaded afterwards through Mixin's transformer.
 */
public final class Launcher implements ClassFileTransformer {

    /** System property naming the side Mixin runs on: CLIENT unless it says SERVER. */
    public static final String SIDE = "host.launcher.side";

    private final IMixinTransformer transformer;

    private Launcher(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    public static void premain(String args, Instrumentation instrumentation) throws IOException {
        MixinBootstrap.init();
        Mixins.addConfigurations(manifestConfigs().toArray(new String[0]));
        LauncherService service = (LauncherService) MixinService.getService();
        service.enterPhase(MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new Launcher(service.createTransformer()));
    }

    static String side() {
        return "SERVER".equalsIgnoreCase(System.getProperty(SIDE)) ? "SERVER" : "CLIENT";
    }

    private static Set<String> manifestConfigs() throws IOException {
        Set<String> configs = new LinkedHashSet<>();
        Enumeration<URL> manifests = Launcher.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
        while (manifests.hasMoreElements()) {
            try (InputStream in = manifests.nextElement().openStream()) {
                String list = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (list == null)
                    continue;
                for (String config : list.split(","))
                    if (!config.isBlank())
                        configs.add(config.trim());
            }
        }
        return configs;
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (loader == null || className == null || redefined != null)
            return null;
        String name = className.replace('/', '.');
        try {
            byte[] transformed = transformer.transformClassBytes(name, name, bytes);
            return transformed == bytes ? null : transformed;
        } catch (Throwable failure) {
            // The JVM drops what a transformer throws and loads the class as it was: say it loudly.
            System.err.println("[launcher] Mixin failed to transform " + name + ", loading it unchanged:");
            failure.printStackTrace();
            return null;
        } finally {
            LauncherService.LOADED.add(name);
        }
    }
}
