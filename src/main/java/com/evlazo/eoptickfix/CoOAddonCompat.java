/*
 * When the CoOConfig class is present and the eoptickfix.cooAddonFix.off system property is not
 * true, this uses reflection to set each listed static boolean switch that is currently true to
 * false, then prints the changed names once.
 */
package com.evlazo.eoptickfix;

import java.lang.reflect.Field;

public final class CoOAddonCompat {

    private static final String[] FLAGS = {
            "vanillaIndexModFileListing",
            "vanillaCachePackNamespaces",
            "vanillaSkipAbsentPackNamespaces"
    };

    /**
     * Keeps the summary from printing again when apply runs more than once.
     */
    private static volatile boolean logged = false;

    private CoOAddonCompat() {}

    public static void apply() {
        if (Boolean.getBoolean("eoptickfix.cooAddonFix.off"))
            return;

        Class<?> coOConfig;

        try {
            // The class is loaded without initialization, and any failure to find it means there
            // is nothing to adjust.
            coOConfig = Class.forName("com.misanthropy.collections_of_optimizations.CoOConfig", false, CoOAddonCompat.class.getClassLoader());
        } catch (Throwable notPresent) {
            return;
        }

        StringBuilder disabled = new StringBuilder();

        for (String name : FLAGS) {
            try {
                Field field = coOConfig.getDeclaredField(name);

                // A non-boolean field, or one that is already false, is left alone and not
                // reported.
                if (field.getType() != boolean.class || !field.getBoolean(null))
                    continue;

                field.setBoolean(null, false);

                // Comma-joins the names, e.g. "vanillaCachePackNamespaces,
                // vanillaSkipAbsentPackNamespaces".
                disabled.append(disabled.length() == 0 ? "" : ", ").append(name);
            } catch (NoSuchFieldException absent) {
                // Switch not present in this version.
            } catch (Throwable thrown) {
                System.out.println("[Palladium Optimizer] Could not adjust Collections Of Optimizations switch " + name + ": " + thrown);
            }
        }

        if (disabled.length() > 0 && !logged) {
            logged = true;

            System.out.println("[Palladium Optimizer] Collections Of Optimizations: turned off " + disabled + " so Palladium addon packs (addon/ folder of mod jars) load normally.");
        }
    }
}
