/*
 * Keeps a per-thread marker of one entity whose Palladium property values may be left out of its
 * saved NBT while an NBT filter is matched. enter sets the marker only when the feature is on and
 * the filter has no Palladium key at any depth, and it returns the previous marker. exit restores
 * that marker, so calls must pair and can nest. shouldSkip checks both the entity and the calling
 * frame. ENABLED is read once, when the class loads, from a properties file in the config folder.
 */
package com.evlazo.eoptickfix.nbtscan;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.Entity;

/**
 * Skips saving Palladium property values for the entity being matched when
 * its NBT filter does not mention {@code Palladium}.
 */
public final class NbtScanState {

    private NbtScanState() {
    }

    /**
     * Held per thread, so matching on one thread does not change saves running on another.
     */
    private static final ThreadLocal<Entity> SKIP = new ThreadLocal<>();

    public static final boolean ENABLED = loadEnabled();

    /**
     * Searches compounds and lists recursively for a key named exactly Palladium at any depth. Any
     * other tag type yields false.
     */
    public static boolean mentionsPalladium(Tag tag) {
        if (tag instanceof CompoundTag compound) {
            for (String key : compound.m_128431_()) {
                if ("Palladium".equals(key) || mentionsPalladium(compound.m_128423_(key))) {
                    return true;
                }
            }
        } else if (tag instanceof ListTag list) {
            for (Tag element : list) {
                if (mentionsPalladium(element)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns a token that must be passed to exit: NOT_ENTERED when nothing was set, otherwise the
     * entity held before, which may be null.
     */
    public static Object enter(Entity entity, CompoundTag filter) {
        if (!ENABLED || entity == null || filter == null)
            return NOT_ENTERED;
        if (mentionsPalladium(filter)) {
            return NOT_ENTERED;
        }
        Entity previous = SKIP.get();
        SKIP.set(entity);
        return previous;
    }

    /**
     * A private sentinel distinct from null, because null is a valid previous marker meaning none
     * was set.
     */
    private static final Object NOT_ENTERED = new Object();

    public static void exit(Object previous) {
        if (previous == NOT_ENTERED) {
            return;
        }
        // A null previous marker means this was the outermost enter, so the ThreadLocal entry is
        // removed rather than left holding null.
        if (previous == null) {
            SKIP.remove();
        } else {
            SKIP.set((Entity) previous);
        }
    }

    /**
     * Skips only for the entered entity, and only when the nearest caller
     * outside Palladium's property code and this mod is an Entity handler
     * whose name ends in saveWithoutId.
     */
    public static boolean shouldSkip(Entity entity) {
        Entity skip = SKIP.get();
        // Identity comparison: only the exact entity that was entered qualifies.
        if (skip == null || skip != entity)
            return false;
        // Walks the current stack and drops frames from Palladium's property package and from this
        // mod. The first frame left decides the result: only an Entity method whose name starts
        // with handler$ and ends with saveWithoutId gives true. Any other caller, or an empty
        // stack, keeps the properties.
        return StackWalker.getInstance().walk(frames -> frames
                .filter(f -> !f.getClassName().startsWith("net.threetag.palladium.util.property.")
                        && !f.getClassName().startsWith("com.evlazo.eoptickfix."))
                .findFirst()
                .map(f -> "net.minecraft.world.entity.Entity".equals(f.getClassName())
                        && f.getMethodName().startsWith("handler$")
                        && f.getMethodName().endsWith("saveWithoutId"))
                .orElse(false));
    }

    private static boolean loadEnabled() {
        Path cfg = Paths.get("config", "eoptickfix-nbtscan.properties");
        Properties props = new Properties();
        try {
            if (Files.exists(cfg)) {
                try (InputStream in = Files.newInputStream(cfg)) {
                    props.load(in);
                }
            } else {
                // When the file is missing, it is written with enabled=true. A failure to write
                // falls into the catch, and the default stays in effect.
                props.setProperty("enabled", "true");
                Files.createDirectories(cfg.getParent());
                try (OutputStream out = Files.newOutputStream(cfg)) {
                    props.store(out,
                            "Palladium Optimizer - NBT selectors (@e[nbt=...]) skip Palladium properties when the filter does not use them. Same result.");
                }
            }
        } catch (Exception ignored) {
            // Falls back to the default, enabled.
        }
        // Any value other than false, ignoring case and surrounding spaces, turns the feature on.
        // A missing key reads as true.
        return !"false".equalsIgnoreCase(props.getProperty("enabled", "true").trim());
    }
}
