/*
 * Holds the recipe book cache switch, which MixinPlugin turns off by setting the RECIPE_OFF system
 * property, and logs the first use of each optimization once.
 */
package com.evlazo.eoptickfix;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class OptState {

    private static final Logger LOGGER = LoggerFactory.getLogger(EOPTickFix.MOD_ID);

    public static final String RECIPE_OFF = "eoptickfix.recipeBookCache.off";

    public static boolean recipeBookCacheEnabled() {
        // Enabled unless the property reads "true", ignoring case; an unset property leaves the
        // cache on.
        return !Boolean.getBoolean(RECIPE_OFF);
    }

    /**
     * Set on the first call so that later calls log nothing.
     */
    private static volatile boolean loggedRecipe = false;
    private static volatile boolean loggedProps = false;

    private OptState() {}

    public static void info(String message) {
        LOGGER.info("[Palladium Optimizer] " + message);
    }

    public static void onRecipeCacheUsed() {
        if (!loggedRecipe) {
            loggedRecipe = true;

            info("Recipe book cache active.");
        }
    }

    public static void onPropertyIndexUsed() {
        if (!loggedProps) {
            loggedProps = true;

            info("Palladium property index active.");
        }
    }
}
