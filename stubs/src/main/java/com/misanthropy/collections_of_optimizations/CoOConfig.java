// Stand-in for Collections Of Optimizations' CoOConfig (host stub, not the real mod).
package com.misanthropy.collections_of_optimizations;

/** The mod's switches; these three are on by default. */
public class CoOConfig {
    public static boolean vanillaIndexModFileListing = true;
    public static boolean vanillaCachePackNamespaces = true;
    public static boolean vanillaSkipAbsentPackNamespaces = true;
}
