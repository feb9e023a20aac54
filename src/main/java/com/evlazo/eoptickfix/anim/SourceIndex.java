/*
 * Builds a lookup from script paths to the JARs or folder that ship them, then maps
 * stack-trace-style source strings back to those owners. scan fills three maps: one keyed by full
 * lowercase path, one by file basename and one by namespace (the segment after assets/ or data/).
 * It walks the mods folder first and the instance kubejs folder second. resolve cleans a raw
 * source with normalizeSource and tries these keys in order: exact path, then a single suffix
 * match, then basename, then namespace. The maps are written only from inside scan; resolve and
 * the counters only read them.
 */
package com.evlazo.eoptickfix.anim;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Resolves profiler stack-trace paths back to mod JARs and indexes local KubeJS scripts.
 *
 * <p>The index is intentionally conservative. When several JARs provide the same logical
 * script path, those ambiguities are reported as multiple owners instead of silently
 * assigning the wrong JAR.
 */
final class SourceIndex {
    /**
     * normalizedPath is the cleaned source, jarName is one owner, several owners joined by " | ",
     * or "<unknown>", and namespace may come from the caller's fallback.
     */
    record Resolution(String normalizedPath, String jarName, String namespace) {
        /**
         * Only its jarName is read here, as the label resolve uses when no owner is found.
         */
        static final Resolution UNKNOWN = new Resolution("", "<unknown>", "");
    }

    private final Path gameDirectory;
    /**
     * Keys are already normalized, so they are lowercase with forward slashes and no leading
     * slash; LinkedHashSet values keep owners in scan order.
     */
    private final Map<String, Set<String>> pathOwners = new HashMap<>();
    /**
     * Broadest fallback, because unrelated scripts with the same file name in different JARs share
     * one entry.
     */
    private final Map<String, Set<String>> basenameOwners = new HashMap<>();
    /**
     * Keys are lowercased namespaces; paths without an assets/ or data/ prefix never reach this
     * map.
     */
    private final Map<String, Set<String>> namespaceOwners = new HashMap<>();
    private int scannedJars;
    /**
     * Counts every addPath call, so one path shipped by three JARs adds three.
     */
    private int indexedScripts;

    private SourceIndex(Path gameDirectory) {
        this.gameDirectory = gameDirectory;
    }

    /**
     * JARs are scanned before local scripts, so for a shared path the JAR names come before
     * "<instance kubejs directory>" in the owner set.
     */
    static SourceIndex scan(Path gameDirectory, Path modsDirectory) {
        SourceIndex index = new SourceIndex(gameDirectory);
        index.scanJars(modsDirectory);
        index.scanLocalScripts(gameDirectory.resolve("kubejs"));
        PalladiumAnimationProfiler.LOGGER.info("{} Indexed {} script paths from {} mod JARs",
                PalladiumAnimationProfiler.PREFIX, index.indexedScripts, index.scannedJars);
        return index;
    }

    /**
     * Example: "mods/a.jar!/assets/abc/kubejs_scripts/x.js:12" normalizes to
     * "assets/abc/kubejs_scripts/x.js" with namespace "abc", and then the path lookups run.
     */
    Resolution resolve(String rawSource, String fallbackNamespace) {
        String source = normalizeSource(rawSource);
        String namespace = namespaceFromPath(source);
        // The fallback namespace is kept as given in the result and is only lowercased for the map
        // lookup below.
        if (namespace.isBlank()) namespace = nullToEmpty(fallbackNamespace);

        Set<String> owners = findOwners(source);
        // Namespace owners are consulted only when no path, suffix or basename match exists, so a
        // namespace never adds owners to a path hit.
        if (owners.isEmpty() && !namespace.isBlank()) {
            owners = namespaceOwners.getOrDefault(namespace.toLowerCase(Locale.ROOT), Set.of());
        }

        String jar = owners.isEmpty() ? Resolution.UNKNOWN.jarName() : String.join(" | ", owners);
        return new Resolution(source, jar, namespace);
    }

    int scannedJars() {
        return scannedJars;
    }

    int indexedScripts() {
        return indexedScripts;
    }

    /**
     * A missing mods directory only logs a warning, which leaves the index with local scripts at
     * most.
     */
    private void scanJars(Path modsDirectory) {
        if (!Files.isDirectory(modsDirectory)) {
            PalladiumAnimationProfiler.LOGGER.warn("{} Mods directory does not exist: {}", PalladiumAnimationProfiler.PREFIX, modsDirectory);
            return;
        }

        try (Stream<Path> files = Files.list(modsDirectory)) {
            // The extension test ignores case, and sorting fixes the scan order, which in turn
            // fixes the order of owners in the joined jarName.
            files.filter(path -> path.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".jar"))
                    .sorted()
                    .forEach(this::scanJar);
        } catch (IOException exception) {
            PalladiumAnimationProfiler.LOGGER.warn("{} Failed to enumerate mod JARs in {}", PalladiumAnimationProfiler.PREFIX, modsDirectory, exception);
        }
    }

    private void scanJar(Path jarPath) {
        String jarName = jarPath.getFileName().toString();
        // scannedJars goes up only after the archive opens, so a JAR that cannot be opened is
        // logged at debug and not counted.
        try (ZipFile zip = new ZipFile(jarPath.toFile())) {
            scannedJars++;
            zip.stream()
                    .filter(entry -> !entry.isDirectory())
                    .map(ZipEntry::getName)
                    .filter(SourceIndex::isScriptPath)
                    .forEach(path -> addPath(path, jarName));
        } catch (IOException exception) {
            PalladiumAnimationProfiler.LOGGER.debug("{} Could not scan {}", PalladiumAnimationProfiler.PREFIX, jarName, exception);
        }
    }

    /**
     * Local scripts get the "kubejs/" prefix so they match trace paths that normalizeSource cuts
     * to start at "kubejs/".
     */
    private void scanLocalScripts(Path kubeJsDirectory) {
        if (!Files.isDirectory(kubeJsDirectory)) return;
        try (Stream<Path> files = Files.walk(kubeJsDirectory)) {
            files.filter(Files::isRegularFile)
                    .filter(path -> path.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".js"))
                    .forEach(path -> {
                        // relativize yields platform separators, and normalize turns backslashes
                        // into '/' so Windows paths match JAR entry names.
                        String relative = normalize(kubeJsDirectory.relativize(path).toString());
                        addPath("kubejs/" + relative, "<instance kubejs directory>");
                    });
        } catch (IOException exception) {
            PalladiumAnimationProfiler.LOGGER.debug("{} Could not scan local KubeJS directory {}", PalladiumAnimationProfiler.PREFIX, kubeJsDirectory, exception);
        }
    }

    /**
     * Each owner set dedups one owner per key, but the indexedScripts counter still counts repeat
     * calls.
     */
    private void addPath(String rawPath, String owner) {
        String path = normalize(rawPath);
        pathOwners.computeIfAbsent(path, ignored -> new LinkedHashSet<>()).add(owner);
        String basename = basename(path);
        basenameOwners.computeIfAbsent(basename, ignored -> new LinkedHashSet<>()).add(owner);
        String namespace = namespaceFromPath(path);
        if (!namespace.isBlank()) {
            namespaceOwners.computeIfAbsent(namespace.toLowerCase(Locale.ROOT), ignored -> new LinkedHashSet<>()).add(owner);
        }
        indexedScripts++;
    }

    /**
     * Returns the map's own set, not a copy, so resolve only reads it. A blank source returns
     * empty, and resolve then relies on the namespace.
     */
    private Set<String> findOwners(String source) {
        if (source.isBlank()) return Set.of();
        Set<String> direct = pathOwners.get(source);
        if (direct != null) return direct;

        List<Map.Entry<String, Set<String>>> suffixMatches = new ArrayList<>();
        for (Map.Entry<String, Set<String>> entry : pathOwners.entrySet()) {
            String path = entry.getKey();
            // The match works in both directions: a trace cut to "kubejs_scripts/x.js" matches an
            // indexed "assets/a/kubejs_scripts/x.js", and the reverse also holds. Every indexed
            // path is checked.
            if (source.endsWith(path) || path.endsWith(source)) {
                suffixMatches.add(entry);
            }
        }
        // If both "assets/a/kubejs_scripts/x.js" and "assets/b/kubejs_scripts/x.js" match, the
        // result is ambiguous, and the basename "x.js" is used instead, which lists both owners.
        if (suffixMatches.size() == 1) {
            return suffixMatches.get(0).getValue();
        }

        Set<String> byBasename = basenameOwners.get(basename(source));
        return byBasename == null ? Set.of() : byBasename;
    }

    /**
     * Requires a .js file under one of four markers. "kubejs/" must be at the start, and the two
     * *_scripts folders need a leading slash.
     */
    private static boolean isScriptPath(String path) {
        String normalized = normalize(path);
        return normalized.endsWith(".js") && (normalized.contains("kubejs_scripts/")
                || normalized.startsWith("kubejs/")
                || normalized.contains("/client_scripts/")
                || normalized.contains("/startup_scripts/"));
    }

    /**
     * Applies the same normalize as indexing, then cuts the source down to the part that starts at
     * a known root.
     */
    static String normalizeSource(String rawSource) {
        if (rawSource == null || rawSource.isBlank()) return "";
        String source = normalize(rawSource.trim());
        // "addonpack_<namespace>:<path>" maps to "assets/<namespace>/<path>"
        if (source.startsWith("addonpack_")) {
            int colon = source.indexOf(':');
            // The colon must leave a non-empty namespace and a non-empty path, so
            // "addonpack_abc:scripts/x.js" becomes "assets/abc/scripts/x.js".
            if (colon > "addonpack_".length() && colon + 1 < source.length()) {
                String namespace = source.substring("addonpack_".length(), colon);
                source = "assets/" + namespace + "/" + source.substring(colon + 1);
            }
        }
        int bang = source.indexOf("!/");
        // Keeps only what follows the JAR separator "!/", and only when something follows it.
        if (bang >= 0 && bang + 2 < source.length()) source = source.substring(bang + 2);
        int assets = source.indexOf("assets/");
        int data = source.indexOf("data/");
        int kubejs = source.indexOf("kubejs/");
        int start = firstNonNegative(assets, data, kubejs);
        // Drops any leading text before the earliest root marker; a source that already starts at
        // one is left alone.
        if (start > 0) source = source.substring(start);
        // Strip a trailing ":<line>" suffix
        int lineSuffix = source.lastIndexOf(':');
        // Digits after the last colon are stripped, so "kubejs/x.js:42" becomes "kubejs/x.js". A
        // bare trailing colon is also removed, because allMatch is true when there are no
        // characters.
        if (lineSuffix > 2 && source.substring(lineSuffix + 1).chars().allMatch(Character::isDigit)) {
            source = source.substring(0, lineSuffix);
        }
        return source;
    }

    /**
     * Returns the smallest non-negative argument or -1, for example (5, -1, 12) gives 5 and (-1,
     * -1, -1) gives -1.
     */
    private static int firstNonNegative(int... values) {
        int result = Integer.MAX_VALUE;
        for (int value : values) {
            if (value >= 0 && value < result) result = value;
        }
        return result == Integer.MAX_VALUE ? -1 : result;
    }

    /**
     * "assets/abc/x.js" gives "abc", while "kubejs/x.js" or a bare "assets" gives "".
     */
    private static String namespaceFromPath(String path) {
        String[] parts = path.split("/");
        if (parts.length >= 2 && (parts[0].equals("assets") || parts[0].equals("data"))) {
            return parts[1];
        }
        return "";
    }

    private static String basename(String path) {
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /**
     * Lowercasing with Locale.ROOT makes every lookup ignore case the same way on any system
     * locale, and leading slashes are stripped so "/assets/..." and "assets/..." share a key.
     */
    private static String normalize(String value) {
        String normalized = value.replace('\\', '/').toLowerCase(Locale.ROOT);
        while (normalized.startsWith("/")) normalized = normalized.substring(1);
        return normalized;
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
