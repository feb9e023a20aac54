// Stand-in for KubeJS's script loading (host stub, not the real KubeJS).
package dev.latvian.mods.kubejs;

import dev.latvian.mods.kubejs.script.BindingsEvent;
import dev.latvian.mods.kubejs.script.ScriptFile;
import dev.latvian.mods.kubejs.script.ScriptFileInfo;
import dev.latvian.mods.kubejs.script.ScriptManager;
import dev.latvian.mods.kubejs.script.ScriptPack;
import dev.latvian.mods.kubejs.script.ScriptType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Finds the plugins (each {@code kubejs.plugins.txt} on the class path: a class name per line,
 * optionally followed by mod ids it needs) and loads a script type's scripts: the {@code *.js}
 * under {@code <gamedir>/addonpacks/<pack>/kubejs_scripts/}, one pack per addon pack, located
 * {@code addonpack_<pack>:kubejs_scripts/<path>}. Then every plugin registers its bindings; the
 * scripts' lines after that are what runs.
 */
public final class KubeJS {
    private static final Map<ScriptType, ScriptManager> MANAGERS = new EnumMap<>(ScriptType.class);

    private KubeJS() {
    }

    public static List<KubeJSPlugin> loadPlugins(ClassLoader loader) {
        List<KubeJSPlugin> plugins = new ArrayList<>();
        try {
            Enumeration<URL> files = loader.getResources("kubejs.plugins.txt");
            while (files.hasMoreElements()) {
                URL file = files.nextElement();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(file.openStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        String[] tokens = line.trim().split("\\s+");
                        if (tokens[0].isEmpty() || tokens[0].startsWith("#") || !modsLoaded(tokens)) {
                            continue;
                        }
                        plugins.add((KubeJSPlugin) Class.forName(tokens[0], true, loader)
                                .getDeclaredConstructor().newInstance());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Cannot create KubeJS plugin", e);
        }
        return plugins;
    }

    private static boolean modsLoaded(String[] tokens) {
        for (int i = 1; i < tokens.length; i++) {
            if (!ModList.get().isLoaded(tokens[i])) {
                return false;
            }
        }
        return true;
    }

    /** Reads the scripts of {@code type} from the game folder's addon packs, then runs the plugins' registerBindings. */
    public static synchronized ScriptManager loadScripts(ScriptType type, List<KubeJSPlugin> plugins) {
        ScriptManager manager = new ScriptManager(type);
        Path addonPacks = FMLPaths.GAMEDIR.get().resolve("addonpacks");
        try {
            // Every script type reads these same kubejs_scripts folders, and the type only picks
            // the manager and console; KubeJS keeps separate script folders per type.
            for (Path pack : list(addonPacks)) {
                Path scripts = pack.resolve("kubejs_scripts");
                if (!Files.isDirectory(scripts)) {
                    continue;
                }
                String packId = "addonpack_" + pack.getFileName();
                ScriptPack scriptPack = new ScriptPack();
                try (Stream<Path> walk = Files.walk(scripts)) {
                    // Files are ordered by path alone; KubeJS also orders by a priority header in
                    // each script, which this stub does not read.
                    for (Path script : walk.filter(p -> p.toString().endsWith(".js") && Files.isRegularFile(p)).sorted().toList()) {
                        String relative = scripts.relativize(script).toString().replace('\\', '/');
                        String[] lines = Files.readAllLines(script, StandardCharsets.UTF_8).toArray(new String[0]);
                        scriptPack.scripts.add(new ScriptFile(
                                new ScriptFileInfo(packId + ":kubejs_scripts/" + relative, lines)));
                    }
                }
                manager.packs.put(packId, scriptPack);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (KubeJSPlugin plugin : plugins) {
            plugin.registerBindings(new BindingsEvent(manager));
        }
        MANAGERS.put(type, manager);
        type.console.info("Loaded " + manager.packs.size() + " script packs");
        return manager;
    }

    /** The manager last loaded for the type, or null. */
    public static synchronized ScriptManager getScriptManager(ScriptType type) {
        return MANAGERS.get(type);
    }

    private static List<Path> list(Path folder) throws IOException {
        if (!Files.isDirectory(folder)) {
            return Collections.emptyList();
        }
        try (Stream<Path> children = Files.list(folder)) {
            return children.filter(Files::isDirectory).sorted().toList();
        }
    }
}
